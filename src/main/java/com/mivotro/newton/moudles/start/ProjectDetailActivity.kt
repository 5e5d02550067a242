/*
 * Shows one project's detail page: a pull-to-refresh scroll page with a floating header, a tag
 * strip, a list of other projects and a bottom footer, plus a share button and booking flows.
 * Every resume calls refresh(), which reaches onRefreshOrLoadMore; it fetches the detail by
 * projectId, and requestOtherProjectList fills the list from projectId and skuId. A separate
 * share-info request fills shareBean and shareErrMsg, which the share button reads later. Booking
 * first fetches exchange info, then opens dialogs that collect a pay password and send an exchange
 * request; that response's code picks the next dialog or toast. The ids come from the intent or
 * from saved state and feed every request, so they must be set before any request starts.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import cn.jzvd.JZVideoPlayer
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.ProjectDetail
import com.mivotro.newton.bean.ProjectItem
import com.mivotro.newton.bean.ShareResponse
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.adapter.ItemAdapter
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.mivotro.newton.ui.stateview.StateView
import com.mivotro.newton.utils.share.ShareUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.widget.TextView
import android.widget.Toast
import com.mivotro.newton.CommonObserver
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.bean.ExchangeInfo
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder
import com.mivotro.newton.ui.dialog.CustomDialog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import org.json.JSONObject
import android.support.v7.app.AlertDialog

/**
 * List rows are ProjectItem values for the "other projects" section, bound through ItemViewHolder.
 */
class ProjectDetailActivity : PullableScrollViewRecyclerViewActivity<ProjectItem, ItemViewHolder>() {

    /**
     * Set in onCreate to the inner footerView of the footer layout and hidden there.
     */
    var footerView: View? = null
    /**
     * Id used by every request on this screen; 0 when neither the intent nor saved state supplies
     * one.
     */
    var projectId: Long = 0
    /**
     * Only sent with the other-project list request and passed on to new detail screens.
     */
    var skuId: Long = 0
    var skuBean: ProjectDetail.SkuBean? = null
    private var shareBean: ShareResponse? = null
    var shareErrMsg = "请稍候重试"
    /**
     * Created by setupStateView with a loading message and added into the page body.
     */
    var stateView: StateView? = null

