/*
 * Shows a landscape chart for one SKU, opened through start with an id, a tab number and a
 * parcelable SKU. onCreate inflates the layout and hands the SKU and the tab to the embedded chart
 * fragment. It then fills the price, change and time views from SkuTimeFragment.skuTimeData, which
 * is read from there rather than taken from the intent. If that value is null, those views are
 * left unset.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.MyApplication
import com.mivotro.newton.R
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.utils.Environment

/**
 * 横屏的k线图
 */
class KLineLandActivity : BaseActivity() {

    private var chartTabFragment: ChartTabFragment? = null

    //tabs对应的模式,默认为1
    private var tab: Int = 1

    private var skuId: Long = 0

    private var sku: BaseSkuInfo? = null

    companion object {
        /**
         * These keys are shared by start and onCreate. The SKU uses the literal key "info", which
         * must match on both sides as well.
         */
        private val KEY_SKU_ID = "skuId"
        private val TAB_NUMBER = "tab"

        fun start(activity: Activity, skuId: Long, tab: Int, sku: BaseSkuInfo) {
            val intent = Intent(activity, KLineLandActivity::class.java)
            intent.putExtra(KEY_SKU_ID, skuId)
            intent.putExtra(TAB_NUMBER, tab)
            intent.putExtra("info", sku)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_kline_land)

        // The fragment is declared in the layout, so this lookup works only after setContentView.
        chartTabFragment = supportFragmentManager?.findFragmentById(R.id.fragment_sku_time_chart_tabs) as ChartTabFragment?

        skuId = intent.getLongExtra(KEY_SKU_ID, 0)

        tab = intent.getIntExtra(TAB_NUMBER, 1)

        sku = intent.getParcelableExtra("info")
        chartTabFragment?.apply {
            setSkuData(sku!!)
        }

        chartTabFragment?.apply {
            setTab(tab)
        }

        SkuTimeFragment.skuTimeData?.apply skuTimeData@{
            // The text colour comes from changType through Common.getTextColorRes and is applied
            // to both the price view and the change view.
            val color = ContextCompat.getColor(MyApplication.INSTANCE!!, Common.getTextColorRes(this.changType))

            findViewById<TextView>(R.id.currentPriceTv).apply {
                // Prices arrive in hundredths: a currentPrice of 12345 is formatted from 123.45.
                text = Common.format(this@skuTimeData.currentPrice / 100f)
            }
            findViewById<TextView>(R.id.rangeTv).apply {
                // Increase and rate are both divided by 100, so 250 and 183 are formatted from 2.5
                // and 1.83, with % after the rate.
                text = Common.format(this@skuTimeData.currentIncrease / 100f) + "    " + Common.format(this@skuTimeData.currentIncreaseRate / 100f) + "%"
            }
            findViewById<TextView>(R.id.updateTimeTv).apply {
                text = "更新时间:  ${Environment.getCurrentFormatDateTimeSecond()}"
            }

            findViewById<TextView>(R.id.currentPriceTv).setTextColor(color)
            findViewById<TextView>(R.id.rangeTv).setTextColor(color)
        }

        findViewById<TextView>(R.id.nameTv).apply {
            text = sku?.name + "(" + sku?.code + ")"
        }

        findViewById<ImageView>(R.id.closeIv).setOnClickListener { finish() }
    }
}
