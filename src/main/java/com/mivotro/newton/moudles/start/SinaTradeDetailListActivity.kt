/*
 * Shows a paged, pull-to-refresh list of trade detail entries, with a header button whose dialog
 * switches between all entries, top-ups and withdrawals. Picking a filter stores a code in type,
 * retitles the screen and calls refresh, and each page request sends type along with pageNum and
 * pageSize. Responses pass through CommonHttpRequestCallback on the main thread before the list
 * reaches the base class. Page views and resume or pause are reported to MobclickAgent.
 */
package com.mivotro.newton.moudles.start

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.TradeDetailItem
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.dialog.CocoaDialogBuilder
import com.mivotro.newton.ui.dialog.CocoaStringDialogBuilder
import com.mivotro.newton.ui.list.PullableRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.mivotro.newton.view.TextBtn
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @Description 新浪交易明细界面
 */

class SinaTradeDetailListActivity : PullableRecyclerViewActivity<TradeDetailItem, ItemViewHolder>() {

    /**
     * Filter code sent with each page request: 0 for all, 1 for top-ups, 2 for withdrawals; it
     * starts at 0, matching the initial title 全部明细.
     */
    var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("全部明细")
        // Replaces the header's right view with a button labelled 筛选; each click builds and shows
        // a new bottom-aligned action dialog.
        contentView.setRightViewStrategy(object : TextBtn() {
            override fun onCreateView(headView: RelativeLayout?): Button {
                val tv = super.onCreateView(headView)
                tv.text = "筛选"
                return tv
            }
        }).rightBtnClickObservable.subscribe({
            CocoaStringDialogBuilder(this)
                    .setActions(arrayListOf("全部", "充值明细", "提现明细"))
                    .setActionListener(object : CocoaDialogBuilder.ActionListener<String> {
                        override fun onActionClicked(actionIndex: Int, action: String?) {
                            // The title and type are set before refresh so the reload already uses
                            // the new filter; a null action leaves everything unchanged.
                            action?.let {
                                when (it) {
                                    "全部" -> {
                                        setTitle("全部明细")
                                        type = 0
                                        refresh()
                                    }
                                    "充值明细" -> {
                                        setTitle(it)
                                        type = 1
                                        refresh()
                                    }
                                    "提现明细" -> {
                                        setTitle(it)
                                        type = 2
                                        refresh()
                                    }
                                }
                            }
                        }
                    })
                    .create().show(Gravity.BOTTOM, 0, 0)
        })
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<RecyclerView>, pullType: PullType, pageNum: Int, pageSize: Int) {
        // Every page reads the current type, so choosing 提现明细 and refreshing requests pages with
        // type 2.
        HttpRequest.getSinaTradeDetailList(pageNum, pageSize, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())      // 放在指定后，下面都是主线程
                .filter {
                    // Responses this filter rejects are dropped, so the success handler below only
                    // sees accepted ones.
                    CommonHttpRequestCallback.filter(this, pullType, it)
                }
                .subscribe({
                    // Gives the page's list and pullType to the base class, with a warning icon
                    // and 暂无数据 for the empty state.
                    finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, it.list, R.mipmap.ic_general_warning, "暂无数据")
                }, {
                    CommonHttpRequestCallback.onError(this, pullType, it)
                })
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder =
            ItemViewHolder.newInstance(R.layout.trade_detail_list_item, parent)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: TradeDetailItem) {
        holder.id(R.id.skuNameCodeTv).text(item.title)
        holder.id(R.id.createDateTimeTv).text(item.createTime)
        // The amount is coloured with the resource Common.getTextColorRes returns for priceColour,
        // and the row layout's state view is hidden here.
        holder.id(R.id.opDetailTv).text(item.price).textColorWithId(Common.getTextColorRes(item.priceColour))
        holder.id(R.id.opStateTv).gone()
    }

    override fun onResume() {
        super.onResume()
        // Uses the same page name as onPause so the start and end events pair up.
        MobclickAgent.onPageStart("新浪账户-明细")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("新浪账户-明细")
        MobclickAgent.onPause(this)
    }
}
