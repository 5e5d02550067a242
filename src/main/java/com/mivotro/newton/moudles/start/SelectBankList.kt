/*
 * Shows a list of banks fetched from the server and returns the tapped one to the caller as an
 * activity result. The pullable list base class drives loading through onRefreshOrLoadMore, then
 * renders each Bank with onCreateViewHolder and onBindViewHolder. A tap packs the Bank into a
 * result Intent and closes the screen. onResume and onPause report page start and end to the
 * analytics agent.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.Bank
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.list.PullableRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SelectBankList : PullableRecyclerViewActivity<Bank, ItemViewHolder>() {

    companion object {
        /**
         * Intent extra key under which onItemClick stores the chosen Bank; callers read the result
         * with this same key.
         */
        val RESULT_EXTRA_KEY = "bank"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("选择银行卡类型")

        // Both pull gestures are off, so the user cannot pull to refresh or page; the list is one
        // fetch that ignores pageNum and pageSize.
        canPullUp(false)
        canPullDown(false)
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<RecyclerView>, type: PullType, pageNum: Int, pageSize: Int) {
        // The request runs on the IO scheduler and is observed on the main thread, so the list is
        // touched only on the UI thread.
        HttpRequest.getBankList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(this@SelectBankList, type, it) }
                .subscribe(Consumer {
                    // Hands the whole list to the base class; an empty list shows the no-data
                    // image and message instead of rows.
                    finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, it.list, R.mipmap.ic_no_data, "暂无数据")
                }, Consumer {
                    // Request failures go to the shared error handler with the same pull type, so
                    // the container's loading state is finished there.
                    CommonHttpRequestCallback.onError(this@SelectBankList, type, it)
                })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.bank_list_item, parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: Bank) {
        holder.apply {
            id(R.id.bankIcon).image(item.picUrl, R.drawable.image_default)
            id(R.id.bankNameTv).text(item.name)
            id(R.id.tipTv).text("单笔5,000元  单日10,000元")
        }
    }

    override fun onItemClick(holder: ItemViewHolder, position: Int, item: Bank) {
        super.onItemClick(holder, position, item)
        // putExtra compiles here only because Bank is Parcelable or Serializable.
        setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_EXTRA_KEY, item))
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Start and end of the page are reported in matching pairs, so the same page name must be
        // used in onPause.
        MobclickAgent.onPageStart("选择银行卡类型")
        MobclickAgent.onResume(this@SelectBankList)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("选择银行卡类型")
        MobclickAgent.onPause(this@SelectBankList)
    }
}
