// Stand-in for SmartRefreshLayout 1.x (not on Maven Central): a pull-up footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