    /**
     * Both ids are saved so a recreated activity reloads the same project and sku instead of
     * falling back to the intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_PROJECT_ID, projectId)
        outState.putLong(KEY_SKU_ID, skuId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh launch reads ids from the intent; a recreation reads them from saved state. A
        // missing key yields 0 in both paths.
        if (savedInstanceState == null) {
            intent?.let {
                projectId = it.getLongExtra(KEY_PROJECT_ID, 0);
                skuId = it.getLongExtra(KEY_SKU_ID, 0);
            }

        } else {
            projectId = savedInstanceState.getLong(KEY_PROJECT_ID, 0);
            skuId = savedInstanceState.getLong(KEY_SKU_ID, 0);
        }

        // The floating header must be added before the findViewById calls below, which look up the
        // return and share buttons inside it.
        addContentView(R.layout.activity_project_detail_float_header)

        click(findViewById<ImageView>(R.id.returnBtn)).subscribe {
            finish()
        }

        // shareBean stays null until the share request succeeds. Until then the toast shows either
        // the default message or the server's message from the failed response.
        click(findViewById<ImageView>(R.id.shareBtn)).subscribe { view ->
            shareBean?.let {
                // Html.fromHtml turns the HTML details into plain text for the share content; the
                // image, link and title come straight from the response.
                ShareUtils.getInstance(this@ProjectDetailActivity, view)
                        .setContnet(Html.fromHtml(it.details).toString())
                        .setUMImageUrl(it.picUrl)
                        .setTargetUrl(it.shareUrl)
                        .setTitle(it.title)
                        .share()
                // The analytics event is only recorded when share data exists and sharing actually
                // starts.
                MobclickAgent.onEvent(this@ProjectDetailActivity, "hm_programshare")
            } ?: showToast(shareErrMsg)
        }
        // The first layout is placed above the list and the rule link layout below it, so both
        // scroll with the list.
        setViewBeforeBody(R.layout.activity_project_detail_1)
        setViewAfterBody(R.layout.rule_link)
        recyclerView.setBackgroundColor(Color.WHITE)

        // The list lives inside the pullable ScrollView. With nested scrolling off, the list
        // scrolls with the page instead of scrolling on its own.
        recyclerView.isNestedScrollingEnabled = false
        // Clears the list's item decorations so rows are drawn with no dividers.
        clearItemDecorations()
        // Only pull-down refresh is used. The detail page has no further pages to load.
        canPullUp(false)

        //标签
        val tagsRecyclerView = findViewById<RecyclerView>(R.id.tagsRecyclerView)
        // Tags are laid out in rows from the start edge and wrap onto new lines when a row is
        // full.
        val flexboxLayoutManager = FlexboxLayoutManager(me())
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        tagsRecyclerView.layoutManager = flexboxLayoutManager
        // The adapter starts with no items; each tag string is bound as the text of one label
        // view.
        tagsRecyclerView.adapter = object : ItemAdapter<String, ItemViewHolder>(null) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                return ItemViewHolder.newInstance(R.layout.label_list_item, parent)
            }

            override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: String) {
                holder.id(R.id.label_list_item_text).text(item)
            }
        }

        //提示信息布局
        val footer = layoutInflater.inflate(R.layout.activity_project_detail_2, contentView, false)
        this.footerView = footer.findViewById(R.id.footerView)
        // INVISIBLE, unlike GONE, keeps the footer's space in the layout while it is hidden.
        this.footerView?.visibility = View.INVISIBLE
        contentView.addView(footer, Gravity.BOTTOM, 0, 0)

        //获取分享信息
        HttpRequest.getShareInfo(projectId, 0, 2)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { resp ->
                    when (resp.code) {
                        // Only code 1 counts as success. Any other code is dropped here, and its
                        // message becomes the text shown when share is tapped.
                        1 -> true
                        else -> {
                            shareErrMsg = resp.message
                            false
                        }
                    }
                }
                .subscribe(
                        { resp ->
                            findViewById<ImageView>(R.id.shareBtn).visibility = View.VISIBLE
                            // The share button becomes visible only after a successful response.
                            // The share data is stored at the same time.
                            shareBean = resp.data
                        },
                        { CommonHttpRequestCallback.onError(it) })
        // Runs last in onCreate, so the loading view is added after the page's other views exist.
        setupStateView()
    }

    /**
     * Shows the loading indicator right away, before any detail data arrives.
     */
    private fun setupStateView() {
        stateView = StateView(this).apply {
            showProgress("拼命加载数据中...")
        }
        addViewInBody(stateView)
    }

    /**
     * The detail request ignores pageNum and pageSize and always reloads the whole project; those
     * values only go to the predicate and error consumer that manage the pull state.
     */
    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, pullType: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getProjectDetail(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(
                        RefreshPredicate(this, pullableViewContainer, pullType, pageNum, pageSize)
                ).subscribe(
                        RefreshOrLoadMoreSuccessConsumer(this, pullType, this, pullableViewContainer),
                        RefreshOrLoadMoreErrorConsumer(this, pullableViewContainer, pullType, pageNum, pageSize)
                )
    }

