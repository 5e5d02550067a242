/*
 * Shows a live quote for one sku in a pullable scroll view and lets the user follow it or open
 * trading. newInstance packs the sku into the arguments, onCreate reads it back, the view setup
 * hands it to an embedded ChartTabFragment, and each pull-to-refresh fetches a SkuTimeData, stores
 * it and fills the price fields and follow icon. Each of the four buttons checks login first;
 * without a user, a tip dialog starts LoginActivity for a result, and onActivityResult replays the
 * tapped action under the same request code. The follow toggle sends 1 or 2 based on the stored
 * follow state and writes the new state back on success.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.MyApplication
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.bean.SkuTimeData
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.ui.list.PullableScrollViewFragment
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.trello.rxlifecycle2.android.FragmentEvent
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SkuTimeFragment : PullableScrollViewFragment(), View.OnClickListener {

    /**
     * Looked up in the inflated layout; stays null until then, or if the layout has no fragment
     * under that id.
     */
    private var chartTabFragment: ChartTabFragment? = null

    private var sku: BaseSkuInfo? = null

    /**
     * This fragment's own quote; the follow toggle reads it, not the shared skuTimeData below.
     */
    private var timeData: SkuTimeData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sku comes from the arguments set by newInstance, which a recreated fragment keeps.
        sku = arguments?.getParcelable<BaseSkuInfo>(KEY_SKU)
    }

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        baseView.addViewInBody(layoutInflater.inflate(R.layout.fragment_sku_time, baseView, false))
        // The chart fragment is declared in the layout just added, so it can only be found after
        // addViewInBody and must receive the sku before it is used.
        chartTabFragment = (childFragmentManager.findFragmentById(R.id.fragment_sku_time_chart_tabs) as ChartTabFragment?)
        chartTabFragment?.setSkuData(sku!!)
        //禁止上拉
        canPullUp(false)
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Listeners are set again on every resume; setting a listener replaces the earlier one, so
        // repeats do no harm.
        view!!.findViewById<TextView>(R.id.focusBtn).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.buyBtn).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.sellBtn).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.holdBtn).setOnClickListener(this)
        MobclickAgent.onEvent(activity, "hm_time")
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, pullType: PullType, pageNumber: Int, pageSize: Int) {
        // A missing sku falls back to id 0. bindToLifecycle ends the subscription at the lifecycle
        // event that matches the one current at subscribe time. Responses that
        // CommonHttpRequestCallback.filter rejects never reach the subscriber, and the ones that
        // pass must carry non-null data.
        HttpRequest.getSkuTime(sku?.id ?: 0L)
                .compose(bindToLifecycle<ResponseEntity<SkuTimeData>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { response -> CommonHttpRequestCallback.filter(pullableViewContainer, pullType, response) }
                .map { response -> response.data!! }
                .subscribe({ data ->

                    timeData = data
                    // Both copies are set: timeData for this instance and the companion field
                    // shared by all instances.
                    skuTimeData = data

                    val imageLoader = ImageLoaderManager.getImageLoader()
                    imageLoader.displayRoundImage(view!!.findViewById<ImageView>(R.id.avatar), data.picUrl, 10)
                    // Prices arrive as whole numbers and are divided by 100 for display, e.g.
                    // currentPrice 12345 is shown as Common.format(123.45).
                    view!!.findViewById<TextView>(R.id.currentPriceTv).text = Common.format(data.currentPrice / 100f)

                    // The colour comes from changType and is applied only to the increase and its
                    // rate, not to the high, low or turnover.
                    val color = ContextCompat.getColor(MyApplication.INSTANCE!!, Common.getTextColorRes(data.changType))

                    view!!.findViewById<TextView>(R.id.yy1Tv).text = Common.format(data.currentIncrease / 100f)
                    view!!.findViewById<TextView>(R.id.yy1Tv).setTextColor(color)
                    view!!.findViewById<TextView>(R.id.yy2Tv).text = Common.format(data.highestPrice / 100f)
                    // Large turnovers switch to units of 万 (ten thousand): for 2500000,
                    // 2500000/100 = 25000 is over 10000, so the text is
                    // Common.format(2500000/10000/100f = 2.5) + "万元". For 800000, 8000 is not over
                    // 10000, giving Common.format(8000.0) + "元".
                    if (data.totalTurnover / 100 > 10000) {
                        view!!.findViewById<TextView>(R.id.yy3Tv).text =
                                Common.format(data.totalTurnover / 10000 / 100f) + "万元"
                    } else {
                        view!!.findViewById<TextView>(R.id.yy3Tv).text =
                                Common.format(data.totalTurnover / 100f) + "元"
                    }

                    view!!.findViewById<TextView>(R.id.zz1Tv).text = Common.format(data.currentIncreaseRate / 100f) + "%"
                    view!!.findViewById<TextView>(R.id.zz1Tv).setTextColor(color)
                    view!!.findViewById<TextView>(R.id.zz2Tv).text = Common.format(data.lowestPrice / 100f)
                    // totalVolume is shown unscaled with the 秒 suffix.
                    view!!.findViewById<TextView>(R.id.zz3Tv).text = data.totalVolume.toString() + "秒"

                    // The top drawable shows the followed icon only when follow is exactly 1.
                    view!!.findViewById<TextView>(R.id.focusBtn)
                            .setCompoundDrawablesWithIntrinsicBounds(0, if (timeData?.follow == 1) R.mipmap.ic_follow_actived else R.mipmap.ic_follow_normal, 0, 0)

                    // Called only after every field is filled, so the container ends its refresh
                    // state last.
                    pullableViewContainer.finishRequestSuccess(pullType)
                }) { throwable -> CommonHttpRequestCallback.onError(pullableViewContainer, pullType, throwable) }
    }

    /**
     * The clicked view is matched against the first view with each id found in the whole activity,
     * so these ids must resolve to this fragment's buttons there.
     */
    override fun onClick(view: View) {
        val activity = activity ?: return

        if (view == activity.findViewById<TextView>(R.id.focusBtn)) {
            if (UserManager.hasUserLogin()) {
                performFocus()
            } else {
                // Each button has its own request code (109 follow, 100 buy, 101 sell, 102 hold),
                // which onActivityResult uses to repeat the tap after a login.
                showLoginTipDialog(activity, 109)
            }
        } else if (view == activity.findViewById<TextView>(R.id.buyBtn)) {
            if (UserManager.hasUserLogin()) {
                // The third argument tells TradeActivity which button opened it: 0 for buy, 1 for
                // sell, 2 for hold, the same values the login replay uses.
                TradeActivity.start(activity, sku!!, 0)
            } else {
                showLoginTipDialog(activity, 100)
            }
        } else if (view == activity.findViewById<TextView>(R.id.sellBtn)) {
            if (UserManager.hasUserLogin()) {
                TradeActivity.start(activity, sku!!, 1)
                MobclickAgent.onEvent(activity, "hm_resellbutton")
            } else {
                showLoginTipDialog(activity, 101)
            }
        } else if (view == activity.findViewById<TextView>(R.id.holdBtn)) {
            if (UserManager.hasUserLogin()) {
                TradeActivity.start(activity, sku!!, 2)
            } else {
                showLoginTipDialog(activity, 102)
            }
        }
    }

    /**
     * 监听关注按钮
     */
    private fun performFocus() {
        // follow == 1 means the sku is already followed, so 2 is sent to unfollow. Any other
        // value, including a null timeData before the first load, sends 1 to follow.
        if (timeData?.follow == 1) {
            //数据为已关注，点击按钮则取消关注
            focus(2)
        } else {
            //数据为未关注，点击后加入关注
            focus(1)
        }
    }

    private fun focus(focus: Int) {
        // The dialog is shown before the request starts and is dismissed on success; on error it
        // is handed to CommonHttpRequestCallback.onError together with the throwable.
        val progressDialog = CircleProgressDialogBuilder(activity)
                .setMessage("设置中")
                .create()
        progressDialog.setWindowWidth(300)
        progressDialog.setWindowHeight(400)
        progressDialog.show(Gravity.CENTER, 0, 0)
        // The subscription ends at DESTROY_VIEW, before the view that the success handler writes
        // to goes away.
        HttpRequest.focusSku(sku?.id ?: 0L, focus)
                .compose(bindUntilEvent<ResponseEntity<*>>(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { response -> CommonHttpRequestCallback.filter(progressDialog, response) }
                .subscribe({ _ ->
                    timeData?.follow = focus

                    // With follow now equal to focus, the next tap sends the other value: a
                    // successful follow with 1 makes the next performFocus send 2.
                    if (focus == 1) {
                        showToast("关注成功")
                    } else {
                        showToast("取消关注成功")
                    }

                    view!!.findViewById<TextView>(R.id.focusBtn)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    if (focus == 1)
                                        R.mipmap.ic_follow_actived
                                    else
                                        R.mipmap.ic_follow_normal,
                                    0,
                                    0)

                    progressDialog.dismiss()
                }) { throwable -> CommonHttpRequestCallback.onError(progressDialog, throwable) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An action is replayed only on RESULT_OK from the login screen, so a cancelled login does
        // nothing. The trade branches return silently if the fragment has lost its activity or has
        // no sku.
        if (requestCode == 109) {
            //加关注
            if (resultCode == Activity.RESULT_OK) {
                performFocus()
            }
        } else if (requestCode == 100) {
            //买入
            if (resultCode == Activity.RESULT_OK) {
                val activity = activity ?: return
                val sku = sku ?: return
                TradeActivity.start(activity, sku, 0)
            }
        } else if (requestCode == 101) {
            //卖出
            if (resultCode == Activity.RESULT_OK) {
                val activity = activity ?: return
                val sku = sku ?: return
                TradeActivity.start(activity, sku, 1)
            }
        } else if (requestCode == 102) {
            //持有
            if (resultCode == Activity.RESULT_OK) {
                val activity = activity ?: return
                val sku = sku ?: return
                TradeActivity.start(activity, sku, 2)
            }
        }
    }

    private fun showLoginTipDialog(activity: Activity, requestCode: Int) {
        // The callback starts the login from this fragment rather than the activity, so the
        // result, with the same request code, comes back to this fragment's onActivityResult.
        val dialog = LoginTipDialog(activity) { LoginActivity.startForResult(this@SkuTimeFragment, requestCode) }
        dialog.setInAnimation(AnimationInflater.loadAnimation(activity, R.anim.cd_animation_shake))
        dialog.show()
    }

    /**
     * skuTimeData lives in the companion, so every SkuTimeFragment instance shares it. The most
     * recent successful refresh from any instance overwrites it; KLineLandActivity reads it, the
     * follow toggle reads the fragment's own timeData.
     */
    companion object {

        /**
         * 产品的交易时间和即时信息
         */
        var skuTimeData: SkuTimeData? = null

        /**
         * The bundle key that newInstance writes and onCreate reads.
         */
        private var KEY_SKU = "sku"

        /**
         * Callers should build the fragment here: one made with the plain constructor has no sku,
         * and the sku!! in the view setup then throws.
         */
        fun newInstance(baseSkuInfo: BaseSkuInfo): SkuTimeFragment {
            val fragment = SkuTimeFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_SKU, baseSkuInfo)
            fragment.arguments = bundle
            return fragment
        }
    }
}
