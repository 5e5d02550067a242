/*
 * Shows the user's messages as a paged pull-to-refresh list, each row giving content text and
 * creation time. Every refresh or load-more requests one page on an IO thread and handles it on
 * the main thread. Only code 1 reaches the subscriber, which passes the page's list to the base
 * class, showing a no-data image and text if it is empty. Other codes and errors go to
 * CommonHttpRequestCallback with the same pull type.
 */
package com.mivotro.newton.moudles.start

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.ListResponseEntity3
import com.mivotro.newton.bean.MyMessage
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.moudles.push.Message
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewFragment
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyMessageFragment : PullableScrollViewRecyclerViewFragment<MyMessage, ItemViewHolder>(), View.OnClickListener {

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        // The list sits inside a ScrollView-based pull container, so nested scrolling is turned
        // off and the outer view does the scrolling.
        recyclerView.isNestedScrollingEnabled = false

        //删除默认的分隔线
        clearItemDecorations()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: MyMessage) {
        holder.id(R.id.push_message_list_item_text).text(item.pushContent)
        holder.id(R.id.push_message_list_item_time).text(item.createTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.push_message_list_item, parent)
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, pullType: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getMyMessageList(pageNum, pageSize)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { listResponseEntity3: ListResponseEntity3<MyMessage> ->
                    when (listResponseEntity3.code) {
                        1 -> {
                            return@filter true
                        }
                        // Code 103 gets the common handling and then also closes the hosting
                        // activity; activity!! throws if the fragment is already detached.
                        103 -> {
                            CommonHttpRequestCallback.filter(this@MyMessageFragment, pullType, listResponseEntity3)
                            activity!!.finish()
                            return@filter false
                        }
                        else -> {
                            // Any other code is dropped after the common handling, so the
                            // subscriber never sees it.
                            CommonHttpRequestCallback.filter(this@MyMessageFragment, pullType, listResponseEntity3)
                            return@filter false
                        }
                    }
                }
                .subscribe(
                        { listResponseEntity3 ->
                            finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(
                                    pullType,
                                    listResponseEntity3.list,
                                    R.mipmap.ic_no_data,
                                    "暂无消息"
                            )
                        }
                ) { throwable -> CommonHttpRequestCallback.onError(this@MyMessageFragment, pullType, throwable) }
    }

    override fun onClick(v: View) {
        //跳转到推送的链接
        val message = v.getTag(R.id.push_message_list_item_link) as Message
        // The page opens with the message's link URL and an empty string as the third argument.
        WebViewActivity.start(activity!!, message.link.url, "")
    }
}
