/*
 * Shows the user's coupons as a paged pull-to-refresh list and lets the user redeem one. The base
 * list activity calls onRefreshOrLoadMore with a page number and size and gets each fetched page
 * back, and it then drives onCreateViewHolder and onBindViewHolder for every row. Binding tags the
 * redeem button with the row position. onClick reads that tag to find the coupon, asks for
 * confirmation, calls the exchange endpoint and then opens the trade screen.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.bean.Coupon
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.dialog.AlertDialogBuilder
import com.mivotro.newton.ui.dialog.CustomDialogBuilder
import com.mivotro.newton.ui.list.PullableRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyCouponListActivity : PullableRecyclerViewActivity<Coupon, ItemViewHolder>(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的卡券"
        clearItemDecorations()
    }

    /**
     * The request runs on the io scheduler and its result comes back on the main thread. pullType
     * goes to both the filter and the error callback, so the base class can end whichever pull,
     * refresh or load-more, started this request.
     */
    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<RecyclerView>, pullType: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getCouponList(pageNum, pageSize)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(this, pullType, it) }
                .subscribe({ response ->
                    finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, response.list, R.mipmap.ic_no_ticket, "暂无还没有优惠券")
                }, { error -> CommonHttpRequestCallback.onError(this, pullType, error) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemViewHolder.newInstance(R.layout.coupon_list_item, parent)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: Coupon) {
        holder.id(R.id.skuAvatarIv).imageCircle(item.skuAvatar, R.mipmap.img_default_avatar_100)
        holder.id(R.id.couponNameTv).text(item.name)
        holder.id(R.id.skuNameCodeTv).text(item.skuName + " " + item.skuCode)
        holder.id(R.id.couponSummaryTv).text(item.describe)
        holder.id(R.id.deadLineTv).text(item.endDate + "前有效")
        holder.id(R.id.holdDurationTv).text(item.num.toString() + "秒")

        // Each state from 1 to 6 sets the button label, and only state 2 leaves the button enabled
        // with a click handler; a state outside 1 to 6 sets nothing on the button.
        when(item.state) {
            1 -> holder.id(R.id.stateBtn).text("未开始").enabled(false)
            2 -> holder.id(R.id.stateBtn).text("兑换").enabled(true).tagWithCurrentId(position).clicked(this)
            3 -> holder.id(R.id.stateBtn).text("已抢光").enabled(false)
            4 -> holder.id(R.id.stateBtn).text("已过期").enabled(false)
            5 -> holder.id(R.id.stateBtn).text("已删除").enabled(false)
            6 -> holder.id(R.id.stateBtn).text("已兑换").enabled(false)
        }
    }

    override fun onClick(view: View) {
        // The position comes from the tag stored under the stateBtn id in the state 2 branch of
        // onBindViewHolder. That is the only branch that registers this listener, so the cast to
        // Int holds for clicks from there.
        val position = view.getTag(R.id.stateBtn) as Int
        val item = getItem(position)
        AlertDialogBuilder(this).setMessage("您确定要兑换？").setPositiveButton("取消", null)
                .setNegativeButton("确定", CustomDialogBuilder.OnClickListener { _, _ ->
                    HttpRequest.exchangeCoupon(item.id)
                            .compose(bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter{CommonHttpRequestCallback.filter(this, it)}
                            .subscribe({
                                // After a successful exchange, the local item is set to state 6
                                // and the adapter rebinds, so the row shows 已兑换 with a disabled
                                // button without reloading the page. Then the trade screen opens
                                // for the coupon's sku with the argument 2.
                                item.state = 6
                                notifyDataSetChanged()
                                TradeActivity.start(this, BaseSkuInfo(item.skuId, item.skuName, item.skuCode), 2)
                            }, {error -> CommonHttpRequestCallback.onError(this, error)})
                })
                .setInAnimation(AnimationInflater.loadAnimation(this, R.anim.cd_animation_shake))
                .create()
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the list from the start once a login started with Common.REQUEST_CODE_LOGIN
        // returns RESULT_OK.
        if (requestCode == Common.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK){
            //登录后，刷新列表
            refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Umeng page tracking: this onPageStart is paired with the onPageEnd in onPause under the
        // same page name.
        MobclickAgent.onPageStart("我的卡券")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("我的卡券")
        MobclickAgent.onPause(this)
    }
}
