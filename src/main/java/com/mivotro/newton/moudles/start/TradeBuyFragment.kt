/*
 * Shows one item's trade panel: a refresh fetches its quote and order book, fills the header, the
 * price and duration inputs and two five-row buy and sell lists, then loads the user's holdings
 * into the pullable list this fragment extends. skuId, cha and enter come from the factory
 * arguments or from saved state in onCreate, and they decide which item is fetched and what
 * duration is prefilled. Amounts from the server are integer hundredths, shown after dividing by
 * 100 and sent back multiplied by 100. onResumeLazy wires the buttons and text watchers, which
 * read the last fetched buyOrSellInfo, and onPauseLazy disposes the watchers, so each resume
 * subscribes again.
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.BuyOrSellInfo
import com.mivotro.newton.bean.HoldListItem
import com.mivotro.newton.bean.ListResponseEntity3
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.bean.SearchSkuData
import com.mivotro.newton.log.Logger
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewFragment
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.OnItemClickListener
import com.mivotro.newton.ui.recyclerview.adapter.ItemAdapter
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.mivotro.newton.utils.DecimalUtils
import com.mivotro.newton.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 交易 买入/卖出 Fragment
 */
class TradeBuyFragment : PullableScrollViewRecyclerViewFragment<HoldListItem, ItemViewHolder>(), View.OnClickListener {

