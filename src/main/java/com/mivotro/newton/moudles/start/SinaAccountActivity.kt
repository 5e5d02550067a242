/*
 * Shows the balance of a Sina account and lets the user move a typed amount either to a BlackCat
 * account or to a bound bank card. onRefreshOrLoadMore, the pull-to-refresh callback, loads the
 * balance and writes it into sumTv, which the "all" button then copies into the amount field. Both
 * transfer buttons turn the field into whole cents, send the request off the main thread, and open
 * the returned redirect URL in WebViewActivity on the main thread. A header button opens
 * SinaTradeDetailListActivity, and onResume and onPause report the page to MobclickAgent.
 */
package com.mivotro.newton.moudles.start

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.log.Logger
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.list.PullableScrollViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.view.TextBtn
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SinaAccountActivity : PullableScrollViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("新浪账户")

        // setRightViewStrategy returns the BaseView whose rightBtnClickObservable emits clicks on
        // this header button. The anonymous TextBtn keeps the button its parent builds and only
        // changes the label and the color.
        val baseView: BaseView = contentView.setRightViewStrategy(object : TextBtn() {
            override fun onCreateView(headView: RelativeLayout?): Button {
                val button = super.onCreateView(headView)
                button.text = "明细"
                button.setTextColor(Color.parseColor("#FFAC12"))
                return button
            }
        })

        baseView.rightBtnClickObservable.subscribe {
            startActivity(Intent(me(), SinaTradeDetailListActivity::class.java))
        }

        pullableViewContainer.setDefaultLayout()

        // The layout is inflated with attachToRoot false, so the parent only supplies layout
        // params and addViewInScrollView decides where the view is placed.
        addViewInScrollView(layoutInflater.inflate(R.layout.activity_sina_account, pullableViewContainer, false))

        // The help icon opens the H5 page at H5Url.sinaPayInfoUrl.
        click(findViewById<ImageView>(R.id.helpBtn)).subscribe {
            WebViewActivity.start(this,
                    H5Url.sinaPayInfoUrl,
                    "新浪账户帮助")
        }

        // The balance text is copied exactly as shown into the amount field, and the cursor moves
        // to its end. For example, "12.50" has length 5, so the selection is set to (5, 5).
        click(findViewById<TextView>(R.id.allBtn)).subscribe {
            val sumTv = findViewById<TextView>(R.id.sumTv)
            val str = sumTv.text
            val length = str.length
            findViewById<EditText>(R.id.valueEt).setText(str)
            findViewById<EditText>(R.id.valueEt).setSelection(length, length)
        }

        // Reads the typed amount. Empty input only shows a toast and is dropped by the filter, so
        // nothing is sent and the click stream stays subscribed. The amount is multiplied by 100
        // and rounded to whole cents, e.g. "2.10" becomes 210. The request runs on the io
        // thread, and the response is checked and opened back on the main thread.
        click(findViewById<TextView>(R.id.toBlackCatBtn))
                .map {
                    // The field is read here, on the main thread at click time, before observeOn
                    // moves later steps to the io scheduler.
                    val editText = findViewById<EditText>(R.id.valueEt)
                    editText.text.toString()
                }
                .filter { value ->
                    if (TextUtils.isEmpty(value)) {
                        showToast("请输入金额")
                        false
                    } else {
                        true
                    }
                }
                .observeOn(Schedulers.io())
                // amount in cents
                .map { value -> Math.round(value.toDouble() * 100).toInt() }
                .flatMap { amount ->
                    HttpRequest.charge2BlackCat(amount)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .filter { response ->
                    CommonHttpRequestCallback.filter(this, response)
                }
                .map { response ->
                    response.data!!
                }
                .map { dataBean ->
                    dataBean.redirectUrl!!
                }
                .doOnError { CommonHttpRequestCallback.onError(this, it) }.retry()
                .subscribe({ url ->
                    Logger.i("XX", "url = $url")
                    // This is reached only for a response that passed
                    // CommonHttpRequestCallback.filter and had non-null data and redirectUrl. A
                    // null value throws at !!, is reported by doOnError, and the stream is then
                    // resubscribed.
                    WebViewActivity.start(this,
                            url,
                            "转存到黑猫账户",
                            Color.WHITE,
                            true,
                            true)
                }, { throwable ->
                    CommonHttpRequestCallback.onError(this, throwable)
                })

        // This follows the BlackCat chain step for step but calls withdraw2BankCard. Any error is
        // reported by doOnError, and retry() then resubscribes to the button's clicks, so later
        // clicks still send requests.
        click(findViewById<TextView>(R.id.toBankCardBtn))
                .map {
                    // The field is read on the main thread, before the switch to io.
                    val editText = findViewById<EditText>(R.id.valueEt)
                    editText.text.toString()
                }
                .filter { value ->
                    if (TextUtils.isEmpty(value)) {
                        showToast("请输入金额")
                        false
                    } else {
                        true
                    }
                }
                .observeOn(Schedulers.io())
                // amount in cents
                .map { value -> Math.round(value.toDouble() * 100).toInt() }
                .flatMap { amount ->
                    HttpRequest.withdraw2BankCard(amount)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .filter { response ->
                    CommonHttpRequestCallback.filter(this, response)
                }
                .map { response ->
                    response.data!!
                }
                .map { dataBean ->
                    dataBean.redirectUrl!!
                }
                .doOnError { CommonHttpRequestCallback.onError(this, it) }.retry()
                .subscribe({ url ->
                    Logger.i("XX", "url = $url")
                    // The URL comes from withdraw2BankCard's data.redirectUrl and is opened with
                    // the same flags as the BlackCat page.
                    WebViewActivity.start(this,
                            url,
                            "提现到绑定银行卡",
                            Color.WHITE,
                            true,
                            true)
                }, { throwable ->
                    CommonHttpRequestCallback.onError(this, throwable)
                })

        // Only pull-down refresh is enabled, because the balance is a single value with no further
        // pages to load.
        canPullUp(false)
    }

    /**
     * The request is composed with bindToLifecycle from the base class, so its subscription
     * follows the activity's lifecycle. Responses that CommonHttpRequestCallback.filter rejects
     * are handled there with this container and pullType, and are not written to the screen.
     */
    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, pullType: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getSinaBalance()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { response ->
                    CommonHttpRequestCallback.filter(pullableViewContainer, pullType, response)
                }
                .map { response ->
                    response.data!!
                }
                .map { dataBean ->
                    dataBean.balance!!
                }
                .subscribe({ balance ->
                    val sumTv = findViewById<TextView>(R.id.sumTv)
                    // The balance string is shown as received. The "all" button later copies this
                    // same text into the amount field.
                    sumTv.text = balance
                    // This ends the pull state for the request type that started it.
                    pullableViewContainer.finishRequestSuccess(pullType)
                }, { throwable ->
                    CommonHttpRequestCallback.onError(pullableViewContainer, pullType, throwable)
                })
    }

    override fun onResume() {
        super.onResume()
        // The page name must match the one in onPause so that MobclickAgent can pair the start and
        // end events.
        MobclickAgent.onPageStart("新浪账户")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("新浪账户")
        MobclickAgent.onPause(this)
    }

}
