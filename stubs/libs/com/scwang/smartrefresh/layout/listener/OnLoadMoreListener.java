// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout): called when a pull-up at
// the end of the content is released past the footer height.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
