// Stand-in for SmartRefreshLayout 1.x (not on Maven Central; the 1.x spelling "Creater"):
// builds the footer of every new SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
