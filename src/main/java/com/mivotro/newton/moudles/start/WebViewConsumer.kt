/*
 * On click, opens WebViewActivity on H5Url.yuejianguizeUrl with a fixed title string, started from
 * the given activity.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.view.View

import com.mivotro.newton.H5Url

import io.reactivex.functions.Consumer

internal class WebViewConsumer(private val activity: Activity) : Consumer<View> {
    @Throws(Exception::class)
    override fun accept(v: View) {
        WebViewActivity.start(activity, H5Url.yuejianguizeUrl, "行权规则说明")
    }
}
