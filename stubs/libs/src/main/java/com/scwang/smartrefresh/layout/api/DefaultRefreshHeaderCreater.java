// Stand-in for SmartRefreshLayout 1.x (not on Maven Central; the 1.x spelling "Creater"):
// builds the header of every new SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