    /**
     * 查询其它项目列表
     */
    fun requestOtherProjectList(baseActivity: BaseActivity, pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType) {
        // The pull state ends before the other-project request starts, so the refresh indicator
        // does not wait on this secondary list.
        pullableViewContainer.finishRequestSuccess(type)
        // The other-project list is keyed by both the current project and sku; a successful result
        // replaces the list's items through setItems.
        HttpRequest.getProjectList(projectId, skuId)
                .compose(baseActivity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val dataList = it.data
                    // A null or empty list hides the whole "other projects" section rather than
                    // showing it empty.
                    if (dataList != null && !dataList.isEmpty()) {
                        findViewById<LinearLayout>(R.id.otherProjectLayout).visibility = View.VISIBLE
                        setItems(dataList)
                    } else {
                        findViewById<LinearLayout>(R.id.otherProjectLayout).visibility = View.GONE
                    }
                }, RequestOtherProjectListErrorConsumer(baseActivity))
    }

    /**
     * Every row of the other-project list uses the same item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.fragment_project_list_item_1, parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: ProjectItem) {
        // The default drawable is passed with the icon URL, so the row still has an image when the
        // URL is missing or fails to load.
        holder.id(R.id.fragment_project_list_item_1_icon).image(item.indexPicUrl, com.mivotro.newton.R.drawable.image_default)
        holder.id(R.id.fragment_project_list_item_1_title).text(item.name)
        holder.id(R.id.fragment_project_list_item_1_summary).text(item.subtitle)
        // Remaining count is num minus useNum; for example, num 10 and useNum 3 shows "剩余7份".
        holder.id(R.id.tvType).text("剩余" + (item.num - item.useNum).toString() + "份")
        // The color, background and visibility are set on every bind, so a reused holder never
        // keeps another row's styling.
        holder.id(R.id.tvType).textColorWithId(R.color.tv_color9)
        holder.id(R.id.tvType).background(R.color.white)
        holder.id(R.id.tvType).visibility(View.VISIBLE)
    }

    /**
     * The base handler runs first, then the new screen opens.
     */
    override fun onItemClick(holder: ItemViewHolder?, position: Int, projectItem: ProjectItem) {
        super.onItemClick(holder, position, projectItem)
        // Opens a new detail screen for the tapped item on top of this one. Its ids come from the
        // item.
        start(this, projectItem.id, projectItem.skuId)
    }

    /**
     * JZVideoPlayer.backPress returns true when the player handled the press itself; only
     * otherwise does the activity handle back and close.
     */
    override fun onBackPressed() {
        //判断视频是否全屏，是就得到竖屏
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // All players are released on pause, so video does not keep playing once the screen is
        // left.
        JZVideoPlayer.releaseAllVideos()
    }

    /**
     * Login started from this screen returns here. Other request codes, such as the pay-password
     * one, only reach the base handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Booking is retried only when the login screen returns RESULT_OK for this request code.
        if (requestCode == Common.REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                performBook(projectId)
            }
        }
    }

    /**
     * The exchange info response goes through the shared filter, which drops failed responses.
     * PerformBookResultMapper turns the response into ExchangeInfo, and BookProjectConsumer opens
     * the booking dialogs. It is also called after a successful login, using the activity's own
     * projectId.
     */
    fun performBook(projectId: Long) {
        HttpRequest.getExchangeInfo(projectId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(me(), it) }
                .map(PerformBookResultMapper)
                .subscribe(
                        BookProjectConsumer(projectId),
                        { CommonHttpRequestCallback.onError(me(), it) })
    }

    /**
     * This uses the same exchange request as performBook but a different mapper and success
     * handler, which also receive projectType.
     */
    fun performOtherProject(projectId: Long, projectType: Int) {
        // ExchangeInfoExtractor throws on a response with no data, so such a response ends in the
        // error handler instead of reaching the consumer.
        HttpRequest.getExchangeInfo(projectId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(me(), it) }
                .map(ExchangeInfoExtractor)
                .subscribe(
                        PerformOtherProjectConsumer(this, projectType, projectId),
                        { CommonHttpRequestCallback.onError(me(), it) })
    }

    /**
     * Both the user refresh and the detail reload run again each time the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        // Cached user info is refreshed on each resume, and only when a user is logged in.
        if (UserManager.hasUserLogin()) {
            HttpRequest.getUserInfo()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { CommonHttpRequestCallback.filter(this@ProjectDetailActivity, it) }
                    .subscribe {
                        // Only responses that pass the shared filter are saved. This subscribe has
                        // no error handler.
                        UserManager.saveUserInfoToFile(this@ProjectDetailActivity, it.data)
                    }
        }

        // This runs on every resume, not only the first, so the detail is reloaded after returning
        // from login or another screen.
        refresh()
    }

    companion object {

        /**
         * Class simple name, kept for logging.
         */
        internal val TAG = ProjectDetailActivity::class.java.simpleName

        /**
         * The same keys are used for intent extras, saved state and the start helpers, so all
         * three stay in step.
         */
        private val KEY_PROJECT_ID = "projectId"
        private val KEY_SKU_ID = "skuId"

        /**
         * Started from an Activity, the new screen joins the caller's task, so no flag is needed.
         */
        fun start(activity: Activity, projectId: Long, skuId: Long) {
            val intent = Intent(activity, ProjectDetailActivity::class.java)
            intent.putExtra(KEY_PROJECT_ID, projectId)
            intent.putExtra(KEY_SKU_ID, skuId)
            activity.startActivity(intent)
        }

        /**
         * A non-Activity context has no task to join, so NEW_TASK is required to start the
         * activity from it.
         */
        fun start(context: Context, projectId: Long, skuId: Long) {
            val intent = Intent(context, ProjectDetailActivity::class.java)
            intent.putExtra(KEY_PROJECT_ID, projectId)
            intent.putExtra(KEY_SKU_ID, skuId)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }


    /**
     * buyState 1 or 2 opens the booking flow. The chain is booking dialog, then a pay-password
     * check, then the password dialog, then the exchange request. Any other buyState opens the
     * purchase dialog with the current skuBean, which may be null.
     */
    private inner class BookProjectConsumer(private val projectId: Long) : Consumer<ExchangeInfo> {
        override fun accept(it: ExchangeInfo) {
            when (it.buyState) {
                // The booking dialog's callback receives the dialog itself plus the phone number
                // and remark that are sent with the exchange request.
                1, 2 -> BookProjectDialog(me(), it, PerformBookDialogAction(this@ProjectDetailActivity, it)) { bookProjectDialog, phoneNumber, remark ->
                    //检查是否设置了支付密码，如果没设置则提示去设置
                    Common.checkHasSetPayPasswordBC(me()) {
                        // Runs only after checkHasSetPayPasswordBC allows it; the callback gets
                        // the entered password.
                        val tradePayPasswordDialog = TradePayPasswordDialog(me()) { tradePayPasswordDialog, password ->
                            tradePayPasswordDialog.dismiss()
                            // Both input dialogs close before the progress dialog appears; error
                            // codes 1201 and 1104 may show the password dialog again.
                            bookProjectDialog.dismiss()
                            val progressDialog = CircleProgressDialogBuilder(me()).setMessage("预约中").create()
                            // A fixed window size is set for the progress dialog before it is
                            // shown.
                            progressDialog.setWindowWidth(300)
                            progressDialog.setWindowHeight(400)
                            progressDialog.setCancelable(false)//在请求网络时，不允许取消

                            progressDialog.show(Gravity.CENTER, 0, 0)
                            // The password is sent only as the hash returned by Common.md5, never
                            // as entered.
                            HttpRequest.exchange(projectId, phoneNumber, remark, Common.md5(password))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .filter {
                                        // Codes 1200, 1201 and 1104 are fully handled here and
                                        // stop the stream. Code 1 passes. Any other code closes
                                        // both input dialogs and passes on, so the next filter
                                        // decides what to show.
                                        when (it.code) {
                                            1200 -> {//未设置过支付密码
                                                progressDialog.dismiss()
                                                bookProjectDialog.dismiss()

                                                SetPayPasswordTipDialog(me()) {
                                                    SetPayPasswordActivity.startForResult(me(), Common.REQUEST_CODE_SET_PAY_PASSWORD)
                                                }.apply {
                                                    setInAnimation(AnimationInflater.loadAnimation(me(), R.anim.cd_animation_shake))
                                                }.show()
                                                false
                                            }
                                            1201 -> {//交易密码错误
                                                progressDialog.dismiss()
                                                // retry() decides whether the password dialog opens
                                                // again for another attempt; when it returns false,
                                                // both dialogs close and a toast reports that all
                                                // chances are used.
                                                if (tradePayPasswordDialog.retry()) {
                                                    tradePayPasswordDialog.show()
                                                } else {
                                                    tradePayPasswordDialog.dismiss()
                                                    bookProjectDialog.dismiss()

                                                    UIUtil.makeToast(me(), "5次机会已经用完", Toast.LENGTH_LONG).show()
                                                }
                                                false
                                            }
                                            // The limit dialog reads a minute count from the
                                            // "time" field of the response data, parsed as JSON,
                                            // and tells the user to retry after that many minutes.
                                            1104 -> {
                                                progressDialog.dismiss()

                                                TradeBuyPwdLimitDialog(me()) {
                                                    tradePayPasswordDialog.dismiss()
                                                    bookProjectDialog.dismiss()
                                                }.apply {
                                                    show()
                                                    // it.data is turned into a string and parsed as a
                                                    // JSON object; getInt("time") must find an integer
                                                    // there.
                                                    val minute = JSONObject(it.data.toString()).getInt("time")
                                                    val minuteTV = findViewById<TextView>(R.id.minuteTV)
                                                    minuteTV.text = "为保证您的账户安全，请${minute}分钟后再重试。"
                                                }
                                                false
                                            }
                                            1 -> true
                                            else -> {
                                                tradePayPasswordDialog.dismiss()
                                                bookProjectDialog.dismiss()
                                                true
                                            }
                                        }
                                    }
                                    .filter { CommonHttpRequestCallback.filter(progressDialog, it) }
                                    .subscribe(object : CommonObserver<ResponseEntity<*>>() {
                                        // The dismiss listener is attached only once the
                                        // subscription exists. Only then is the dialog made
                                        // cancelable, so cancelling or dismissing the progress
                                        // dialog disposes the request.
                                        override fun onSubscribe(d: Disposable) {
                                            super.onSubscribe(d)
                                            //当对话框关闭时，取消网络请求
                                            progressDialog.setOnDismissListener {
                                                if (!d.isDisposed) {
                                                    d.dispose()
                                                }
                                            }
                                            progressDialog.setCancelable(true)
                                        }

                                        // A successful exchange closes all three dialogs, confirms
                                        // with a toast and opens the list of booked projects.
                                        override fun onNext(responseEntity: ResponseEntity<*>) {
                                            progressDialog.dismiss()
                                            tradePayPasswordDialog.dismiss()
                                            bookProjectDialog.dismiss()
                                            UIUtil.makeToast(me(), "预约成功", Toast.LENGTH_SHORT).show()
                                            MyBookProjectListActivity.start(me())
                                        }

                                        // The error goes to the shared handler with the progress
                                        // dialog, and both input dialogs are closed.
                                        override fun onError(e: Throwable) {
                                            CommonHttpRequestCallback.onError(progressDialog, e)
                                            tradePayPasswordDialog.dismiss()
                                            bookProjectDialog.dismiss()
                                        }
                                    })
                        }
                        tradePayPasswordDialog.show(Gravity.BOTTOM, 0, 0)
                    }
                }.show(Gravity.BOTTOM, 0, 0)

                else -> PurchaseProjectDialog(me(), it, skuBean).show(Gravity.BOTTOM, 0, 0)
            }
        }
    }

    /**
     * Unwraps the payload of an exchange-info response; the !! turns a missing payload into an
     * exception, which Rx routes to the subscriber's error handler.
     */
    private object ExchangeInfoExtractor : Function<ResponseEntity<ExchangeInfo>, ExchangeInfo> {
        override fun apply(it: ResponseEntity<ExchangeInfo>): ExchangeInfo {
            return it.data!!
        }
    }

    /**
     * Handles the same exchange result codes as the inline filter in BookProjectConsumer, but
     * closes a BookOtherDialog. On code 1 it also locks the progress dialog.
     */
    private class TradePayResultPredicate constructor(
            private val activity: BaseActivity,
            private val bookOtherDialog: BookOtherDialog,
            private val progressDialog: CustomDialog,
            private val tradePayPasswordDialog: TradePayPasswordDialog
    ) : Predicate<ResponseEntity<Any>> {
        override fun test(it: ResponseEntity<Any>): Boolean =
                when (it.code) {
                    1200 -> {//未设置过支付密码
                        progressDialog.dismiss()
                        bookOtherDialog.dismiss()
                        SetPayPasswordTipDialog(activity) {
                            SetPayPasswordActivity.startForResult(activity, Common.REQUEST_CODE_SET_PAY_PASSWORD)
                        }.apply {
                            setInAnimation(AnimationInflater.loadAnimation(activity, R.anim.cd_animation_shake))
                        }.show()
                        false
                    }
                    1201 -> {//交易密码错误
                        progressDialog.dismiss()
                        if (tradePayPasswordDialog.retry()) {
                            tradePayPasswordDialog.show()
                        } else {
                            tradePayPasswordDialog.dismiss()
                            bookOtherDialog.dismiss()
                            UIUtil.makeToast(activity, "5次机会已经用完", Toast.LENGTH_LONG).show()
                        }
                        false
                    }

                    1104 -> {
                        progressDialog.dismiss()
                        TradeBuyPwdLimitDialog(activity) {
                            tradePayPasswordDialog.dismiss()
                            bookOtherDialog.dismiss()
                        }.apply {
                            show()
                            val minute = JSONObject(it.data.toString()).getInt("time")
                            val minuteTV = findViewById<TextView>(R.id.minuteTV)
                            minuteTV.text = "为保证您的账户安全，请${minute}分钟后再重试。"
                        }
                        false
                    }

                    1 -> {
                        // On success the progress dialog stays open and can no longer be cancelled
                        // by back or an outside touch, so the user cannot dismiss it while later
                        // handling runs.
                        progressDialog.setCancelable(false)
                        progressDialog.setCanceledOnTouchOutside(false)
                        tradePayPasswordDialog.dismiss()
                        bookOtherDialog.dismiss()
                        true
                    }

                    else -> {
                        // Unknown codes close the input dialogs but still pass, leaving the
                        // progress dialog for downstream handling.
                        tradePayPasswordDialog.dismiss()
                        bookOtherDialog.dismiss()
                        true
                    }
                }
    }

    /**
     * Works out how much must be topped up before exchanging, then opens ChargeActivity with that
     * amount under "money". The intent is started here and also returned to the caller.
     */
    inner class ChargeIntentAction constructor(private val info: ExchangeInfo) : (BookOtherDialog) -> Intent {
        override fun invoke(dialog: BookOtherDialog): Intent {
            val intent = Intent(this@ProjectDetailActivity, ChargeActivity::class.java)
            //需充值金额 = 兑换总价 - 余额
            val money = (Common.format(info.projectExchangeTime * info.skuWorth / 100.0f).toFloat()
                    - Common.format(info.balance / 100.0f).toFloat())
            intent.putExtra("money", Common.format(money))
            startActivity(intent)
            return intent
        }
    }
}