    companion object {
        /**
         * LOG标签
         */
        val TAG = TradeBuyFragment::class.java.simpleName

        /**
         * Bundle keys shared by newInstance, onSaveInstanceState and onCreate, so all three must
         * use the same strings.
         */
        private val KEY_SKU_ID = "skuId"
        private val KEY_CHA = "cha"
        private val KEY_ENTER_TYPE = "enter"

        /**
         * Builds the fragment with its arguments. onCreate reads them only when there is no saved
         * state, and falls back to 0, 1 and 1 when a key is missing.
         */
        fun newInstance(skuId: Long, cha: Long, enter: Int): TradeBuyFragment {
            return TradeBuyFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY_SKU_ID, skuId)
                    putLong(KEY_CHA, cha)
                    putInt(KEY_ENTER_TYPE, enter)
                }
            }
        }
    }

    /**
     * Adapter of the floating search result list. It is set in createSearchResultRecyclerView and
     * stays null until then.
     */
    var searchItemAdapter: ItemAdapter<SearchSkuData, ItemViewHolder>? = null

    /**
     * Created on the first successful refresh by setBuyRecyclerView, then reused: later refreshes
     * only replace its items.
     */
    private var buyItemAdapter: ItemAdapter<BuyOrSellInfo.BuyApplyBean, ItemViewHolder>? = null

    /**
     * Created on the first successful refresh by setSellRecyclerView and refilled after that, like
     * the buy adapter.
     */
    private var sellItemAdapter: ItemAdapter<BuyOrSellInfo.SellApplyBean, ItemViewHolder>? = null

    private var holdItemAdapter: ItemAdapter<HoldListItem, ItemViewHolder>? = null

    /**
     * Item whose quote is fetched. It is 0 until onCreate reads it, and it is replaced when a
     * search result is tapped.
     */
    internal var skuId: Long = 0

    /**
     * Used as the prefilled duration when enter is 2 and the item is not in first-issue mode, and
     * as an upper cap in minDurationNum.
     */
    private var cha: Long = 1

    /**
     * Last quote from a successful refresh. It is null until the first one arrives, and onClick
     * does nothing while it is null.
     */
    internal var buyOrSellInfo: BuyOrSellInfo? = null

    /**
     * A value of 2 sends the duration prefill down the cha-based paths in onRefreshOrLoadMore. Any
     * other value uses the default prefill.
     */
    private var enter: Int = 1

    /**
     * Floating list created by createSearchResultRecyclerView and hidden again when a result is
     * picked.
     */
    internal var searchResultRecyclerView: RecyclerView? = null

    // The text-change subscriptions made at resume, disposed at pause.
    private val textDisposables = CompositeDisposable()

    /**
     * Saves the current skuId rather than the original argument, so a recreated fragment reopens
     * the item picked from search.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putLong(KEY_SKU_ID, skuId)
            putLong(KEY_CHA, cha)
            putInt(KEY_ENTER_TYPE, enter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments apply only on a fresh start. A restore takes the saved values, which may
        // differ from the arguments after a search pick.
        if (savedInstanceState == null) {
            arguments?.apply {
                skuId = getLong(KEY_SKU_ID, 0)
                cha = getLong(KEY_CHA, 1)
                enter = getInt(KEY_ENTER_TYPE, 1)
            }
        } else {
            // A missing saved skuId reads as 0, while cha and enter fall back to 1.
            skuId = savedInstanceState.getLong(KEY_SKU_ID)
            cha = savedInstanceState.getLong(KEY_CHA, 1)
            enter = savedInstanceState.getInt(KEY_ENTER_TYPE, 1)
        }
    }

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        // Supplies the trade layout that every later findViewById call in this fragment depends
        // on.
        setViewBeforeBody(R.layout.fragment_trade_buy)
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Starts a base-class refresh on each resume. The listeners wired below read
        // buyOrSellInfo, which stays null or stale until that request returns.
        refresh()

        // Uses one button to check that the trade layout is present. When it is missing, no
        // listeners or watchers are set.
        if (view!!.findViewById<TextView>(R.id.priceDecreaseBtn) != null) {
            //买入价格减
            view!!.findViewById<TextView>(R.id.priceDecreaseBtn).setOnClickListener(this)
            //买入价格加
            view!!.findViewById<TextView>(R.id.priceIncreaseBtn).setOnClickListener(this)
            //买入数量减
            view!!.findViewById<TextView>(R.id.durationDecreaseBtn).setOnClickListener(this)
            //买入数量加
            view!!.findViewById<TextView>(R.id.durationIncreaseBtn).setOnClickListener(this)
            //买入
            view!!.findViewById<TextView>(R.id.buyBtn).setOnClickListener(this)

            // Caps the typed duration at stockLimitNum while the item is in first-issue mode.
            // Example: with a limit of 30, typing 45 rewrites the field to 30 and moves the cursor
            // to the end. The rewrite fires the watcher again, but 30 is not above the limit, so
            // it stops there. Empty text and "0" are skipped before toLong is reached.
            textDisposables.add(view!!.findViewById<EditText>(R.id.durationEt).afterTextChange().subscribe {
                buyOrSellInfo?.run {
                    //如果是股票才需要判断是否有限制
                    if (it != "" && it != "0" && isStockCanBuy && it.toLong() > stockLimitNum) {
                        view!!.findViewById<EditText>(R.id.durationEt).setText(
                                buyOrSellInfo?.stockLimitNum.toString()
                        )
                        view!!.findViewById<EditText>(R.id.durationEt).setSelection(view!!.findViewById<EditText>(R.id.durationEt).text.length)
                    }
                }
            })
            // Search text goes to SearchTextConsumer with this fragment. The subscription is held
            // in textDisposables so that onPauseLazy ends it.
            textDisposables.add(view!!.findViewById<TextView>(R.id.searchEt).afterTextChange().subscribe(SearchTextConsumer(this)))
            // The key listener on the search field is EnterKeyListener.
            view!!.findViewById<TextView>(R.id.searchEt).setOnKeyListener(EnterKeyListener)
        }
    }

    /**
     * Fetches the quote for skuId and, on success, chains requestHoldList, so holdings load only
     * after the quote succeeded. A quote error goes to PullErrorConsumer and no holdings request
     * is made. pageNum and pageSize are used only by the holdings request.
     */
    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getBuyOrSellInfo(1, skuId)
                .compose<ResponseEntity<BuyOrSellInfo>>(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(this@TradeBuyFragment, type, it) }
                .map(BuyOrSellInfoMapper)
                .subscribe( { t ->
                    buyOrSellInfo = t
                    // Ends the pull state as soon as the quote arrives, before the holdings
                    // request starts.
                    pullableViewContainer.finishRequestSuccess(type)

                    ImageLoaderManager.getImageLoader().displayRoundImage(view!!.findViewById<ImageView>(R.id.skuAvatarIv), t.picUrl, 10)
                    val skuName = t.name
                    val skuCode = t.code
                    view!!.findViewById<TextView>(R.id.skuNameTv).text = skuName
                    view!!.findViewById<TextView>(R.id.skuCodeTv).text = skuCode
                    //现价
                    val currentPriceStr = Common.format(t.currentPrice / 100f)
                    view!!.findViewById<TextView>(R.id.tv1).text = currentPriceStr
                    //涨跌额
                    view!!.findViewById<TextView>(R.id.tv2).text = Common.format(t.changeSum / 100f)
                    //涨跌幅
                    view!!.findViewById<TextView>(R.id.tv3).text = Common.format(t.changeRatio / 100f) + "%"

                    // One color chosen from changType tints all three quote values.
                    val color = ContextCompat.getColor(activity!!, Common.getTextColorRes(t.changType))
                    view!!.findViewById<TextView>(R.id.tv1).setTextColor(color)
                    view!!.findViewById<TextView>(R.id.tv2).setTextColor(color)
                    view!!.findViewById<TextView>(R.id.tv3).setTextColor(color)

                    //搜索栏文字
                    view!!.findViewById<TextView>(R.id.searchEt).text = "$skuName $skuCode"
                    //跌停
                    view!!.findViewById<TextView>(R.id.downTv).text = "跌停 ${Common.format(t.limitDown / 100f)}"
                    //涨停
                    view!!.findViewById<TextView>(R.id.upTv).text = "涨停 ${Common.format(t.limitUp / 100f)}"

                    // First-issue mode. The price is fixed at stockPrice, the price buttons are
                    // disabled and lose their listeners, and the limit row is hidden. Duration is
                    // prefilled with the smaller of stockNum and stockLimitNum, and is further
                    // capped by cha when enter is 2.
                    if (t.isStockCanBuy) {
                        view!!.findViewById<TextView>(R.id.tipTv).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tipTv).text = "发行人的首批发行时间尚余${t.stockNum}秒，您可直接按发行价购买"

                        view!!.findViewById<TextView>(R.id.tvTimeTip).text = "首批发行时间每人限购${t.stockMaxNum}秒，还可以购买${t.stockLimitNum}秒"
                        view!!.findViewById<EditText>(R.id.priceEt).setText(Common.format(t.stockPrice / 100f))

                        if (enter == 2) {
                            view!!.findViewById<EditText>(R.id.durationEt).setText(minDurationNum(t))
                        } else {
                            // Takes the smaller value. Example: stockNum 20 and stockLimitNum 50
                            // prefill 20.
                            if (t.stockLimitNum > t.stockNum) {
                                view!!.findViewById<EditText>(R.id.durationEt).setText(t.stockNum.toString())
                            } else {
                                view!!.findViewById<EditText>(R.id.durationEt).setText(t.stockLimitNum.toString())
                            }
                        }

                        view!!.findViewById<EditText>(R.id.priceEt).isEnabled = false
                        view!!.findViewById<TextView>(R.id.priceDecreaseBtn).isEnabled = false
                        view!!.findViewById<TextView>(R.id.priceDecreaseBtn).setOnClickListener(null)
                        view!!.findViewById<TextView>(R.id.priceIncreaseBtn).isEnabled = false
                        view!!.findViewById<TextView>(R.id.priceIncreaseBtn).setOnClickListener(null)
                        (view!!.findViewById<TextView>(R.id.downTv).parent as ViewGroup).visibility = View.GONE
                    } else {
                        // Normal mode. The price starts at the current price, stays editable and
                        // passes through CashierInputFilter. isEnabled is set again because the
                        // same views are reused across refreshes of different items.
                        view!!.findViewById<TextView>(R.id.tipTv).visibility = View.GONE

                        view!!.findViewById<EditText>(R.id.priceEt).setText(currentPriceStr)
                        view!!.findViewById<EditText>(R.id.priceEt).isEnabled = true
                        view!!.findViewById<EditText>(R.id.priceEt).filters = arrayOf<InputFilter>(CashierInputFilter())

                        if (enter == 2) {
                            // Prefills cha when enter is 2, and 1 otherwise.
                            view!!.findViewById<EditText>(R.id.durationEt).setText(cha.toString())
                        } else {
                            view!!.findViewById<EditText>(R.id.durationEt).setText("1")
                        }

                        view!!.findViewById<TextView>(R.id.priceDecreaseBtn).isEnabled = true
                        view!!.findViewById<TextView>(R.id.priceIncreaseBtn).isEnabled = true

                        // A range of 0 hides the limit row. onClick also treats range 0 as no
                        // ceiling on price increase, and the submit check skips the limits unless
                        // range is above 0.
                        if (t.range == 0) {
                            (view!!.findViewById<TextView>(R.id.downTv).parent as ViewGroup).visibility = View.GONE
                        } else {
                            (view!!.findViewById<TextView>(R.id.downTv).parent as ViewGroup).visibility = View.VISIBLE
                        }
                    }
                    val buys = t.buyApply
                    //买入列表
                    if (buyItemAdapter == null) {
                        // Adapters are created once. Later refreshes only replace their items.
                        setBuyRecyclerView()
                    }
                    buyItemAdapter?.setItems(getBuyList(buys))

                    // Read from the field that was just set to t, so this is the same list as
                    // t.sellApply.
                    val sells = buyOrSellInfo?.sellApply
                    //出售列表
                    if (sellItemAdapter == null) {
                        setSellRecyclerView()
                    }
                    sellItemAdapter?.setItems(getSellList(sells!!))

                    //持仓列表请求
                    requestHoldList(pullableViewContainer, type, pageNum, pageSize)
                }, PullErrorConsumer(pullableViewContainer, type))
    }

    /**
     * Returns exactly five rows. The received entries are reversed and placed at the bottom, with
     * zero rows filling the top. For example, [a, b] becomes [0, 0, 0, b, a]. With five or more,
     * the first five are kept, reversed.
     */
    private fun getSellList(sellApply: List<BuyOrSellInfo.SellApplyBean>): List<BuyOrSellInfo.SellApplyBean> {
        val list = mutableListOf<BuyOrSellInfo.SellApplyBean>()
        if (sellApply.size >= 5) {
            list.addAll(sellApply.subList(0, 5).reversed())
        } else if (sellApply == null || sellApply.isEmpty()) {
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
        } else if (sellApply.size == 1) {
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(sellApply.get(0))
        } else if (sellApply.size == 2) {
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(sellApply.get(1))
            list.add(sellApply.get(0))
        } else if (sellApply.size == 3) {
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(sellApply.get(2))
            list.add(sellApply.get(1))
            list.add(sellApply.get(0))
        } else {
            // Reached only with exactly four entries.
            list.add(BuyOrSellInfo.SellApplyBean(0, 0))
            list.add(sellApply.get(3))
            list.add(sellApply.get(2))
            list.add(sellApply.get(1))
            list.add(sellApply.get(0))
        }
        return list
    }

    /**
     * Mirrors getSellList without the reversal. The received entries keep their order at the top,
     * and zero rows fill the bottom up to exactly five: [a, b] becomes [a, b, 0, 0, 0]. With five
     * or more entries, only the first five are kept.
     */
    private fun getBuyList(buys: List<BuyOrSellInfo.BuyApplyBean>): List<BuyOrSellInfo.BuyApplyBean> {
        val list = mutableListOf<BuyOrSellInfo.BuyApplyBean>()

        if (buys.size >= 5) {
            list.addAll(buys.subList(0, 5))
        } else if (buys == null || buys.isEmpty()) {
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
        } else if (buys.size == 1) {
            list.add(buys.get(0))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
        } else if (buys.size == 2) {
            list.add(buys.get(0))
            list.add(buys.get(1))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
        } else if (buys.size == 3) {
            list.add(buys.get(0))
            list.add(buys.get(1))
            list.add(buys.get(2))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
        } else {
            list.add(buys.get(0))
            list.add(buys.get(1))
            list.add(buys.get(2))
            list.add(buys.get(3))
            list.add(BuyOrSellInfo.BuyApplyBean(0, 0))
        }

        return list
    }

    /**
     * Returns the smallest of stockNum, stockLimitNum and cha as text. Example: stockNum 20,
     * stockLimitNum 50 and cha 8 give "8"; with cha 100 the result is "20".
     */
    private fun minDurationNum(t: BuyOrSellInfo): String {
        val minNum: Int = if (t.stockLimitNum > t.stockNum) {
            t.stockNum
        } else {
            t.stockLimitNum
        }

        val minDuration = if (minNum > cha) {
            cha
        } else {
            minNum
        }
        return minDuration.toString()
    }

    /**
     * A DOWN pull replaces the holdings list with the page, and any other type appends it.
     * Responses rejected by HoldListFilter change nothing, and errors go to HoldListErrorConsumer.
     */
    private fun requestHoldList(pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getHoldList(pageNum, pageSize)
                .compose<ListResponseEntity3<HoldListItem>>(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(HoldListFilter)
                .subscribe({ responseEntity ->
                    if (type == PullType.DOWN) {
                        setItems(responseEntity.list)
                    } else {
                        addAll(responseEntity.list)
                    }
                }, HoldListErrorConsumer)
    }

    /**
     * Handles the five buttons wired in onResumeLazy. It reads both fields first, turning an empty
     * field into "0". It then compares the clicked view by identity with each button, so only one
     * branch runs per click.
     */
    override fun onClick(view: View) {
        Logger.i(TAG, "onClick()")
        // Without a quote there are no limits to check against, so clicks are ignored.
        if (buyOrSellInfo == null) return
        var price = this.view!!.findViewById<EditText>(R.id.priceEt).text.toString()//当期价格
        if (price.length == 0) {
            price = "0"
        }
        var duration = this.view!!.findViewById<EditText>(R.id.durationEt).text.toString()//时长
        if (duration.isEmpty()) {
            duration = "0"
        }
        //价格减
        if (view === this.view!!.findViewById<TextView>(R.id.priceDecreaseBtn)) {
            // Works in hundredths: "12.34" becomes 1234, steps down to 1233 and shows 12.33. The
            // price decreases only while it is above both limitDown and 0, so it can reach either
            // bound but never go under it.
            var idx = Math.round(price.toDouble() * 100)
            if (idx > buyOrSellInfo!!.limitDown && idx > 0) {
                idx--
                val priceText = Common.format(idx / 100f)
                this.view!!.findViewById<EditText>(R.id.priceEt).setText(priceText)
                this.view!!.findViewById<EditText>(R.id.priceEt).setSelection(priceText.length, priceText.length)
            }
            //价格加
        } else if (view === this.view!!.findViewById<TextView>(R.id.priceIncreaseBtn)) {
            // Takes the same one-hundredth step upward. With range 0 there is no ceiling;
            // otherwise the price increases only while it is below limitUp.
            var idx = price.toFloat() * 100
            if (buyOrSellInfo!!.range == 0) {
                idx++
                val priceText = Common.format(idx / 100f)
                this.view!!.findViewById<EditText>(R.id.priceEt).setText(priceText)
                this.view!!.findViewById<EditText>(R.id.priceEt).setSelection(priceText.length, priceText.length)
            } else {
                if (idx < buyOrSellInfo!!.limitUp) {
                    idx++
                    val priceText = Common.format(idx / 100f)
                    this.view!!.findViewById<EditText>(R.id.priceEt).setText(priceText)
                    this.view!!.findViewById<EditText>(R.id.priceEt).setSelection(priceText.length, priceText.length)
                }
            }
            //时长减
        } else if (view === this.view!!.findViewById<TextView>(R.id.durationDecreaseBtn)) {
            // Steps down by one and stops at 0. It also restores tv_color on the increase button,
            // which the branch below switches to tv_color9 at the cap.
            var idx = duration.toLong()
            if (idx > 0) {
                idx--
                val durationCurrent = idx.toString()
                this.view!!.findViewById<EditText>(R.id.durationEt).setText(durationCurrent)
                this.view!!.findViewById<EditText>(R.id.durationEt).setSelection(durationCurrent.length, durationCurrent.length)
            }
            this.view!!.findViewById<TextView>(R.id.durationIncreaseBtn).setTextColor(resources.getColor(R.color.tv_color))
            //时长加
        } else if (view === this.view!!.findViewById<TextView>(R.id.durationIncreaseBtn)) {
            val idx = duration.toLong()
            // In first-issue mode the increase stops at stockLimitNum, and the button text turns
            // tv_color9 to show the cap. In normal mode this branch has no cap.
            if (buyOrSellInfo!!.isStockCanBuy) {
                if (idx >= buyOrSellInfo!!.stockLimitNum) {
                    this.view!!.findViewById<TextView>(R.id.durationIncreaseBtn).setTextColor(resources.getColor(R.color.tv_color9))
                } else {
                    val durationCurrent = (idx + 1).toString()
                    this.view!!.findViewById<EditText>(R.id.durationEt).setText(durationCurrent)
                    this.view!!.findViewById<EditText>(R.id.durationEt).setSelection(durationCurrent.length, durationCurrent.length)
                    this.view!!.findViewById<TextView>(R.id.durationIncreaseBtn).setTextColor(resources.getColor(R.color.tv_color))
                }
            } else {
                val durationCurrent = (idx + 1).toString()
                this.view!!.findViewById<EditText>(R.id.durationEt).setText(durationCurrent)
                this.view!!.findViewById<EditText>(R.id.durationEt).setSelection(durationCurrent.length, durationCurrent.length)
            }
            //提交订单
        } else if (view === this.view!!.findViewById<TextView>(R.id.buyBtn)) {
            // Converts the price field to hundredths: "12.34" times "100", then to float, then to
            // long, gives 1234. Any parse failure leaves the value at 0, which the next check
            // rejects.
            var priceTrue: Long = 0
            try {
                val priceTrueStr = DecimalUtils.multiply(this.view!!.findViewById<EditText>(R.id.priceEt).text.toString(), "100")
                priceTrue = priceTrueStr.toFloat().toLong()

                Logger.e(TAG, "-----数据-----------" + priceTrue)
            } catch (e: Exception) {
                Logger.e(TAG, "", e)
            }

            if (priceTrue == 0L) {
                ToastUtils.showToast(activity, "价格为0，你逗我么？")
                return
            }

            //判断跌停涨停
            if (!buyOrSellInfo!!.isStockCanBuy && buyOrSellInfo!!.range > 0) {
                if (priceTrue < buyOrSellInfo!!.limitDown) {
                    ToastUtils.showToast(activity, "购买单价不能低于跌停价格")
                    return
                }
                if (priceTrue > buyOrSellInfo!!.limitUp) {
                    ToastUtils.showToast(activity, "购买单价不能高于涨停价格")
                    return
                }
            }


            // Uses the duration string read at the top, where an empty field already became "0".
            // Text that cannot be parsed also ends at 0 and is rejected.
            var durationReal: Long = 0
            try {
                durationReal = duration.toLong()
            } catch (e: Exception) {
                Logger.e(TAG, "", e)
            }

            if (durationReal == 0L) {
                ToastUtils.showToast(activity, "请输入要购买的时长")
                return
            }

            // Shows the confirmation dialog at the bottom. BuyClickHandler receives the checked
            // price in hundredths and the duration, and ChargeClickHandler receives the fragment
            // and the activity.
            BuyDialog(
                    activity!!,
                    buyOrSellInfo!!.name,
                    buyOrSellInfo!!.code,
                    priceTrue,
                    durationReal,
                    buyOrSellInfo!!.poundage,
                    BuyClickHandler(this, activity!!, priceTrue, durationReal),
                    ChargeClickHandler(this, activity!!)
            ).show(Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Builds the floating search list and adds it to the body, positioned from searchEt's left,
     * bottom and measured size. It must therefore run after searchEt has been laid out, or the
     * width and offsets are 0. Tapping a result hides the list, switches skuId and reloads as a
     * DOWN pull of page 1 with size 10.
     */
    internal fun createSearchResultRecyclerView() {
        //创建一个RecycleView
        val recyclerView = RecyclerView(activity!!)
        recyclerView.background = ContextCompat.getDrawable(activity!!, R.drawable.shape_search_result_panel)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(DividerItemDecoration(activity!!, DividerItemDecoration.VERTICAL))
        val adapter = SearchResultAdapter(emptyList())
        adapter.setOnItemClickListener(object : OnItemClickListener<SearchSkuData, ItemViewHolder> {
            override fun onItemClick(holder: ItemViewHolder, position: Int, item: SearchSkuData) {
                searchResultRecyclerView!!.visibility = View.GONE
                skuId = item.skuId
                onRefreshOrLoadMore(pullableViewContainer, PullType.DOWN, 1, 10)
            }
        })
        this.searchItemAdapter = adapter
        recyclerView.adapter = adapter

        //宽度 = 搜索框的测量宽度
        val width = view!!.findViewById<TextView>(R.id.searchEt).measuredWidth
        val layoutParams = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = view!!.findViewById<TextView>(R.id.searchEt).left
        // Places the list below the field with extra space. Example: bottom 120 and measuredHeight
        // 48 give a topMargin of 188.
        layoutParams.topMargin = view!!.findViewById<TextView>(R.id.searchEt).bottom + view!!.findViewById<TextView>(R.id.searchEt).measuredHeight + 20
        addViewInBody(recyclerView, layoutParams)
        searchResultRecyclerView = recyclerView
    }

    //========================== 买入价格列表 =============================

    private fun setBuyRecyclerView() {
        // Attaches an empty BuyApplyAdapter to buyRecyclerView and keeps it in buyItemAdapter, so
        // onRefreshOrLoadMore creates it only once.
        val rv = view!!.findViewById<RecyclerView>(R.id.buyRecyclerView)
        rv.layoutManager = LinearLayoutManager(activity)
        val adapter = BuyApplyAdapter(emptyList())
        buyItemAdapter = adapter
        rv.adapter = adapter
    }

    //============================ 卖出价格列表 ===============================

    private fun setSellRecyclerView() {
        // Attaches an empty SellApplyAdapter to sellRecyclerView and keeps it in sellItemAdapter,
        // so it is created only once.
        val rv = view!!.findViewById<RecyclerView>(R.id.sellRecyclerView)
        rv.layoutManager = LinearLayoutManager(activity)
        val adapter = SellApplyAdapter(emptyList())
        sellItemAdapter = adapter
        rv.adapter = adapter
    }

    /**
     * Row views for the holdings list that the base fragment manages.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.fragment_trade_hold_list_item, viewGroup)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: HoldListItem) {
        holder.id(R.id.fragment_trade_hold_list_item_avatar).imageRound(item.avatar, R.drawable.user_icon_default, 10)
        holder.id(R.id.fragment_trade_hold_list_item_name).text(item.name)
        holder.id(R.id.fragment_trade_hold_list_item_code).text(item.code)

        // Money fields are hundredths and are shown divided by 100. Profit and the ratio share a
        // color chosen from changeType.
        holder.id(R.id.fragment_trade_hold_list_item_1).text("盈亏：" + Common.format(item.profitLossMoney / 100f) + "元").textColorWithId(Common.getTextColorRes(item.changeType))
        // The ratio shows "---" when costPrice is 0.
        holder.id(R.id.fragment_trade_hold_list_item_2).text("盈亏比：" + if (item.costPrice == 0L) "---" else Common.format(item.profitLoss / 100f) + "%").textColorWithId(Common.getTextColorRes(item.changeType))
        holder.id(R.id.fragment_trade_hold_list_item_3).text("现价：" + Common.format(item.price / 100f) + "元/秒")
        holder.id(R.id.fragment_trade_hold_list_item_4).text("成本：" + Common.format(item.costPrice / 100f) + "元/秒")
        holder.id(R.id.fragment_trade_hold_list_item_5).text("持有：" + item.num + "秒")
        // Both the held and the available rows display item.num.
        holder.id(R.id.fragment_trade_hold_list_item_6).text("可用：" + item.num + "秒")

        // The function panel is always hidden in this list.
        holder.id(R.id.fragment_trade_hold_list_item_function_panel).gone()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a successful login, reloads as a DOWN pull of page 1 with size 10, which reloads
        // the holdings as well.
        if (requestCode == Common.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            onRefreshOrLoadMore(pullableViewContainer, PullType.DOWN, 1, 10)
        }
    }

    override fun onPauseLazy() {
        super.onPauseLazy()
        // clear disposes the watchers but leaves the composite usable, so onResumeLazy can add new
        // ones.
        textDisposables.clear()
    }
}
