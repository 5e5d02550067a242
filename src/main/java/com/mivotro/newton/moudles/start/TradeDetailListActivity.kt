/*
 * A paged, pullable list of trade detail records. The PullableRecyclerViewActivity base class
 * calls onRefreshOrLoadMore with a PullType, a page number and a page size. The request runs on
 * the io scheduler and its results are handled on the main thread. The same PullType is passed to
 * the filter, the success path and the error path.
 */
package com.mivotro.newton.moudles.start

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.TradeDetailItem
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.list.PullableRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TradeDetailListActivity : PullableRecyclerViewActivity<TradeDetailItem, ItemViewHolder>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set after super.onCreate has run.
        title = "交易明细"
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<RecyclerView>, type: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getTradeDetailList(pageNum, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // The filter receives this pull's type, so a rejected response is reported
                    // against the same refresh or load-more.
                    CommonHttpRequestCallback.filter(this, type, it)
                }
                .subscribe({
                    // An empty list shows the ic_no_data image with "暂无数据" instead of rows.
                    finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, it.list, R.mipmap.ic_no_data, "暂无数据")
                }, {
                    CommonHttpRequestCallback.onError(this, type, it)
                })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder.newInstance(R.layout.trade_detail_list_item, parent)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: TradeDetailItem) {
        holder.id(R.id.skuNameCodeTv).text(item.title)
        holder.id(R.id.createDateTimeTv).text(item.createTime)
        // The price text is shown exactly as the server sends it. Its colour comes from
        // priceColour rather than from a parsed value.
        holder.id(R.id.opDetailTv).text(item.price).textColorWithId(Common.getTextColorRes(item.priceColour))
        holder.id(R.id.opStateTv).text(item.typeName)
    }
}
