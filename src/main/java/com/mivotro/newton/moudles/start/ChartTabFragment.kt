/*
 * Hosts three chart pages for one sku behind a tab indicator: the intraday chart and two daily
 * charts. setSkuData must run before the pages are built, because getFragmentForPage copies the
 * stored sku ID and info into each new fragment's arguments. onCreateViewLazy sets up the
 * indicator, the tab labels and the pager.
 */
package com.mivotro.newton.moudles.start

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import com.mivotro.newton.R
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.list.ViewHolder
import com.mivotro.newton.ui.tab.TabFragmentFragment
import com.shizhefei.view.indicator.ScrollIndicatorView

class ChartTabFragment : TabFragmentFragment<String>() {
    private var skuId: Long = 0
    private var tab: Int = 0
    private var sku: BaseSkuInfo?= null

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        indicator = ScrollIndicatorView(activity, null)
        setColorScrollBar(Color.parseColor("#FFFFD216"), 2)
        setIndicatorWrapAndInCenter(ViewGroup.LayoutParams.MATCH_PARENT)
        setOnTransitionTextViewSizeAndColorRes(18f, 18f,
                R.color.tv_color, R.color.tv_color9)
        // Tab labels in page order; their index is the position passed to getFragmentForPage.
        setItems(arrayListOf("分时", "日成交量", "日成交额"))
        setCanScroll(false)
        // A limit of 3 keeps the other two pages alive, so switching tabs does not rebuild a page
        // or request its data again.
        viewPager.setOffscreenPageLimit(3)
    }

    fun setSkuData(sku: BaseSkuInfo) {
        skuId = sku.id
        this.sku = sku
    }

    /**
     * Stores the index and moves the pager to it; valid values are 0 to 2 for the three tabs.
     */
    fun setTab(tab: Int) {
        this.tab = tab
        currentItem = this.tab
    }

    override fun getViewForTab(position: Int, convertView: View?, viewGroup: ViewGroup, item: String): View {
        val holder = ViewHolder.getInstance(R.layout.fragment_index_tab_item, convertView, viewGroup)
        holder.id(R.id.fragment_index_tab_item_text_view).text(item)
        return holder.itemView
    }

    /**
     * Position 0 builds ChartMinuteFragment, and any other position builds ChartFragment with type
     * equal to the position, for example the third tab gives type 2.
     */
    override fun getFragmentForPage(position: Int): Fragment {
        when (position) {
            0 -> {
                val fragment = ChartMinuteFragment()
                val bundle = Bundle()
                bundle.putLong("skuId", skuId)
                bundle.putParcelable("info", sku)
                fragment.arguments = bundle
                return fragment
            }
            else -> {
                val fragment = ChartFragment.newInstance(position)
                // This bundle replaces the arguments set by newInstance, so the sku ID and info
                // come from setSkuData.
                val bundle = Bundle()
                bundle.putLong("skuId", skuId)
                bundle.putInt("type", position)
                bundle.putParcelable("info", sku)
                fragment.arguments = bundle
                return fragment
            }
        }
    }


}
