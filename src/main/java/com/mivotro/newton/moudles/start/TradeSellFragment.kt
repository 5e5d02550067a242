/*
 * Shows a resale screen for one item identified by skuId: a header with the item's quote, five-row
 * buy and sell lists, price and duration steppers and a sell button, above a paged list of the
 * user's holdings. A pull refresh or load-more first fetches the item's buy-or-sell info, fills
 * the header and both side lists from it, and only after that succeeds requests the holdings page.
 * Button clicks read the two input fields and the cached buyOrSellInfo. The sell button chains a
 * confirm dialog, a pay-password check and password dialog, and a request whose response codes
 * lead to lock, retry or success dialogs. Money values arrive as integers in hundredths and are
 * shown divided by 100.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.CommonObserver
import com.mivotro.newton.R
import com.mivotro.newton.bean.BuyOrSellInfo
import com.mivotro.newton.bean.HoldListItem
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.bean.SearchSkuData
import com.mivotro.newton.log.Logger
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewFragment
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.OnItemClickListener
import com.mivotro.newton.ui.recyclerview.adapter.ItemAdapter
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.mivotro.newton.utils.DecimalUtils
import com.mivotro.newton.utils.ToastUtils
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * 转卖的页面
 */
class TradeSellFragment : PullableScrollViewRecyclerViewFragment<HoldListItem, ItemViewHolder>(), View.OnClickListener {

    /**
     * Id of the item being sold; 0 when no argument was given. It is read from arguments or saved
     * state in onCreate, replaced when a search result is picked, and saved again in
     * onSaveInstanceState, so the current choice survives recreation rather than the original
     * argument.
     */
    private var skuId: Long = 0

    /**
     * Latest info from the server; null until the first successful load, and onClick and the
     * duration watcher do nothing while it is null. Its limitDown, limitUp, range and targetNum
     * drive every input check on this screen.
     */
    private var buyOrSellInfo: BuyOrSellInfo? = null

    /**
     * Overlay list of search results, built by createSearchResultRecyclerView and hidden again
     * when a result is chosen.
     */
    private var searchResultRecyclerView: RecyclerView? = null

    private var searchItemAdapter: ItemAdapter<SearchSkuData, ItemViewHolder>? = null

    /**
     * The buy and sell adapters are each created once, on the first successful load; later loads
     * only replace their items.
     */
    private var buyItemAdapter: ItemAdapter<BuyOrSellInfo.BuyApplyBean, ItemViewHolder>? = null

    private var sellItemAdapter: ItemAdapter<BuyOrSellInfo.SellApplyBean, ItemViewHolder>? = null

    /**
     * Subscription to the duration field's text changes; made in onResumeLazy and disposed in
     * onPauseLazy, so each resume holds one live watcher.
     */
    private var durationDisposable: Disposable? = null

    companion object {

        private val TAG = TradeSellFragment::class.java.simpleName!!

        /**
         * The same key is used for the fragment arguments and for the saved instance state.
         */
        private var KEY_SKU_ID = "skuId"

        /**
         * Puts skuId into the arguments, where onCreate reads it when there is no saved state.
         */
        fun newInstance(skuId: Long): TradeSellFragment {
            val fragment = TradeSellFragment()
            val bundle = Bundle()
            bundle.putLong(KEY_SKU_ID, skuId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current skuId, which may differ from the argument after a search selection.
        outState.putLong(KEY_SKU_ID, skuId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments; missing arguments give 0.
        skuId = if (savedInstanceState == null) arguments?.getLong(KEY_SKU_ID) ?: 0L else savedInstanceState.getLong(KEY_SKU_ID)
    }

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        // The header layout is placed before the body list, so the holdings list follows it in the
        // same scroll.
        val tradeOpenView = layoutInflater.inflate(R.layout.fragment_trade_sell, null)
        setViewBeforeBody(tradeOpenView)

        // Focus starts on the price field.
        tradeOpenView.findViewById<View>(R.id.priceEt).requestFocus()
    }

    override fun onResumeLazy() {
        super.onResumeLazy()

        // The views are looked up on each resume; the null check skips all wiring when the header
        // is not in this view yet.
        if (requireView().findViewById<TextView>(R.id.priceDecreaseBtn) != null) {
            requireView().findViewById<TextView>(R.id.priceDecreaseBtn)
                    .setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.priceIncreaseBtn)
                    .setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.durationDecreaseBtn)
                    .setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.durationIncreaseBtn)
                    .setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.sellBtn)
                    .setOnClickListener(this)

