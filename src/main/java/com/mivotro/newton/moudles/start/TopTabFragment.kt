/*
 * Shows a ranking screen as four tabs that are built lazily, with a scrolling indicator whose
 * labels are each inflated through ViewHolder. Pages come from getFragmentForPage: the first three
 * are TopFragment1 pages given a rank type, and the last is TopFragment2. Analytics time for the
 * page is recorded between lazy resume and lazy pause under one page name.
 */
package com.mivotro.newton.moudles.start

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup

import com.mivotro.newton.R
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.list.ViewHolder
import com.mivotro.newton.ui.tab.TabFragmentFragment
import com.shizhefei.view.indicator.ScrollIndicatorView
import com.umeng.analytics.MobclickAgent

/**
 * 排行榜
 */
class TopTabFragment : TabFragmentFragment<String>() {

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        indicator = ScrollIndicatorView(activity, null)
        setColorScrollBar(Color.parseColor("#FFFFD216"), 2)
        indicatorWrapAndInCenter= ViewGroup.LayoutParams.MATCH_PARENT
        setOnTransitionTextViewSizeAndColorRes(18f, 18f, R.color.tv_color, R.color.tv_color9)
        // The four labels set the page count; the else branch below maps positions 0, 1 and 2 to
        // TopFragment1 with 1, 2 and 3.
        items = arrayListOf("涨幅", "热度", "成交额", "玩家日榜")
    }

    override fun getViewForTab(position: Int, convertView: View?, viewGroup: ViewGroup, item: String): View =
            ViewHolder.getInstance(R.layout.fragment_index_tab_item, convertView, viewGroup)
                    .id(R.id.fragment_index_tab_item_text_view)
                    .text(item)
                    .itemView

    // the last tab is the player daily ranking, the others are ranked by type (1-based)
    override fun getFragmentForPage(position: Int): Fragment = when (position) {
        3  -> TopFragment2()
        else -> TopFragment1.newInstance(position+1)
    }


    override fun onResumeLazy() {
        super.onResumeLazy()
        // The same string is passed to onPageEnd below, which is how the analytics library pairs
        // the two calls, so both must change together.
        MobclickAgent.onPageStart("首页-排行榜")
    }

    override fun onPauseLazy() {
        super.onPauseLazy()
        MobclickAgent.onPageEnd("首页-排行榜")
    }

}
