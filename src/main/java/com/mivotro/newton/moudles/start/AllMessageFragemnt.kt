/*
 * Lists push messages in a pull-to-refresh scroll view that wraps a recycler view. Each refresh or
 * load-more fetches one page from HttpRequest.getMessageList and screens the response code. It
 * then hands the list to the base class, which shows an empty-state image and text when the list
 * is empty. Rows with a link store their Message as a view tag, and onClick reads it back to open
 * the link's URL in WebViewActivity.
 */
package com.mivotro.newton.moudles.start

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.moudles.push.Message
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewFragment
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AllMessageFragemnt : PullableScrollViewRecyclerViewFragment<Message, ItemViewHolder>(), View.OnClickListener {

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        val recyclerView = getRecyclerView()
        // Nested scrolling is turned off so the outer ScrollView does the scrolling and pulling
        // for the list.
        recyclerView.setNestedScrollingEnabled(false)
        clearItemDecorations()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.push_message_list_item, parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: Message) {
        holder.id(R.id.push_message_list_item_text).text(item.title)
        
        holder.id(R.id.push_message_list_item_time).text(item.createTime)

        // Only link types 1 and 2 change the link view: 1 hides it, and 2 shows the link text,
        // stores the message under the link view's own id and sends taps to onClick.
        when (item.link.type) {
            1 -> holder.id(R.id.push_message_list_item_link).gone()
            2 -> holder.id(R.id.push_message_list_item_link).visible().text(item.link.text).tagWithCurrentId(item).clicked(this)
        }
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, pullType: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getMessageList(pageNum, pageSize).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Only code 1 lets the response reach the list. Code 103 goes to the common
                    // filter and then finishes the host activity. Any other code goes to the
                    // common filter alone, so the subscriber never sees those responses.
                    when (it.code) {
                        103 -> {
                            CommonHttpRequestCallback.filter(this@AllMessageFragemnt, pullType, it)
                            activity!!.finish()
                            false
                        }
                        1 -> true
                        else -> {
                            CommonHttpRequestCallback.filter(this@AllMessageFragemnt, pullType, it)
                            false
                        }
                    }
                }
                .subscribe(Consumer {
                    finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, it.list, R.mipmap.ic_no_data, "暂无消息")
                }, Consumer<Throwable> { CommonHttpRequestCallback.onError(this@AllMessageFragemnt, pullType, it) })
    }

    override fun onClick(v: View) {
        //获取绑定了消息对象的TextView在这里也用作打开链接的按钮

        val message = v.getTag(R.id.push_message_list_item_link) as Message

        WebViewActivity.start(activity!!, message.link.url, "")
    }
}
