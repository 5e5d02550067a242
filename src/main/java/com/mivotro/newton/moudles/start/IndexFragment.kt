/*
 * Builds the home screen as a three-tab pager, with a scrolling indicator bar flanked by a
 * user-menu button and a search button. getFragmentForPage picks the page fragment for each tab
 * position, and getViewForTab draws each tab label from its Channel. onCreateViewLazy sets up the
 * indicator, scroll bar, text styling and side buttons. It then supplies the Channel list, selects
 * the middle tab and widens the pager's off-screen cache. The fragment order in getFragmentForPage
 * has to match the order of the items list.
 */
package com.mivotro.newton.moudles.start

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.mivotro.newton.R
import com.mivotro.newton.bean.Channel
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.list.ViewHolder
import com.mivotro.newton.ui.tab.TabFragmentFragment
import com.mivotro.newton.utils.UiUtils
import com.mivotro.newton.view.TextWidthBar
import com.shizhefei.view.indicator.ScrollIndicatorView

/**
 * 首页定义的Fragment类。
 *
 * 该类中包含了3个item的TopBar，分别放了3个Fragment：
 *      1.FocusTabFragment 关注
 *      2.ProjectListFragment 项目
 *      3.TopTabFragment 排行榜
 */
class IndexFragment : TabFragmentFragment<Channel>() {

    /**
     * 创建Fragment
     *
     * @param position 该Fragment对应的选项卡的position，从0开始
     */
    override fun getFragmentForPage(position: Int): Fragment {

        // Position 0 gives FocusTabFragment and 1 gives ProjectListFragment; every other position,
        // including anything above 2, falls through to TopTabFragment.
        val fragment: Fragment = when (position) {

            0 -> FocusTabFragment() // 关注选项卡

            1 -> ProjectListFragment() // 项目选项卡

            else -> TopTabFragment() // 排行榜选项卡
        }
        return fragment
    }

    /**
     * Reuses convertView when ViewHolder allows it, otherwise inflates the tab item layout, then
     * puts the channel's name into its text view.
     */
    override fun getViewForTab(position: Int, convertView: View?, viewGroup: ViewGroup, item: Channel): View
            = ViewHolder.getInstance(R.layout.fragment_index_tab_item, convertView, viewGroup)
        .id(R.id.fragment_index_tab_item_text_view).text(item.name).itemView

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)

        val activity = activity

        // The indicator is set before the scroll bar because the TextWidthBar constructor reads
        // the indicator property.
        setIndicator(ScrollIndicatorView(activity, null))

        //设置滚动条
        scrollBar = TextWidthBar(activity, indicator, Color.parseColor("#FFFFD216"), 5, UiUtils.dp2px(activity, 20))

        // The indicator takes full width, with its tabs wrapped and centred inside it.
        setIndicatorWrapAndInCenter(ViewGroup.LayoutParams.MATCH_PARENT)

        setOnTransitionTextViewSizeAndColorRes(18f, 18f, R.color.tv_color, R.color.tv_color9)

        //左边按钮，用户菜单
        ImageView(activity).apply {
            setImageResource(R.mipmap.ic_usermenu)
        }.let { userMenu ->
            setLeftViewInIndicatorBar(userMenu)
            (userMenu.parent as ViewGroup).setOnClickListener {
                // The DrawerLayout is looked up under the activity's content view on each click,
                // so nothing is cached between taps.
                val drawer = this@IndexFragment.activity?.findViewById<View>(android.R.id.content)?.findViewById<View>(R.id.activity_main_2) as DrawerLayout
                // Each tap toggles the start-side drawer: open closes it, closed opens it.
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START)
                } else {
                    drawer.openDrawer(Gravity.START)
                }
            }
        }

        //右边按钮，搜索
        ImageView(activity).apply {
            setImageResource(R.mipmap.ic_search)
        }.let { search ->
            setRightViewInIndicatorBar(search)
            (search.parent as ViewGroup).setOnClickListener {
                // The listener sits on the container that setRightViewInIndicatorBar placed the
                // icon into, so taps anywhere in that slot open search.
                SearchActivity.start(activity!!)
            }
        }

        // The list order must follow getFragmentForPage: index 0 is the follow channel, 1 projects
        // and 2 the ranking.
        items = arrayListOf(
            Channel(1, "关注"),
            Channel(2, "项目"),
            Channel(3, "排行榜")
        )

        //默认选中的选项卡
        currentItem = 1

        // There are three pages, so with a limit of 3 every page stays alive and switching tabs
        // never rebuilds a fragment.
        viewPager.offscreenPageLimit = 3
    }
}
