/*
 * On click, opens SkuDetailActivity with a BaseSkuInfo built from the skuId, name and code of the
 * activity's current skuBean, passing 0 as the last argument.
 */
package com.mivotro.newton.moudles.start

import android.content.Context
import android.view.View
import com.mivotro.newton.bean.BaseSkuInfo

import io.reactivex.functions.Consumer

internal class SkuDetailConsumer(private val activity: ProjectDetailActivity, private val context: Context) : Consumer<View> {
    @Throws(Exception::class)
    override fun accept(v: View) {
        // Requires activity.skuBean to be set, or this throws.
        SkuDetailActivity.start(context, BaseSkuInfo(activity.skuBean!!.skuId, activity.skuBean!!.name, activity.skuBean!!.code), 0)
    }
}
