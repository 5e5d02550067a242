/*
 * Turns each emitted search text into a searchSku request and shows the matches in the
 * TradeBuyFragment's result list. It reads and updates the fragment's buyOrSellInfo,
 * searchResultRecyclerView and searchItemAdapter. The request runs on the io scheduler, the
 * results are handled on the main thread, and the chain is bound to the fragment's lifecycle.
 */
package com.mivotro.newton.moudles.start

import android.view.View
import android.widget.TextView
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.log.Logger
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.UIUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SearchTextConsumer(private val fragment: TradeBuyFragment) : Consumer<String> {
    @Throws(Exception::class)
    override fun accept(text: String) {
        Logger.i(TradeBuyFragment.TAG, "text = $text")

        // No search runs until the fragment has a buyOrSellInfo.
        if (fragment.buyOrSellInfo == null) {
            return
        }
        // The text is compared with the current selection's name and code joined by a space. With
        // name "ABC" and code "600000", the text "ABC 600000" is ignored.
        if (text == fragment.buyOrSellInfo?.name + " " + fragment.buyOrSellInfo?.code) {//避免重复请求网络
            return
        }

        // Empty text hides the result list and sends no request.
        if ("" == text) {
            fragment.searchResultRecyclerView?.setVisibility(View.GONE)
            return
        }
        HttpRequest.searchSku(text)
                .subscribeOn(Schedulers.io())
                .compose(fragment.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(fragment.activity, it) }
                .subscribe({
                    val searchSkuData = it.data
                    // A null or empty result leaves the list exactly as it was.
                    if (searchSkuData != null && searchSkuData.size > 0) {

                        UIUtil.hideSoftInput(fragment.activity, fragment.view!!.findViewById<TextView>(R.id.searchEt))

                        // The first result builds the list. Later results reuse the adapter and
                        // show the list again; either way the list shows these results.
                        if (fragment.searchItemAdapter == null) {
                            fragment.createSearchResultRecyclerView()
                        } else {
                            fragment.searchResultRecyclerView?.setVisibility(View.VISIBLE)
                        }
                        fragment.searchItemAdapter?.setItems(searchSkuData)
                    }
                }, {
                    // Request failures go to the shared handler together with the fragment's
                    // activity.
                    CommonHttpRequestCallback.onError(fragment.activity, it)
                })
    }
}
