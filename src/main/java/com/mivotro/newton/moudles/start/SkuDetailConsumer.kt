package com.mivotro.newton.moudles.start

import android.content.Context
import android.view.View
import com.mivotro.newton.bean.BaseSkuInfo

import io.reactivex.functions.Consumer

internal class SkuDetailConsumer<T>(private val activity: ProjectDetailActivity, private val baseActivity: Any) : Consumer<View> {
    @Throws(Exception::class)
    override fun accept(v: View) {
        // Requires activity.skuBean to be set, and baseActivity must be a Context, or this throws.
        SkuDetailActivity.start(baseActivity as Context, BaseSkuInfo(activity.skuBean!!.skuId, activity.skuBean!!.name, activity.skuBean!!.code), 0)
    }
}