/**
 * projectType 3 goes straight to BookOtherDialog with a charge action and OtherProjectBookAction.
 * Every other type first checks the user's score against the exchange cost, then runs its own
 * password and exchange chain.
 */
internal class PerformOtherProjectConsumer(private val projectDetailActivity: ProjectDetailActivity,
                                           private val projectType: Int,
                                           private val projectId: Long) : Consumer<ExchangeInfo> {
    override fun accept(exchangeInfo: ExchangeInfo) {
        if (projectType == 3) {
            BookOtherDialog(projectDetailActivity.me(), projectType, exchangeInfo, projectDetailActivity.ChargeIntentAction(exchangeInfo),
                    OtherProjectBookAction(OtherProjectStep(projectDetailActivity, projectId))).show(Gravity.BOTTOM, 0, 0)
        } else {
            // The !! throws when no user info is cached, so this path expects a logged-in user
            // whose info has been loaded.
            val score = UserManager.userInfo!!.score
            // For example, score 50 against projectExchangeTime 80 shows the shortfall alert,
            // while a score of 80 or more opens the booking dialog.
            if (score < exchangeInfo.projectExchangeTime) {
                //积分不够
                AlertDialog.Builder(projectDetailActivity)
                        .setMessage("您的积分不足，再去邀请几个好友赚取积分吧")
                        .setPositiveButton("赚取积分", OtherProjectInviteListener(OtherProjectStep(projectDetailActivity, projectId)))
                        .setNegativeButton("取消") { dialog, which ->
                }.show()
            } else {
                // For these types the first dialog callback does nothing; only the confirm
                // callback, which gets the phone number and remark, starts the booking.
                BookOtherDialog(projectDetailActivity.me(), projectType, exchangeInfo, { bookOtherDialog: BookOtherDialog ->

                }, { bookOtherDialog: BookOtherDialog, phoneOtherNumber: String, remarkOther: String ->
                    val activity = projectDetailActivity.me()
                    Common.checkHasSetPayPasswordBC(activity) {
                        TradePayPasswordDialog(activity) { tradePayPasswordDialog: TradePayPasswordDialog,
                                                          password: String ->
                            tradePayPasswordDialog.dismiss()
                            bookOtherDialog.dismiss()
                            //预约
                            val progressDialog = CircleProgressDialogBuilder(activity)
                                    .setMessage("预约中")
                                    .create()
                            progressDialog.setWindowWidth(300)
                            progressDialog.setWindowHeight(400)
                            progressDialog.setCancelable(false)
                            progressDialog.show(Gravity.CENTER, 0, 0)
                            //预约
                            HttpRequest.exchange(projectId,
                                    phoneOtherNumber, remarkOther, Common.md5(password))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .filter {
                                        responseEntity ->
                                        if (responseEntity.getCode() < 0 || responseEntity.getCode() == 21000) {
                                            UIUtil.makeToast(activity,
                                                    responseEntity.getMessage(), Toast.LENGTH_SHORT).show()
                                            progressDialog.dismiss()
                                            tradePayPasswordDialog.dismiss()
                                            bookOtherDialog.dismiss()
                                            false
                                        } else {
                                            true
                                        }
                                    }
                                    .filter {
                                        responseEntity ->
                                        if (responseEntity.getCode() == 1) {
                                            progressDialog.dismiss()
                                            true
                                        } else {
                                            UIUtil.makeToast(progressDialog.context,
                                                    responseEntity.getMessage(), Toast.LENGTH_SHORT).show()
                                            progressDialog.dismiss()
                                            false
                                        }
                                    }.subscribe(object : CommonObserver<ResponseEntity<*>>() {
                                override fun onSubscribe(d: Disposable) {
                                    super.onSubscribe(d)
                                    // Any dismissal disposes the request, including the one done
                                    // in onNext after success.
                                    progressDialog.setOnDismissListener {
                                        d.dispose()
                                    }
                                    // Cancel is enabled only now, once a dismissal can dispose the
                                    // running request.
                                    progressDialog.setCancelable(true)
                                }

                                // Success closes all dialogs, confirms with a toast and opens the
                                // booked-project list.
                                override fun onNext(responseEntity: ResponseEntity<*>) {
                                    progressDialog.dismiss()
                                    tradePayPasswordDialog.dismiss()
                                    bookOtherDialog.dismiss()
                                    UIUtil.makeToast(activity, "预约成功", Toast.LENGTH_SHORT).show()
                                    MyBookProjectListActivity.start(projectDetailActivity.me())
                                }

                                // The progress dialog is closed here as well, after the shared
                                // handler has used it.
                                override fun onError(e: Throwable) {
                                    CommonHttpRequestCallback.onError(progressDialog, e)
                                    tradePayPasswordDialog.dismiss()
                                    bookOtherDialog.dismiss()
                                    progressDialog.dismiss()
                                }
                            })
                        }.show(Gravity.BOTTOM, 0, 0)
                    }
                }).show(Gravity.BOTTOM, 0, 0)
            }
        }
    }
}

/**
 * Sends errors from the other-project list request to the shared HTTP error handler with the
 * owning activity.
 */
internal class RequestOtherProjectListErrorConsumer(private val baseActivity: BaseActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        CommonHttpRequestCallback.onError(baseActivity, throwable)
    }
}
