/*
 * Shows the user's push messages in a pull-to-refresh list and loads each page from
 * HttpRequest.getMessageList with the page number and size the base class supplies. Responses are
 * checked by code on the main thread. Successful lists return to the base class, and other codes
 * and errors go to CommonHttpRequestCallback with the same pull type. Rows with link type 2 store
 * their Message in the link view's tag, so onClick can open its url in WebViewActivity.
 */
package com.mivotro.newton.moudles.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.moudles.start.WebViewActivity
import com.mivotro.newton.ui.list.PullableRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PushMessageListActivity : PullableRecyclerViewActivity<Message, ItemViewHolder>(), View.OnClickListener {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, PushMessageListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的消息"
        clearItemDecorations()
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<RecyclerView>, pullType: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getMessageList(pageNum, pageSize)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { listResponseEntity3 ->
            when (listResponseEntity3.code) {
                //成功
                1 -> true
                // Code 103 is passed to CommonHttpRequestCallback.filter and then closes this
                // screen. Any code other than 1 is dropped here, so the success handler only
                // receives code 1.
                103 -> {
                    CommonHttpRequestCallback.filter(this, pullType, listResponseEntity3)
                    finish()
                    false
                }
                else -> {
                    CommonHttpRequestCallback.filter(this, pullType, listResponseEntity3)
                    false
                }
            }
        }.subscribe({ listResponseEntity3 -> finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, listResponseEntity3.list, R.mipmap.ic_general_warning, "暂无消息")
        }) { throwable -> CommonHttpRequestCallback.onError(this, pullType, throwable) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.push_message_list_item, parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: Message) {
        holder.id(R.id.push_message_list_item_text).text(item.title)
        holder.id(R.id.push_message_list_item_time).text(item.createTime)
        // Type 1 hides the link view. Type 2 shows it with the link text and tags it with this
        // Message under the link view id, which onClick reads back.
        when (item.link.type) {
            1 -> holder.id(R.id.push_message_list_item_link).gone()
            2 -> holder.id(R.id.push_message_list_item_link)
                    .visible()
                    .text(item.link.text)
                    .tagWithCurrentId(item)
                    .clicked(this)
        }
    }

    override fun onClick(v: View) {
        val url = (v.getTag(R.id.push_message_list_item_link) as Message).link.url
        WebViewActivity.start(this, url, "")
    }

    override fun onResume() {
        super.onResume()
        // Umeng pairs this onPageStart with the onPageEnd in onPause by the page name, so both
        // calls must use the same string.
        MobclickAgent.onPageStart("我的消息") //统计页面
        MobclickAgent.onResume(this)          //统计时长
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("我的消息")
        MobclickAgent.onPause(this)
    }
}
