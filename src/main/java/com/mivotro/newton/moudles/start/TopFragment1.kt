/*
 * Shows one of several ranking lists as a two-column grid, picked by the which value passed to
 * newInstance and kept across recreation through saved state. onCreate turns which into a unit
 * suffix, onRefreshOrLoadMore fetches that list and on a pull-down shows or hides a header
 * picture, and onBindViewHolder formats each row's main figure by which.
 */
package com.mivotro.newton.moudles.start

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.bean.TopInfo1
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewFragment
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 涨幅榜等列表
 *
 */
class TopFragment1 : PullableScrollViewRecyclerViewFragment<TopInfo1, ItemViewHolder>() {

    private var imageView: ImageView? = null

    /**
     * Selects the list to fetch and the figure shown: 1 and 2 divide a raw value by 100, and any
     * other value, 0 included, shows turnover.
     */
    private var which: Int = 0

    private var danwei: String = ""

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_WHICH, which)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read only on first creation, falling back to 0 when absent; after
        // recreation the saved value wins, and danwei is always rebuilt here from which.
        which = if (savedInstanceState == null) arguments?.getInt(KEY_WHICH) ?: 0 else savedInstanceState.getInt(KEY_WHICH)
        danwei = when (which) {
            1, 2 -> "%"
            3 -> "元"
            else -> ""
        }
    }

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)

        canPullUp(false)
        asGrid(2)
        clearItemDecorations()
        //设置RecyclerView的MarginLayoutParams
        (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // The cast assumes margin layout params on the RecyclerView; the dimension is
            // truncated to whole pixels and applied to all four sides.
            val margin = resources.getDimension(R.dimen.dp750_15).toInt()
            setMargins(margin, margin, margin, margin)
        }
        // The outer ScrollView does the scrolling, so the RecyclerView is kept out of nested
        // scrolling.
        recyclerView.isNestedScrollingEnabled = false
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType, pageNum: Int, pageSize: Int) {
        // The request runs on the io scheduler and results return on the main thread, where views
        // are touched; only responses the shared filter accepts reach the success handler.
        HttpRequest.getTopList1(which)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { response -> CommonHttpRequestCallback.filter(pullableViewContainer, type, response) }
                .subscribe(Consumer { response ->
                    if (type == PullType.DOWN) {
                        // The header picture is updated only on a pull-down; other pull types
                        // leave it as it is.
                        val imageUrl = response.picUrl
                        if (TextUtils.isEmpty(imageUrl)) {
                            imageView?.visibility = View.GONE
                        } else {
                            // The header view is added once, on the first non-empty URL, and
                            // reused later; before that an empty URL has nothing to hide.
                            if (imageView == null) {
                                imageView = setViewBeforeBody(R.layout.fragment_top).findViewById(R.id.fragment_top_iv) as ImageView
                            }
                            // Shown again after a refresh with no picture hid it.
                            imageView?.visibility = View.VISIBLE
                            ImageLoaderManager.getImageLoader().displayImage(imageView, imageUrl, R.drawable.image_default)
                        }
                    }
                    finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, response.list, R.mipmap.ic_no_data, "暂无数据")
                }, Consumer { throwable -> CommonHttpRequestCallback.onError(pullableViewContainer, type, throwable) })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder.newInstance(R.layout.fragment_top_list_item1, viewGroup)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: TopInfo1) {
        with(holder) {
            id(R.id.fragment_top_list_item1_avatar).imageCircle(item.avatar, R.mipmap.img_default_avatar_100)//头像
            id(R.id.fragment_top_list_item1_name).text(item.name)//名称
            id(R.id.fragment_top_list_item1_summary).text(item.summary)
            if (which == 1) {
                id(R.id.fragment_top_list_item1_xx).text(Common.format(item.changeRatio / 100f) + danwei).textColorWithId(Common.getTextColorRes(item.changeType))
            } else if (which == 2) {
                // For example turnoverRate 250 shows format(2.5) with "%" in the up colour; zero
                // or a negative rate uses the normal colour.
                if (item.turnoverRate / 100f > 0) {
                    id(R.id.fragment_top_list_item1_xx).text(Common.format(item.turnoverRate / 100f) + danwei).textColorWithId(R.color.up)
                } else {
                    id(R.id.fragment_top_list_item1_xx).text(Common.format(item.turnoverRate / 100f) + danwei).textColorWithId(R.color.normal)
                }
            } else {
                // Turnover under 10000 is shown as is with danwei; from 10000 up it is shown in
                // units of ten thousand, so 25000 becomes format(2.5) followed by 万元.
                if (item.turnover < 10000) {
                    id(R.id.fragment_top_list_item1_xx).text(Common.format(item.turnover) + danwei).textColorWithId(R.color.up)
                } else {
                    id(R.id.fragment_top_list_item1_xx).text(Common.format(item.turnover / 10000f) + "万元").textColorWithId(R.color.up)
                }
            }
            // closePrice is divided by 100 as well, so 1999 shows as format(19.99) with 元/秒.
            id(R.id.fragment_top_list_item1_price).text(Common.format(item.closePrice / 100f) + "元/秒")
        }
    }

    override fun onItemClick(holder: ItemViewHolder, position: Int, item: TopInfo1) {
        super.onItemClick(holder, position, item)
        // Nothing opens when the fragment is no longer attached to an activity.
        activity?.let { SkuDetailActivity.start(it, BaseSkuInfo(item.id, item.name, item.code), 0) }
    }

    companion object {

        private var KEY_WHICH = "which"

        fun newInstance(which: Int): TopFragment1 {
            val fragment = TopFragment1()
            val bundle = Bundle()
            bundle.putInt(KEY_WHICH, which)
            fragment.arguments = bundle
            return fragment
        }
    }
}
