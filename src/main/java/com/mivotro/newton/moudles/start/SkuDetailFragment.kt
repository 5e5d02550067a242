/*
 * Shows one SKU's name, code and summary, loading them when the lazy fragment first builds its
 * view. The SKU id travels in the arguments bundle that newInstance fills. The request is bound to
 * the fragment's lifecycle, runs on an IO thread and is delivered on the main thread.
 */
package com.mivotro.newton.moudles.start

import android.os.Bundle
import android.widget.TextView
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.base.LazyFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 个人介绍：SKU的名称、代码与介绍
 */
class SkuDetailFragment : LazyFragment() {

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        val view = addViewInBody(R.layout.fragment_sku_detail)
        // arguments!! throws if the fragment was made without arguments; getLong gives 0 when the
        // key is missing.
        HttpRequest.getSkuInfo(arguments!!.getLong(KEY_SKU_ID))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(it) }
                .subscribe({
                    // Name "Tea" with code "T01" shows as "Tea(T01)".
                    view.findViewById<TextView>(R.id.skuNameTv).text = "${it.data.name}(${it.data.code})"
                    view.findViewById<TextView>(R.id.skuSummaryTv).text = it.data.summary
                }, { CommonHttpRequestCallback.onError(it) })
    }

    companion object {
        private const val KEY_SKU_ID = "skuId"

        fun newInstance(skuId: Long) = SkuDetailFragment().apply {
            arguments = Bundle().apply { putLong(KEY_SKU_ID, skuId) }
        }
    }
}
