/*
 * Shows the earnings ranking as a single list loaded by one request, with a header picture updated
 * on each pull-down. onRefreshOrLoadMore loads the data and onBindViewHolder writes rank, avatar,
 * name, rate and amount into each row.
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
import com.mivotro.newton.bean.TopInfo2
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
 * 收益榜列表
 *
 */
class TopFragment2 : PullableScrollViewRecyclerViewFragment<TopInfo2, ItemViewHolder>() {

    private var imageView: ImageView? = null

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)

        canPullUp(false)
        // The outer ScrollView does the scrolling, so the RecyclerView stays out of nested
        // scrolling.
        recyclerView.isNestedScrollingEnabled = false
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType, pageNum: Int, pageSize: Int) {
        // The request takes no paging arguments, so pageNum and pageSize have no effect; results
        // are handled on the main thread and only those the shared filter accepts arrive.
        HttpRequest.getTopList2()
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { response -> CommonHttpRequestCallback.filter(pullableViewContainer, type, response) }
                .subscribe(Consumer { response ->
                    if (type == PullType.DOWN) {
                        // Only a pull-down changes the header; an empty URL hides it if it was
                        // ever created.
                        val imageUrl = response.picUrl
                        if (TextUtils.isEmpty(imageUrl)) {
                            imageView?.visibility = View.GONE
                        } else {
                            // Created on the first non-empty URL and reused afterwards.
                            if (imageView == null) {
                                imageView = setViewBeforeBody(R.layout.fragment_top).findViewById(R.id.fragment_top_iv) as ImageView
                            }
                            // Shown again after a refresh with no picture hid it.
                            imageView?.visibility = View.VISIBLE
                            ImageLoaderManager.getImageLoader().displayImage(imageView, imageUrl, R.drawable.image_default)
                        }
                    }

                    // Runs for every pull type, passing a fallback image and message for an empty
                    // list.
                    finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, response.list, R.mipmap.ic_no_data, "暂无数据")
                }, Consumer { throwable -> CommonHttpRequestCallback.onError(pullableViewContainer, type, throwable) })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder.newInstance(R.layout.fragment_top_list_item2, viewGroup)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: TopInfo2) {
        // Rank is position plus one; positions 0 to 3, ranks 1 to 4, are coloured deep orange and
        // the rest use the plain colour. earning is shown as is with a percent sign, not divided
        // by 100, and its colour follows changeType.
        with(holder) {
            //排名
            id(R.id.fragment_top_list_item2_index).text((position + 1).toString()).textColorWithId(if (position < 4) R.color.orange_deep else R.color.tv_color9)
            //头像
            id(R.id.fragment_top_list_item2_avatar).imageCircle(item.avatar, R.mipmap.img_default_avatar_100)
            //名称
            id(R.id.fragment_top_list_item2_name).text(item.name)
            //收益率
            id(R.id.fragment_top_list_item2_xx).text(item.earning.toString() + "%").textColorWithId(Common.getTextColorRes(item.changeType))
            //收益
            id(R.id.fragment_top_list_item2_yy).text("收益" + item.money + "元")
        }
    }
}
