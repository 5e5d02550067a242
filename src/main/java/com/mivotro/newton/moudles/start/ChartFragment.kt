/*
 * Shows a daily candlestick chart for one sku in a lazily created fragment. onCreateViewLazy reads
 * the sku ID, chart type and sku info from the arguments, adds a KLineView and then calls
 * initData. initData fetches the daily K-line data on the io scheduler and converts each entry
 * into HisData on the main thread. It then hands the list to the view. The request is bound to the
 * fragment lifecycle, and errors go to CommonHttpRequestCallback.onError.
 */
package com.mivotro.newton.moudles.start

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.bean.KLineParentEntity
import com.mivotro.newton.bean.MinuteLineEntity
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.base.LazyFragment
import com.guoziwei.klinelib.chart.KLineView
import com.guoziwei.klinelib.model.HisData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChartFragment : LazyFragment() {

    /** sku ID */
    private var skuId: Long = 0

    /**
     * Argument key read by onCreateViewLazy and written by newInstance; ChartTabFragment writes
     * the same literal "skuId".
     */
    private val KEY_SKU_ID = "skuId"

    /**
     * Defaults to 1 when the argument is absent; here it is only passed on to KLineLandActivity
     * and not used by the request.
     */
    private var type: Int = 1

    private var klineView: KLineView? = null

    private var sku: BaseSkuInfo? = null

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        baseView.setBackgroundColor(Color.WHITE)
        skuId = arguments?.getLong(KEY_SKU_ID) ?: 0
        type = arguments?.getInt("type") ?: 1
        // May stay null, but the click handler below dereferences it with !!, so opening the
        // landscape chart requires the "info" argument.
        sku = arguments?.getParcelable("info")
        when {
            // The second KLineView argument is true only when the host is SkuDetailActivity.
            activity is SkuDetailActivity -> klineView = KLineView(context, true)
            else -> klineView = KLineView(context, false)
        }
        baseView.addView(klineView)
        klineView?.setOnClickListener {
            if (activity is SkuDetailActivity) {
                KLineLandActivity.start(activity!!, skuId, type, sku!!)
            }
        }
        initData()
    }

    companion object {
        /**
         * Stores the new fragment's initial sku ID, which is 0, with the given type;
         * ChartTabFragment then replaces these arguments with its own bundle.
         */
        fun newInstance(type: Int): ChartFragment {
            val fragment = ChartFragment()
            val args = Bundle()
            args.putLong(fragment.KEY_SKU_ID, fragment.skuId)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    private fun initData() {
        // filter passes on only responses that CommonHttpRequestCallback.filter accepts, so the
        // subscriber below never sees rejected ones.
        HttpRequest.getSkuKLineDailyDto(skuId, 2017).compose<ResponseEntity<KLineParentEntity>>(bindToLifecycle<ResponseEntity<KLineParentEntity>>())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(it) }
                .subscribe(
                        { kLineResEntity ->
                            val daily = kLineResEntity.data!!.daily
                            // A null data or daily field throws here inside the subscriber instead
                            // of showing an empty chart.
                            daily!!.let {data ->
                                val datas = ArrayList<HisData>()
                                for (kLineEntity in data) {
                                    // Prices arrive scaled by 100 and are divided before
                                    // get2Float, for example a raw 12345 becomes 123.45; the
                                    // entity itself is overwritten in place.
                                    kLineEntity.High = MinuteLineEntity.get2Float(kLineEntity.High / 100f)!!
                                    kLineEntity.Low = MinuteLineEntity.get2Float(kLineEntity.Low / 100f)!!
                                    kLineEntity.Open = MinuteLineEntity.get2Float(kLineEntity.Open / 100f)!!
                                    kLineEntity.Close = MinuteLineEntity.get2Float(kLineEntity.Close / 100f)!!

                                    val hisData = HisData()
                                    hisData.high = kLineEntity.High
                                    hisData.low = kLineEntity.Low
                                    hisData.open = kLineEntity.Open
                                    hisData.close = kLineEntity.Close
                                    hisData.vol = kLineEntity.Volume.toInt()
                                    // The date string is converted with string2Long; a null result
                                    // throws at the !!.
                                    hisData.date = MinuteLineEntity.string2Long(kLineEntity.Date)!!
                                    hisData.isMinute = false
                                    Log.i("kline", "" + hisData.high + "   " + hisData.low + "   " + hisData.open + "   " + hisData.close + "   " + hisData.vol + "   " +
                                            hisData.date)
                                    datas.add(hisData)
                                }
                                klineView?.initChartKData(datas)
                                // The limit line is set only after the data is loaded into the
                                // chart.
                                klineView?.setLimitLine()
                            }

                        }
                ) { throwable ->   CommonHttpRequestCallback.onError(throwable) }

    }
}
