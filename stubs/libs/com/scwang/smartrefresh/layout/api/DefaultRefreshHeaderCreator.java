// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout): makes the header for every
// new layout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
