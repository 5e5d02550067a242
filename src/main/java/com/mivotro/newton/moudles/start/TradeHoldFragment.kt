/*
 * Shows the user's holdings on the trade screen, with a header of four account totals above a
 * pull-to-refresh list of held items. Each refresh or load-more first fetches the user info and
 * fills the header. It falls back to the copy held by UserManager when the response carries no
 * data. Only after that call ends, whether it succeeded or failed, does it request the page of
 * holdings. Row buttons carry their adapter position as a tag, which the click handler reads back
 * to find the item. Depending on the button, it then switches trade tabs through the event bus or
 * opens a detail or booking screen.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.bean.HoldListItem
import com.mivotro.newton.bean.ProjectDetail
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewFragment
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.simple.eventbus.EventBus

/**
 * 交易-持有页面
 */
class TradeHoldFragment : PullableScrollViewRecyclerViewFragment<HoldListItem, ItemViewHolder>(), View.OnClickListener {

    /**
     * Puts the header layout before the list body and removes the default item decorations between
     * rows.
     */
    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        setViewBeforeBody(R.layout.fragment_trade_hold)
        clearItemDecorations()
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getUserInfo()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { responseEntity ->
                    val userInfo = responseEntity.data
                    // The mapping runs on the io scheduler, so writing the cache file stays off
                    // the main thread. A response without data reuses whatever UserManager already
                    // holds instead.
                    if (userInfo == null) {
                        //获取失败，读取本地缓存
                        UserManager.userInfo
                    } else {
                        //更新本地缓存
                        context?.let { UserManager.saveUserInfoToFile(it, userInfo) }
                        //使用从http接口获取的
                        userInfo
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userInfo ->
                    userInfo?.let {
                        // Amounts are divided by 100 before formatting, so a totalAssets of 12345
                        // reaches Common.format as 123.45. The other three fields use the same
                        // scaling.
                        view!!.findViewById<TextView>(R.id.totalAssetsTv).text = Common.format(it.totalAssets / 100F)
                        view!!.findViewById<TextView>(R.id.earningsTv).text = Common.format(it.totalProfit / 100F)
                        view!!.findViewById<TextView>(R.id.availableTv).text = Common.format(it.usableAssets / 100F)
                        view!!.findViewById<TextView>(R.id.holdTv).text = Common.format(it.holdAssets / 100F)
                    }
                    // The holdings page is requested only after the header is filled, so the two
                    // calls run one after the other rather than in parallel.
                    requestHoldList(pullableViewContainer, type, pageNum, pageSize)
                }, { throwable ->
                    CommonHttpRequestCallback.onError(throwable)
                    // On failure the header keeps its previous values, but the list is still
                    // requested so this refresh or load-more goes on to the holdings page.
                    requestHoldList(pullableViewContainer, type, pageNum, pageSize)
                })
    }

    /**
     * Responses rejected by CommonHttpRequestCallback.filter never reach the success handler.
     * Accepted ones pass their list to the base class along with the no-data image and message for
     * the empty case.
     */
    private fun requestHoldList(pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getHoldList(pageNum, pageSize)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { listResponseEntity -> CommonHttpRequestCallback.filter(this@TradeHoldFragment, type, listResponseEntity) }
                .subscribe({ listResponseEntity ->
                    finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type,
                            listResponseEntity.list,
                            R.mipmap.ic_no_data, "暂无持有")
                }, { throwable -> CommonHttpRequestCallback.onError(this@TradeHoldFragment, type, throwable) })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
        // Every row uses the same item layout, so viewType is ignored.
        return ItemViewHolder.newInstance(R.layout.fragment_trade_hold_list_item, viewGroup)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: HoldListItem) {
        holder.id(R.id.fragment_trade_hold_list_item_avatar).imageRound(item.avatar, R.drawable.user_icon_default, 10)
        holder.id(R.id.fragment_trade_hold_list_item_name).text(item.name)
        holder.id(R.id.fragment_trade_hold_list_item_code).text(item.code)
        // Money values use the same divide-by-100 scaling as the header, and the profit text color
        // is picked from changeType.
        holder.id(R.id.fragment_trade_hold_list_item_1).text("盈亏：" + Common.format(item.profitLossMoney / 100F) + "元")
                .textColorWithId(Common.getTextColorRes(item.changeType))
        // When costPrice is 0 the ratio is shown as "---" instead of a number. For example,
        // profitLoss 250 with costPrice 0 shows "盈亏比：---" rather than the formatted 2.5 with a
        // percent sign.
        holder.id(R.id.fragment_trade_hold_list_item_2).text("盈亏比：" + if (item.costPrice == 0L) "---" else Common.format(item.profitLoss / 100F) + "%")
                .textColorWithId(Common.getTextColorRes(item.changeType))
        holder.id(R.id.fragment_trade_hold_list_item_3).text("现价：" + Common.format(item.price / 100F) + "元/秒")
        holder.id(R.id.fragment_trade_hold_list_item_4).text("成本：" + Common.format(item.costPrice / 100F) + "元/秒")
        holder.id(R.id.fragment_trade_hold_list_item_5).text("持有：" + "" + item.num + "秒")
        holder.id(R.id.fragment_trade_hold_list_item_6).text("可用：" + "" + item.num + "秒")
        // Each button stores the row position as a tag keyed by its own id. onClick reads the tag
        // back with that same id, so the id passed to getTag must match the button.
        holder.id(R.id.fragment_trade_hold_list_item_buy_btn).visible().tagWithCurrentId(position).clicked(this)
        holder.id(R.id.fragment_trade_hold_list_item_sell_btn).visible().tagWithCurrentId(position).clicked(this)
        holder.id(R.id.fragment_trade_hold_list_item_hangqing_btn).visible().tagWithCurrentId(position).clicked(this)
        holder.id(R.id.fragment_trade_hold_list_item_order_btn).visible().tagWithCurrentId(position).clicked(this)
    }

    override fun onClick(view: View) {
        val activity = activity
        val whichTab = 0
        // Buy and sell only post tab index 0 or 1 under the "change_trade_tab" tag and never look
        // at the row. The other two buttons look up the row's item.
        when (view.id) {
            R.id.fragment_trade_hold_list_item_buy_btn -> {
                EventBus.getDefault().post(0, "change_trade_tab")
            }
            R.id.fragment_trade_hold_list_item_sell_btn -> {
                EventBus.getDefault().post(1, "change_trade_tab")
            }
            R.id.fragment_trade_hold_list_item_hangqing_btn -> {
                // Relies on the position tag set in onBindViewHolder, and getItem resolves it
                // against the list as it stands when the button is clicked.
                val position = view.getTag(R.id.fragment_trade_hold_list_item_hangqing_btn) as Int
                val item = getItem(position)

                // whichTab is fixed at 0 for every call made from this screen.
                SkuDetailActivity.start(activity!!, BaseSkuInfo(item.skuId, item.name, item.code), whichTab)
            }
            R.id.fragment_trade_hold_list_item_order_btn -> {

                val position = view.getTag(R.id.fragment_trade_hold_list_item_order_btn) as Int
                val item = getItem(position)

                // Only skuId, name, code and avatar are copied into the SkuBean handed to the
                // booking screen.
                val sku = ProjectDetail.SkuBean()
                sku.skuId = item.skuId
                sku.name = item.name
                sku.code = item.code
                sku.avatar = item.avatar
                BookProjectActivity.start(activity!!, sku)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the login request reloads the header and the list through
        // refresh().
        if (requestCode == Common.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK)
            refresh()
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Paired with onPageEnd in onPauseLazy under the same page name, so the analytics page
        // session opens and closes with the lazy resume and pause.
        MobclickAgent.onPageStart("持有页面")
    }

    override fun onPauseLazy() {
        super.onPauseLazy()
        MobclickAgent.onPageEnd("持有页面")
    }
}
