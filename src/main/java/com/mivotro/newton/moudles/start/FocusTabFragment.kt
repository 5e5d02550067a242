/*
 * Builds a scrollable tab strip of SkuType categories, and each tab's page is a FocusFragment for
 * that type. A locally built entry with id -1 is always first, and the types fetched by
 * HttpRequest.getSkuTypeList are appended after it. If the request fails, onErrorReturnItem makes
 * the strip show the local entry by itself. The request is bound to the fragment lifecycle and
 * sets items on the main thread.
 */
package com.mivotro.newton.moudles.start

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import com.mivotro.newton.R
import com.mivotro.newton.bean.SkuType
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.list.ViewHolder
import com.mivotro.newton.ui.tab.TabFragmentFragment
import com.shizhefei.view.indicator.ScrollIndicatorView
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FocusTabFragment : TabFragmentFragment<SkuType>() {

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)

        indicator = ScrollIndicatorView(activity, null)
        setColorResScrollBar(R.color.white, 1)
        setOnTransitionTextViewSizeAndColorRes(15f, 15f, R.color.tv_color, R.color.tv_color9)

        val result = ArrayList<SkuType>()
        val skuType = SkuType()
        // This entry is added before the request starts, so it stays at position 0 whatever the
        // server returns.
        skuType.id = -1
        skuType.name = "关注"
        result.add(skuType)

        HttpRequest.getSkuTypeList()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { it.data?.apply { result.addAll(it.data!!) }; result }
                .onErrorReturnItem(result)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    items = it//更新列表数据
                }
    }

    override fun getViewForTab(position: Int, convertView: View?, viewGroup: ViewGroup, item: SkuType): View =
            ViewHolder.getInstance(R.layout.fragment_index_tab_item, convertView, viewGroup)
                    .id(R.id.fragment_index_tab_item_text_view)
                    .text(item.name)
                    .itemView

    /**
     * Each page gets the SkuType at its tab position, so page 0 gets the local id -1 entry.
     */
    override fun getFragmentForPage(position: Int): Fragment = FocusFragment.newInstance(get(position))

    override fun onResumeLazy() {
        super.onResumeLazy()
        // The analytics event is logged on every lazy resume, not just the first.
        MobclickAgent.onEvent(activity, "hm_artistlist")
    }

}
