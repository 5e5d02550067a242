/*
 * Shows an intraday time-sharing chart for one sku. onCreateViewLazy adds a KLineView, reads the
 * sku ID and info from the arguments and calls initData. initData requests the time-sharing points
 * on the io scheduler, bound to the fragment lifecycle. On the main thread it converts them into
 * HisData holding average price, volume, close price and time. An empty list is replaced by one
 * all-zero point so the chart still draws a line.
 */
package com.mivotro.newton.moudles.start

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.bean.MinuteLineEntity
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.bean.TimeSharing
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.base.LazyFragment
import com.guoziwei.klinelib.chart.KLineView
import com.guoziwei.klinelib.model.HisData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.ParseException

/**
 * 分时图fragment
 */

class ChartMinuteFragment : LazyFragment() {

    /** sku ID */
    private var skuId: Long = 0

    private var klineView: KLineView? = null

    private var TAG = "ChartMinuteFragment"

    private val KEY_SKU_ID = "skuId"

    /**
     * Same key that ChartTabFragment uses when it puts the sku into this fragment's arguments.
     */
    private val KEY_SKU = "info"

    private var sku: BaseSkuInfo? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        baseView.setBackgroundColor(Color.WHITE)
        when {
            activity is SkuDetailActivity -> klineView = KLineView(context, true)
            else -> klineView = KLineView(context, false)
        }
        baseView.addView(klineView)
        // Without arguments the sku ID stays 0 and sku stays null, yet the click handler needs sku
        // to be set.
        val bundle = arguments
        if (bundle != null) {
            skuId = bundle.getLong(KEY_SKU_ID)
            sku = bundle.getParcelable<BaseSkuInfo>(KEY_SKU)
        }
        klineView?.setOnClickListener {
            if (activity is SkuDetailActivity) {
                // Passes type 0, the position this chart has in ChartTabFragment, where
                // ChartFragment passes its own type.
                KLineLandActivity.start(activity!!, skuId, 0, sku!!)
            }
        }
        initData()
    }

    private fun initData() {
        // The catch covers only a ParseException thrown while the chain is built; failures inside
        // the stream go to CommonHttpRequestCallback.onError.
        try {
            HttpRequest.getSkuTransactionTimeSharing(skuId).compose<ResponseEntity<TimeSharing>>(bindToLifecycle<ResponseEntity<TimeSharing>>())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .filter { CommonHttpRequestCallback.filter(it) }
                    .subscribe(
                            {
                                val minuteData = it.data!!.sharing
                                val hisDatas = ArrayList<HisData>()
                                // A null sharing list throws at the !! rather than taking the
                                // empty branch.
                                if (minuteData!!.size != 0) {
                                    for (min in minuteData) {
                                        // Values arrive scaled by 100, for example 1050 becomes
                                        // 10.5 before get2Float; the point is overwritten in
                                        // place.
                                        min.avg = MinuteLineEntity.get2Float(min.avg / 100f)!!
                                        min.price = MinuteLineEntity.get2Float(min.price / 100f)!!
                                        val hisData = HisData()
                                        hisData.avePrice = min.avg
                                        hisData.vol = min.vol
                                        hisData.close = min.price
                                        // HisData takes the point's time as a long value.
                                        hisData.date = min.date.time
                                        hisDatas.add(hisData)
                                    }
                                } else {
                                    //newton stock没有数据，在图表上画一条线
                                    hisDatas.add(HisData(0, 0, 0, 0, 0, 0))
                                }
                                // The view is created in onCreateViewLazy before initData runs.
                                if (klineView != null) {
                                    klineView!!.initChartPriceData(hisDatas)
                                    klineView!!.setLimitLine()
                                }
                            }
                    ) { throwable -> CommonHttpRequestCallback.onError(throwable) }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }
}
