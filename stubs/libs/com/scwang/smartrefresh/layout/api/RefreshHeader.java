// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout): marks a View that the
// layout shows above its content while refreshing.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