            //输入时间监听
            durationDisposable = requireView().findViewById<EditText>(R.id.durationEt)
                    .afterTextChange()
                    .subscribe {
                        // Each emission is the field's current text. Empty text and a
                        // not-yet-loaded buyOrSellInfo are ignored. A value above targetNum is
                        // clamped: with targetNum 30, typing 45 sets the text to "30", moves the
                        // cursor to the end and shows a toast; setting the text emits again with
                        // 30, which passes.
                        Logger.i(TAG, "text = $it")
                        if ("" != it && buyOrSellInfo != null) {
                            val inputDuration = java.lang.Long.valueOf(it)
                            if (inputDuration > buyOrSellInfo!!.targetNum) {
                                requireView().findViewById<EditText>(R.id.durationEt)
                                        .setText(buyOrSellInfo!!.targetNum.toString())
                                requireView().findViewById<EditText>(R.id.durationEt)
                                        .setSelection(requireView().findViewById<EditText>(R.id.durationEt).text.length)
                                ToastUtils.showToast(activity, "输入时间不能超过可售时间")
                            }
                        }
                    }
        }
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>,
                                     type: PullType, pageNum: Int, pageSize: Int) {
        // Fetches info for skuId, with the first argument passed as is. The call is bound to the
        // lifecycle, runs on IO and is delivered on the main thread; the common filter decides
        // with the pull type whether a response continues, and its data is then taken as non-null.
        HttpRequest.getBuyOrSellInfo(2, skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(this@TradeSellFragment, type, it) }
                .map { it.data!! }
                .subscribe({
                    // Cached before anything else so later clicks and the watcher see the new
                    // limits; the pull state is finished here, before the holdings request starts.
                    buyOrSellInfo = it
                    pullableViewContainer.finishRequestSuccess(type)

                    ImageLoaderManager.getImageLoader().displayRoundImage(
                            requireView().findViewById(R.id.skuAvatarIv), it.picUrl, 10)

                    val name = it.name
                    val code = it.code
                    requireView().findViewById<TextView>(R.id.skuNameTv).text = name
                    requireView().findViewById<TextView>(R.id.skuCodeTv).text = code

                    // Prices are integers in hundredths: currentPrice 1234 is divided to 12.34
                    // before Common.format. The same text later seeds the price field.
                    val price = Common.format(it.currentPrice / 100.0f)
                    requireView().findViewById<TextView>(R.id.tv1).text = price
                    requireView().findViewById<TextView>(R.id.tv2).text = Common.format(it.changeSum / 100.0f)
                    // changeRatio is also scaled down by 100 before the percent sign is added.
                    requireView().findViewById<TextView>(R.id.tv3).text = Common.format(it.changeRatio / 100.0f) + "%"

                    // One color, chosen from changType, is applied to price, change and ratio so
                    // the three read together.
                    val color = ContextCompat.getColor(activity!!, Common.getTextColorRes(it.changType))

                    requireView().findViewById<TextView>(R.id.tv1).setTextColor(color)
                    requireView().findViewById<TextView>(R.id.tv2).setTextColor(color)
                    requireView().findViewById<TextView>(R.id.tv3).setTextColor(color)

                    requireView().findViewById<TextView>(R.id.searchEt).text = "$name $code"
                    // Limit prices use the same hundredths scale; they bound the price steppers
                    // and the sell checks when range is positive.
                    requireView().findViewById<TextView>(R.id.downTv).text = "跌停 " + Common.format(it.limitDown / 100.0f)
                    requireView().findViewById<TextView>(R.id.upTv).text = "涨停 " + Common.format(it.limitUp / 100.0f)
                    // Duration starts at the full sellable amount, targetNum, which is also the
                    // upper bound the watcher and the increase button enforce.
                    requireView().findViewById<EditText>(R.id.durationEt).setText(it.targetNum.toString())

                    requireView().findViewById<EditText>(R.id.priceEt).setText(price)
                    // The cursor goes to the end so further typing appends.
                    requireView().findViewById<EditText>(R.id.priceEt).setSelection(requireView().findViewById<EditText>(R.id.priceEt).text.length)
                    // The filter array is replaced on every load, so only this filter applies to
                    // the price field.
                    requireView().findViewById<EditText>(R.id.priceEt).setFilters(arrayOf<InputFilter>(CashierInputFilter()))

                    val buyApplyBeans = it.buyApply
                    // Adapters are created on first use; later loads only swap items.
                    if (buyItemAdapter == null) setBuyRecyclerView()
                    buyItemAdapter?.setItems(getBuyList(buyApplyBeans))

                    val sellApplyBeans = it.sellApply
                    if (sellItemAdapter == null) setSellRecyclerView()
                    sellItemAdapter?.setItems(getSellList(sellApplyBeans))

                    // Holdings are requested only after the info succeeds, with the same pull type
                    // and paging; an info failure ends in the error callback below and reports
                    // through the container.
                    requestHoldList(pullableViewContainer, type, pageNum, pageSize)
                }, { CommonHttpRequestCallback.onError(pullableViewContainer, type, it) })
    }

    /**
     * 处理卖的数据
     *
     * @param sellApplyBeans
     * @return
     */
    private fun getSellList(sellApplyBeans: List<BuyOrSellInfo.SellApplyBean>): List<BuyOrSellInfo.SellApplyBean> {
        // Always returns five rows. Up to the first five server entries are reversed and, when
        // fewer than five, preceded by zero placeholders, so the first entry ends up last. For [a,
        // b] the result is [0, 0, 0, b, a]; for seven entries only the first five are kept,
        // reversed. The sell binder labels rows by itemCount - position, so a is shown as 卖1.
        val sellList = ArrayList<BuyOrSellInfo.SellApplyBean>()
        if (sellApplyBeans.size >= 5) {
            sellList.addAll(sellApplyBeans.subList(0, 5).reversed())
        } else if (!sellApplyBeans.isEmpty()) {
            if (sellApplyBeans.size == 1) {
                sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
                sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
                sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
                sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
                sellList.add(sellApplyBeans[0])
            } else if (sellApplyBeans.size == 2) {
                sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
                sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
                sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
                sellList.add(sellApplyBeans[1])
                sellList.add(sellApplyBeans[0])
            } else if (sellApplyBeans.size == 3) {
                sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
                sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
                sellList.add(sellApplyBeans[2])
                sellList.add(sellApplyBeans[1])
                sellList.add(sellApplyBeans[0])
            } else {
                sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
                sellList.add(sellApplyBeans[3])
                sellList.add(sellApplyBeans[2])
                sellList.add(sellApplyBeans[1])
                sellList.add(sellApplyBeans[0])
            }
        } else {
            sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
            sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
            sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
            sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
            sellList.add(BuyOrSellInfo.SellApplyBean(0, 0))
        }
        return sellList
    }

    /**
     * 处理买的数据
     *
     * @param buyApplyBeans
     * @return
     */
    private fun getBuyList(buyApplyBeans: List<BuyOrSellInfo.BuyApplyBean>): List<BuyOrSellInfo.BuyApplyBean> {
        // Always returns five rows in server order: the first five entries, or all of them
        // followed by zero placeholders. For [a, b] the result is [a, b, 0, 0, 0], labeled 买1 to
        // 买5 by position; the binder shows "--" for a zero price or num.
        val buyList = ArrayList<BuyOrSellInfo.BuyApplyBean>()
        if (buyApplyBeans.size >= 5) {
            buyList.addAll(buyApplyBeans.subList(0, 5))
        } else if (!buyApplyBeans.isEmpty()) {
            if (buyApplyBeans.size == 1) {
                buyList.add(buyApplyBeans[0])
                buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
                buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
                buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
                buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            } else if (buyApplyBeans.size == 2) {
                buyList.add(buyApplyBeans[0])
                buyList.add(buyApplyBeans[1])
                buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
                buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
                buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            } else if (buyApplyBeans.size == 3) {
                buyList.add(buyApplyBeans[0])
                buyList.add(buyApplyBeans[1])
                buyList.add(buyApplyBeans[2])
                buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
                buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            } else {
                buyList.add(buyApplyBeans[0])
                buyList.add(buyApplyBeans[1])
                buyList.add(buyApplyBeans[2])
                buyList.add(buyApplyBeans[3])
                buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            }
        } else {
            buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            buyList.add(BuyOrSellInfo.BuyApplyBean(0, 0))
        }
        return buyList
    }

    /**
     * 获取持有列表
     *
     * @param pullableViewContainer
     * @param type
     * @param pageNum
     * @param pageSize
     */
    private fun requestHoldList(pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType, pageNum: Int, pageSize: Int) {
        // Fetches one page of holdings. A DOWN pull replaces the list and any other type appends.
        // Errors go to the activity-level handler, since the pull state was already finished when
        // the info loaded.
        HttpRequest.getHoldList(pageNum, pageSize)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(it) }
                .subscribe({
                    if (type == PullType.DOWN)
                        setItems(it.list)
                    else
                        addAll(it.list)
                }, { CommonHttpRequestCallback.onError(activity, it) })
    }

    override fun onClick(view: View) {
        Logger.i(TAG, "onClick()")
        // Until the first load succeeds every click is ignored, because each branch needs the
        // limits in buyOrSellInfo.
        if (buyOrSellInfo == null) return

        var price = requireView().findViewById<EditText>(R.id.priceEt).text.toString()
        // Empty fields count as 0 so the steppers can start from nothing.
        if (price.length == 0) {
            price = "${0}"
        }

        var duration = requireView().findViewById<EditText>(R.id.durationEt).text.toString()
        if (duration.length == 0) {
            duration = "${0}"
        }

        if (view === requireView().findViewById<TextView>(R.id.priceDecreaseBtn)) {
            //降低价格
            var priceLongValue = Math.round(java.lang.Double.valueOf(price) * 100)
            // The price is converted to hundredths with rounding, so "12.34" gives 1234 despite
            // float error; it is lowered by one only while above limitDown and above 0, giving
            // 12.33.
            if (priceLongValue > buyOrSellInfo!!.limitDown && priceLongValue > 0) {
                priceLongValue -= 1
                val priceString = Common.format(priceLongValue / 100.0f)
                requireView().findViewById<EditText>(R.id.priceEt).setText(priceString)
                requireView().findViewById<EditText>(R.id.priceEt).setSelection(priceString.length, priceString.length)
            }
        } else if (view === requireView().findViewById<TextView>(R.id.priceIncreaseBtn)) {
            //增加价格
            val priceLongValue = java.lang.Float.valueOf(price) * 100
            // The float price times 100 is raised by one hundredth. With range 0 there is no upper
            // bound; otherwise the step is taken only while the value is below limitUp, so 12.34
            // with limitUp 1300 becomes 12.35.
            if (buyOrSellInfo!!.range == 0) {
                val priceString = Common.format((priceLongValue + 1) / 100.0f)
                requireView().findViewById<EditText>(R.id.priceEt).setText(priceString)
                requireView().findViewById<EditText>(R.id.priceEt).setSelection(priceString.length, priceString.length)
            } else {
                if (priceLongValue < buyOrSellInfo!!.limitUp) {
                    val priceString = Common.format((priceLongValue + 1) / 100.0f)
                    requireView().findViewById<EditText>(R.id.priceEt).setText(priceString)
                    requireView().findViewById<EditText>(R.id.priceEt).setSelection(priceString.length, priceString.length)
                }
            }
        } else if (view === requireView().findViewById<TextView>(R.id.durationDecreaseBtn)) {
            //降低时间
            var durationLongValue = java.lang.Long.valueOf(duration)
            // Duration steps down by one but never below 0.
            if (durationLongValue > 0) {
                durationLongValue -= 1
                val durationString = java.lang.Long.toString(durationLongValue)
                requireView().findViewById<EditText>(R.id.durationEt).setText(durationString)
                requireView().findViewById<EditText>(R.id.durationEt).setSelection(durationString.length, durationString.length)
            }
        } else if (view === requireView().findViewById<TextView>(R.id.durationIncreaseBtn)) {
            //增加时间
            val durationLongValue = java.lang.Long.valueOf(duration)
            // Duration steps up only while below targetNum; at the bound a toast says the holding
            // time is not enough.
            if (durationLongValue < buyOrSellInfo!!.targetNum) {
                val durationString = java.lang.Long.toString(durationLongValue + 1)
                requireView().findViewById<EditText>(R.id.durationEt).setText(durationString)
                requireView().findViewById<EditText>(R.id.durationEt).setSelection(durationString.length, durationString.length)
            } else {
                ToastUtils.showToast(activity, "您持有该艺人的时间不足")
            }
        } else if (view === requireView().findViewById<TextView>(R.id.sellBtn)) {
            //转卖
            //处理价格
            var longValue = 0L

            try {
                // The price is multiplied by 100 on its string form through DecimalUtils, then
                // parsed as a float and truncated to whole hundredths. Any failure is logged and
                // leaves 0.
                val str = DecimalUtils.multiply(price, 100.toString())
                longValue = java.lang.Float.valueOf(str).toLong()
            } catch (e: Exception) {
                Logger.e(TAG, "", e)
            }

            // A zero price, typed or from a failed parse, stops the sale with a toast.
            if (longValue == 0L) {
                ToastUtils.showToast(activity, "价格为0，你逗我么？")
                return
            }

            // Limits are checked only when range is positive, matching the increase button, which
            // is unbounded at range 0.
            if (buyOrSellInfo!!.range > 0) {
                if (longValue < buyOrSellInfo!!.limitDown) {
                    ToastUtils.showToast(activity, "转卖单价不能低于跌停价格")
                    return
                }

                if (longValue > buyOrSellInfo!!.limitUp) {
                    ToastUtils.showToast(activity, "转卖单价不能高于涨停价格")
                    return
                }
            }

            // The hundredths price shadows the text price for the rest of the branch. The duration
            // field is then reread instead of reusing the earlier text, so an empty field now
            // fails parsing and gives 0.
            val price = longValue

            //处理时间
            longValue = 0L
            try {
                val durationEt = requireView().findViewById<EditText>(R.id.durationEt)
                val duration = durationEt.text.toString()
                longValue = java.lang.Long.valueOf(duration)
            } catch (e: Exception) {
                Logger.e(TAG, "", e)
            }

            // Zero duration, typed or unparsable, stops with a toast.
            if (longValue == 0L) {
                ToastUtils.showToast(activity, "请输入要转卖的时长")
                return
            }

            val duration = longValue

            // The non-null activity is captured once for all nested dialogs and callbacks. The
            // chain below opens the sell confirm dialog, whose callback checks that a pay password
            // is set before the password dialog opens; each step runs only from the previous one's
            // callback.
            val fragmentActivity = activity!!

            //展示支付窗口
            SellDialog(fragmentActivity, buyOrSellInfo!!.name, buyOrSellInfo!!.code,
                    price, duration, buyOrSellInfo!!.poundage) { dialog ->
                Common.checkHasSetPayPasswordBC(fragmentActivity as BaseActivity) {
                    // The password callback shows a progress dialog and sends the sale with the
                    // MD5 of the password, the price in hundredths, the duration and the constant
                    // 2.
                    TradePayPasswordDialog(fragmentActivity) { payPsdDialog, pwd ->
                        val progressDialog = CircleProgressDialogBuilder(fragmentActivity).setMessage("转卖中").create()
                        progressDialog.setWindowWidth(300)
                        progressDialog.setWindowHeight(400)
                        // Not cancelable until onSubscribe has a disposable that cancelling can
                        // dispose.
                        progressDialog.setCancelable(false)
                        progressDialog.show(Gravity.CENTER, 0, 0)
                        HttpRequest.buy(skuId, Common.md5(pwd), price, duration, 2)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter {
                                    // Only code 1 reaches onNext. The two handled codes below
                                    // dismiss the progress dialog themselves and return false;
                                    // every other code goes to the common filter along with the
                                    // progress dialog.
                                    when (it.code) {
                                        1 -> true

                                    //交易三次失误被锁定
                                        1104 -> {
                                            progressDialog.dismiss()
                                            val limitDialog = TradeBuyPwdLimitDialog(fragmentActivity) {
                                                payPsdDialog.dismiss()
                                                dialog.dismiss()
                                            }
                                            limitDialog.show()
                                            // The data of this response is turned to text and
                                            // parsed as JSON; its "time" field gives the minutes
                                            // shown in the lock dialog, and closing that dialog
                                            // also closes the password and sell dialogs.
                                            val dataString = it.data.toString()
                                            val dataJSONObject = JSONObject(dataString)
                                            val minute = dataJSONObject.getInt("time")
                                            limitDialog.findViewById<TextView>(R.id.minuteTV).text = "为保证您的账户安全，请${minute}分钟后再重试。"
                                            false
                                        }

                                    //交易密码输入错误
                                        1201 -> {
                                            progressDialog.dismiss()
                                            // retry on the password dialog decides whether another
                                            // attempt is allowed; if not, both dialogs close with
                                            // a toast, otherwise the password dialog is shown
                                            // again for a new entry.
                                            val retry = payPsdDialog.retry()
                                            if (!retry) {
                                                payPsdDialog.dismiss()
                                                dialog.dismiss()
                                                UIUtil.makeToast(fragmentActivity, "5次机会已经用完", Toast.LENGTH_SHORT).show()
                                            } else {
                                                payPsdDialog.show()
                                            }
                                            false
                                        }
                                        else -> CommonHttpRequestCallback.filter(progressDialog, it)
                                    }
                                }
                                .subscribe(object : CommonObserver<ResponseEntity<*>>() {
                                    override fun onSubscribe(d: Disposable) {
                                        super.onSubscribe(d)
                                        // Dismissing the progress dialog, including by the user
                                        // once it is cancelable, disposes the request so no result
                                        // is handled after dismissal.
                                        progressDialog.setOnDismissListener {
                                            if (!d.isDisposed) {
                                                d.dispose()
                                            }
                                        }
                                        progressDialog.setCancelable(true)
                                    }

                                    // Success closes all three dialogs, shows a success dialog and
                                    // refreshes the fragment's own container so header, side lists
                                    // and holdings reload.
                                    override fun onNext(responseEntity: ResponseEntity<*>) {
                                        progressDialog.dismiss()
                                        payPsdDialog.dismiss()
                                        dialog.dismiss()
                                        //显示成功对话框
                                        TradeSuccessDialog(fragmentActivity, "委托成功",
                                                "您可到订单中查看委托进度") { /*默认点击回调函数*/ }.show()
                                        pullableViewContainer?.refresh()
                                    }

                                    // Errors are reported through the progress dialog, then the
                                    // password and sell dialogs close, so a new attempt starts
                                    // again from the sell button.
                                    override fun onError(e: Throwable) {
                                        CommonHttpRequestCallback.onError(progressDialog, e)
                                        payPsdDialog.dismiss()
                                        dialog.dismiss()
                                    }
                                })
                    }.show(Gravity.BOTTOM, 0, 0)
                }
            }.show(Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * 用于创建查询的结果集列表View
     */
    private fun createSearchResultRecyclerView() {
        // Builds the search results overlay: a vertical list with dividers on a panel background,
        // sized to the search field's measured width and placed by margins relative to that field,
        // so it must run after the field has been laid out.
        val recyclerView = RecyclerView(activity!!)
        recyclerView.background = ContextCompat.getDrawable(activity!!, R.drawable.shape_search_result_panel)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(DividerItemDecoration(activity!!, DividerItemDecoration.VERTICAL))
        val itemAdapter = object : ItemAdapter<SearchSkuData, ItemViewHolder>(null) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
                    ItemViewHolder.newInstance(R.layout.activity_search_list_item, parent)

            override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int, searchSkuData: SearchSkuData) {
                itemViewHolder.id(R.id.activity_search_list_item_name).text(searchSkuData.name)
                itemViewHolder.id(R.id.activity_search_list_item_code).text(searchSkuData.code)
            }
        }
        // Picking a result hides the overlay, switches skuId and reloads from page 1 with size 10
        // as a DOWN pull, so holdings are replaced rather than appended.
        itemAdapter.onItemClickListener = object : OnItemClickListener<SearchSkuData, ItemViewHolder> {
            override fun onItemClick(itemViewHolder: ItemViewHolder, position: Int, searchSkuData: SearchSkuData) {
                searchResultRecyclerView?.visibility = View.GONE
                skuId = searchSkuData.skuId
                this@TradeSellFragment.onRefreshOrLoadMore(pullableViewContainer, PullType.DOWN, 1, 10)
            }
        }
        searchItemAdapter = itemAdapter
        recyclerView.adapter = itemAdapter
        searchResultRecyclerView = recyclerView
        val layoutParams = RelativeLayout.LayoutParams(requireView().findViewById<TextView>(R.id.searchEt).measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = requireView().findViewById<TextView>(R.id.searchEt).left
        // The top margin is the field's bottom plus its height plus 20 pixels; a field with bottom
        // 100 and height 40 gives 160.
        layoutParams.topMargin = requireView().findViewById<TextView>(R.id.searchEt).bottom + requireView().findViewById<TextView>(R.id.searchEt).measuredHeight + 20
        addViewInBody(recyclerView, layoutParams)
    }

    /**
     * 设置买的RecyclerView
     */

    private fun setBuyRecyclerView() {
        // Uses the list inside the inflated header; each row shows price, quantity and a 买 label
        // numbered from the top.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.buyRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)


        val itemAdapter: ItemAdapter<BuyOrSellInfo.BuyApplyBean, ItemViewHolder> =
                object : ItemAdapter<BuyOrSellInfo.BuyApplyBean, ItemViewHolder>(null) {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
                            ItemViewHolder.newInstance(R.layout.trade_buy_sell_list_item, parent)

                    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int, buyOrSellBean: BuyOrSellInfo.BuyApplyBean) {
                        val price = buyOrSellBean.price
                        // A zero price or num shows "--", which is how placeholder rows appear;
                        // the price color comes from the row's type.
                        if (price == 0) {
                            itemViewHolder.id(R.id.trade_buy_sell_list_item_price).text("--")
                        } else {
                            itemViewHolder.id(R.id.trade_buy_sell_list_item_price).text(Common.format(buyOrSellBean.price / 100.0f))
                                    .textColorWithId(Common.getTextColorRes(buyOrSellBean.type))
                        }

                        val num = buyOrSellBean.num
                        if (num == 0) {
                            itemViewHolder.id(R.id.trade_buy_sell_list_item_num).text("--")
                        } else {
                            itemViewHolder.id(R.id.trade_buy_sell_list_item_num).text(buyOrSellBean.num.toString())
                        }

                        // Labels run from 买1 at position 0 to 买5 at position 4.
                        itemViewHolder.id(R.id.trade_buy_sell_list_num).text("买${position + 1}")
                    }
                }

        buyItemAdapter = itemAdapter
        recyclerView.adapter = itemAdapter
    }

    /**
     * 设置卖的RecyclerView
     */

    private fun setSellRecyclerView() {
        // Same row layout as the buy list, bound from sell beans.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.sellRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val itemAdapter: ItemAdapter<BuyOrSellInfo.SellApplyBean, ItemViewHolder> =
                object : ItemAdapter<BuyOrSellInfo.SellApplyBean, ItemViewHolder>(null) {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
                            ItemViewHolder.newInstance(R.layout.trade_buy_sell_list_item, parent)

                    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int, sellApplyBean: BuyOrSellInfo.SellApplyBean) {
                        val price = sellApplyBean.price
                        if (price == 0) {
                            itemViewHolder.id(R.id.trade_buy_sell_list_item_price).text("--")
                        } else {
                            itemViewHolder.id(R.id.trade_buy_sell_list_item_price).text(Common.format(sellApplyBean.price / 100.0f))
                                    .textColorWithId(Common.getTextColorRes(sellApplyBean.type))
                        }

                        val num = sellApplyBean.num
                        if (num == 0) {
                            itemViewHolder.id(R.id.trade_buy_sell_list_item_num).text("--")
                        } else {
                            itemViewHolder.id(R.id.trade_buy_sell_list_item_num).text(sellApplyBean.num.toString())
                        }

                        // Labels count down from the top: with five rows, position 0 is 卖5 and
                        // position 4 is 卖1, matching the reversed order from getSellList.
                        itemViewHolder.id(R.id.trade_buy_sell_list_num).text("卖${itemCount - position}")
                    }
                }

        sellItemAdapter = itemAdapter
        recyclerView.adapter = itemAdapter
    }

    /**
     * Rows of the holdings body list use their own layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder.newInstance(R.layout.fragment_trade_hold_list_item, viewGroup)

    /**
     * Money values are in hundredths like the header; profitLoss is scaled the same way and shown
     * as a percent.
     */
    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int, holdListItem: HoldListItem) {
        itemViewHolder.id(R.id.fragment_trade_hold_list_item_avatar).imageRound(holdListItem.avatar, R.drawable.user_icon_default, 10)
        itemViewHolder.id(R.id.fragment_trade_hold_list_item_name).text(holdListItem.name)
        itemViewHolder.id(R.id.fragment_trade_hold_list_item_code).text(holdListItem.code)

        itemViewHolder.id(R.id.fragment_trade_hold_list_item_1).text("盈亏：" + Common.format(holdListItem.profitLossMoney / 100.0f) + "元")
                .textColorWithId(Common.getTextColorRes(holdListItem.changeType))
        // With costPrice 0 the ratio shows "---" instead of a value.
        itemViewHolder.id(R.id.fragment_trade_hold_list_item_2).text("盈亏比：" + (if (holdListItem.costPrice == 0L) "---" else Common.format(holdListItem.profitLoss / 100.0f) + "%"))
                .textColorWithId(Common.getTextColorRes(holdListItem.changeType))

        itemViewHolder.id(R.id.fragment_trade_hold_list_item_3).text("现价：" + Common.format(holdListItem.price / 100.0f) + "元/秒")
        itemViewHolder.id(R.id.fragment_trade_hold_list_item_4).text("成本：" + Common.format(holdListItem.costPrice / 100.0f) + "元/秒")
        // The held and available lines both show num.
        itemViewHolder.id(R.id.fragment_trade_hold_list_item_5).text("持有：" + holdListItem.num + "秒")
        itemViewHolder.id(R.id.fragment_trade_hold_list_item_6).text("可用：" + holdListItem.num + "秒")

        // The per-row action panel is hidden on this screen.
        itemViewHolder.id(R.id.fragment_trade_hold_list_item_function_panel).gone()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from login with RESULT_OK reloads the whole page.
        if (requestCode == Common.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            //登录了，刷新页面
            refresh()
        }
    }

    override fun onPauseLazy() {
        super.onPauseLazy()
        // Disposing here pairs with the subscription made in onResumeLazy, so resumes do not stack
        // watchers; the analytics page end is then recorded under this screen's name.
        durationDisposable?.dispose()
        MobclickAgent.onPageEnd("转卖页面")
    }
}
