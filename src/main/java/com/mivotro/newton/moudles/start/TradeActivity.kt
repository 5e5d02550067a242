/*
 * Shows a four-tab trade screen (buy, resell, hold, order) for one SKU. A start helper puts the
 * SKU and tab index into the intent, and one helper also adds cha and the entry type. onCreate
 * reads them from the intent on a fresh launch or from the saved bundle after recreation, and
 * onSaveInstanceState writes them back under the same keys. The buy and resell pages get the SKU
 * id, and the buy page also gets cha and the entry type. The activity registers with the default
 * EventBus in onCreate and unregisters in onDestroy, and "change_trade_tab" events move the pager
 * to another tab.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.mivotro.newton.R
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.log.Logger
import com.mivotro.newton.ui.list.ViewHolder
import com.mivotro.newton.ui.tab.TabFragmentActivity
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.ScrollIndicatorView
import com.umeng.analytics.MobclickAgent

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 交易
 */
class TradeActivity : TabFragmentActivity<String>() {

    /**
     * Each key serves both the intent extras and the saved-state bundle, so the read and write
     * paths stay matched only while they share these keys.
     */
    companion object {
        private var KEY_SKU = "sku"
        private var KEY_ENTER_TYPE = "enter"
        private var KEY_TAB_INDEX = "tabIndex"
        private var KEY_CHA = "cha"

        fun start(activity: Activity, baseSkuInfo: BaseSkuInfo, cha:Long,enterType:Int) {
            val intent = Intent(activity, TradeActivity::class.java)
            intent.putExtra(KEY_SKU, baseSkuInfo)
            intent.putExtra(KEY_TAB_INDEX, 0)
            intent.putExtra(KEY_CHA,cha)
            intent.putExtra(KEY_ENTER_TYPE,enterType)
            activity.startActivity(intent)
        }

        /**
         * No cha or entry type is put here, so onCreate falls back to 1 for both.
         */
        fun start(activity: Activity, baseSkuInfo: BaseSkuInfo, tabIndex: Int) {
            val intent = Intent(activity, TradeActivity::class.java)
            intent.putExtra(KEY_SKU, baseSkuInfo)
            intent.putExtra(KEY_TAB_INDEX, tabIndex)
            activity.startActivity(intent)
        }
    }

    /**
     * Nullable, but getFragmentForPage dereferences it with !! for pages 0 and 1, so every launch
     * must carry a SKU under KEY_SKU.
     */
    private var baseSkuInfo: BaseSkuInfo? = null
    private var tabIndex = 0
    private var cha  = 1L
    private var enter  = 1

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_SKU, baseSkuInfo)
        outState.putInt(KEY_TAB_INDEX, tabIndex)
        outState.putLong(KEY_CHA,cha)
        outState.putInt(KEY_ENTER_TYPE,enter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means a fresh launch. Otherwise the values written by onSaveInstanceState
        // are restored, with the same defaults as the intent path.
        if (savedInstanceState == null) {
            intent?.run {
                baseSkuInfo =  getParcelableExtra(KEY_SKU)
                tabIndex = getIntExtra(KEY_TAB_INDEX, 0)
                enter = getIntExtra(KEY_ENTER_TYPE,1)
                cha = getLongExtra(KEY_CHA,1)
            }
        } else {
            baseSkuInfo = savedInstanceState.getParcelable(KEY_SKU)
            tabIndex = savedInstanceState.getInt(KEY_TAB_INDEX, 0)
            cha = savedInstanceState.getLong(KEY_CHA,1)
            enter = savedInstanceState.getInt(KEY_ENTER_TYPE,1)
        }

        EventBus.getDefault().register(this)

        title = "交易"

        // With four tabs, a limit of 4 keeps every page the pager has created alive, so switching
        // tabs does not rebuild TradeBuyFragment or its arguments.
        viewPager.offscreenPageLimit = 4
        indicator = ScrollIndicatorView(this@TradeActivity, null)
        setColorScrollBar(Color.parseColor("#FFD216"), 3)
        setOnTransitionTextViewSizeAndColorRes(15f, 15f, R.color.tv_color, R.color.tv_color9)
        items = arrayListOf("购买", "转卖", "持有", "订单")
        // The first start overload always passes 0 here, which opens the buy tab.
        setCurrentItem(tabIndex)
        setOnIndicatorPageChangeListener(object : IndicatorViewPager.OnIndicatorPageChangeListener {
            override fun onIndicatorPageChange(preItem: Int, currentItem: Int) {
                // hide the soft keyboard when switching to the hold or order tab
                when (currentItem) {
                    2, 3 -> {
                        val im: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        val v: View? = currentFocus
                        // Without a focused view there is no window token to hide the keyboard
                        // from, so nothing is done.
                        if (im.isActive && v != null) {
                            if (v.windowToken != null) im.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        }

                    }
                }

            }
        })
    }

    override fun getViewForTab(position: Int, convertView: View?, viewGroup: ViewGroup, item: String): View =
            ViewHolder.getInstance(R.layout.fragment_index_tab_item, convertView, viewGroup)
                    .id(R.id.fragment_index_tab_item_text_view)
                    .text(item)
                    .itemView

    /**
     * Positions follow the order of items. The buy page logs cha and the entry type through also
     * and still returns the fragment itself.
     */
    override fun getFragmentForPage(position: Int): Fragment {
      return when (position) {
            0 -> {
                TradeBuyFragment.newInstance(baseSkuInfo!!.id,cha,enter).also {
                    Logger.e("TradeActivity","差值---"+cha+"---入口---"+enter)
                }
            }
            1 -> TradeSellFragment.newInstance(baseSkuInfo!!.id)
            2 -> TradeHoldFragment()
            else -> TradeOrderFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This is delivered only while the activity is registered. Posting an Int with this tag
     * selects that tab, for example 3 selects the order tab.
     */
    @Subscriber(tag = "change_trade_tab")
    fun onEvent(tabIndex: Int) {
        setCurrentItem(tabIndex, true)
    }

    override fun onResume() {
        super.onResume()
        // The onResume and onPause calls to MobclickAgent are paired per activity, so the library
        // can measure each visit.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
