package com.mivotro.newton.moudles.start

import android.app.Activity
import android.view.View

import com.mivotro.newton.H5Url

import io.reactivex.functions.Consumer

internal class WebViewConsumer<T>(private val baseActivity: Any) : Consumer<View> {
    @Throws(Exception::class)
    override fun accept(v: View) {
        // baseActivity must be an Activity or the cast throws.
        WebViewActivity.start(baseActivity as Activity, H5Url.yuejianguizeUrl, "行权规则说明")
    }
}
