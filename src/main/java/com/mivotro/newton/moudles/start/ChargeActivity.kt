/*
 * Lets the user pick a top-up amount and a payment channel, then starts a charge request for that
 * amount. Six preset buttons fill the amount field. The field's text decides whether the commit
 * button is enabled. A server call can replace the six preset amounts. On commit, the checked
 * channel picks the request: the amount is multiplied by 100 on an IO thread, and the response
 * either opens a web page or hands an attach payload to PayUtils. Payment results come back as
 * EventBus events with a tag per channel, so the register call in onCreate is paired with
 * unregister in onDestroy.
 */
package com.mivotro.newton.moudles.start

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.log.Logger
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.utils.pay.PayUtils
import com.mivotro.newton.utils.pay.alipay.PayResult
import com.mivotro.newton.utils.pay.wxpay.WxPay
import com.mivotro.newton.utils.pay.wxpay.WxPayResult
import com.jakewharton.rxbinding2.view.RxView
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_charge.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class ChargeActivity : BaseActivity() {

    /**
     * Preset button that is currently highlighted. It stays null when the screen opens with
     * extras, until a preset is tapped.
     */
    private var selectedYBtn: TextView? = null
    private val TAG = ChargeActivity::class.java.simpleName
    /**
     * Default amounts, matched by index to chargeMoneyBtn. They are overwritten only when the
     * server returns exactly six entries.
     */
    private var chargeMoneyArray: ArrayList<String> = arrayListOf("1", "10", "100", "1000", "10000", "50000")
    private var chargeMoneyBtn: Array<TextView?> = arrayOfNulls(6)
    /**
     * Set to true only when the screen opened without extras. No shown code reads it.
     */
    private var isNullValue: Boolean = false
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("充值")
        EventBus.getDefault().register(this)
        addViewInBody(R.layout.activity_charge)

        // With extras, the amount comes from the "money" key and no preset is highlighted. Without
        // extras, the first preset is highlighted and its amount is filled in with the cursor at
        // the end.
        val bundle = intent.extras
        if (bundle != null) {
            val money = bundle.getString("money")
            valueEt.setText(money)
            isNullValue = false
        } else {
            isNullValue = true
            chargeMoneyBtn1.isSelected = true
            selectedYBtn = chargeMoneyBtn1
            valueEt.setText(chargeMoneyArray.get(0))
            valueEt.setSelection(chargeMoneyArray.get(0).length, chargeMoneyArray.get(0).length)

        }

        // The array order must match chargeMoneyArray, because the loop below and the server
        // update use the same index i for both arrays.
        chargeMoneyBtn[0] = chargeMoneyBtn1
        chargeMoneyBtn[1] = chargeMoneyBtn2
        chargeMoneyBtn[2] = chargeMoneyBtn3
        chargeMoneyBtn[3] = chargeMoneyBtn4
        chargeMoneyBtn[4] = chargeMoneyBtn5
        chargeMoneyBtn[5] = chargeMoneyBtn6
        for (i in 0..5) {
            // Each tap moves the highlight from the previous button to this one and replaces the
            // field text with the matching amount.
            click(chargeMoneyBtn[i]!!).subscribe {
                selectedYBtn?.isSelected = false
                selectedYBtn = chargeMoneyBtn[i]
                selectedYBtn?.isSelected = true
                val text = chargeMoneyArray[i]
                val length = text.length
                valueEt.setText(text)
                valueEt.setSelection(length, length)
            }
        }

        // These two rows behave like a radio pair: checking one unchecks the other. The sina
        // checkbox is not changed here.
        llWx.setOnClickListener {
            wechatPayCheckBox.isChecked = true
            aliPayCheckBox.isChecked = false
            commitBtn.setBackgroundResource(R.drawable.shape_btn_commit_yellow)
        }
        llAlipay.setOnClickListener {
            wechatPayCheckBox.isChecked = false
            aliPayCheckBox.isChecked = true
            commitBtn.setBackgroundResource(R.drawable.shape_btn_commit_yellow)
        }

        // Every edit passes through CashierInputFilter built with 50000, which equals the largest
        // default preset.
        valueEt.filters = arrayOf(CashierInputFilter(50000))
        valueEt.afterTextChange()
                .doOnNext {
                    Logger.i("XX", "afterText---->" + it)
                    // Typing that no longer matches the highlighted label clears the highlight.
                    // For example, if "10元" is selected and the user types "105", then "105元"
                    // differs from "10元" and the button is deselected. selectedYBtn still points
                    // at that button.
                    if (selectedYBtn != null && it + "元" != selectedYBtn!!.text) {
                        selectedYBtn!!.isSelected = false
                    }
                }
                .map {
                    // Commit is disabled for empty text, "0", or text ending in a dot. For
                    // example, "12." disables it and "12.5" enables it.
                    when (it) {
                        "", "0" -> false
                        else -> !it.endsWith(".")
                    }
                }
                .subscribe(RxView.enabled(commitBtn))

        click(commitBtn)
                .subscribe {
                    performCharge()
                    MobclickAgent.onEvent(this, "hm_paybutton")

                }

        // Loads server presets, bound to the activity lifecycle. A null list throws inside map and
        // goes to the error handler. A list whose size is not 6 is dropped, so the defaults stay.
        HttpRequest.getChargeMoneys()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.list!!
                }
                .filter {
                    it.size == 6
                }.subscribe({
            // Only the amounts and button labels change. Text already in valueEt is not replaced.
            for (i in 0..5) {
                chargeMoneyArray[i] = it[i]
                chargeMoneyBtn[i]?.text = it[i] + "元"
            }
        }) {
            CommonHttpRequestCallback.onError(it)
        }
    }

    /**
     * The sina checkbox is checked first, then WeChat, then Alipay. If none is checked, only a
     * toast is shown.
     */
    private fun performCharge() {
        if (sinaPayCheckBox.isChecked) {//新浪支付
            // Even in the sina branch, the chain continues only if WeChat or Alipay is also
            // checked.
            Observable.just("")
                    .filter {
                        when {
                            wechatPayCheckBox.isChecked -> true
                            aliPayCheckBox.isChecked -> true
                            else -> {
                                showToast("请选择支付方式")
                                false
                            }
                        }
                    }
                    .observeOn(Schedulers.io())
                    .map {
                        valueEt.text.toString()
                    }
                    .map {
                        // Multiplies by 100 and rounds, so "12.5" becomes 1250. Text that cannot
                        // be parsed throws and reaches the error callback.
                        Math.round(it.toDouble() * 100).toInt()
                    }
                    .flatMap {
                        HttpRequest.charge2sina(it)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter {
                        // Responses rejected by CommonHttpRequestCallback.filter end the chain
                        // without reaching subscribe.
                        CommonHttpRequestCallback.filter(this, it)
                    }
                    .map {
                        it.data!!
                    }
                    .map {
                        it.redirectUrl!!
                    }
                    .subscribe({
                        Logger.i("XX", "url = " + it)
                        // Opens the returned redirect URL in WebViewActivity.
                        WebViewActivity.start(this, it, "充值到新浪账户", Color.WHITE, true, true)
                    }, {
                        CommonHttpRequestCallback.onError(this, it)
                    })

        } else if (wechatPayCheckBox.isChecked) {//微信支付
            Observable.just("")
                    .filter {
                        when {
                            // The installed-app check comes first, so a missing WeChat app shows
                            // its own toast and stops the chain before any request.
                            WxPay.isWXAppInstalled(this) == false -> {
                                showToast("请安装微信")
                                false
                            }
                            wechatPayCheckBox.isChecked -> true
                            aliPayCheckBox.isChecked -> true
                            else -> {
                                showToast("请选择支付方式")
                                false
                            }
                        }
                    }
                    .observeOn(Schedulers.io())
                    .map {
                        valueEt.text.toString()
                    }
                    .map {
                        Math.round(it.toDouble() * 100).toInt()
                    }
                    .flatMap {
                        HttpRequest.charge2WeiXin(it)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter {
                        CommonHttpRequestCallback.filter(this, it)
                    }
                    .subscribe({
                        Logger.e("XX", "url = " + it)
                        val attach = it.data!!.attach
                        // The attach payload from the response is passed to PayUtils.wxPay with
                        // the application context.
                        PayUtils.wxPay(attach, applicationContext)
                    }, {
                        CommonHttpRequestCallback.onError(this, it)
                    })

        } else if (aliPayCheckBox.isChecked) {//支付宝支付
            Observable.just("")
                    .filter {
                        when {
                            wechatPayCheckBox.isChecked -> true
                            aliPayCheckBox.isChecked -> true
                            else -> {
                                showToast("请选择支付方式")
                                false
                            }
                        }
                    }
                    .observeOn(Schedulers.io())
                    .map {
                        valueEt.text.toString()
                    }
                    .map {
                        Math.round(it.toDouble() * 100).toInt()
                    }
                    .flatMap {
                        HttpRequest.charge2Ali(it)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter {
                        CommonHttpRequestCallback.filter(this, it)
                    }
                    .subscribe({
                        Logger.i("XX", "url = " + it)
                        // The Alipay attach payload is passed with the activity as context.
                        PayUtils.aliPay(it.data!!.attach, this@ChargeActivity)
                    }, {
                        CommonHttpRequestCallback.onError(this, it)
                    })
        } else {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * A WeChat result with statusCode 0 clicks the first preset, which resets the highlight and
     * the amount to its value, and records an analytics event.
     */
    @Subscriber(tag = "wx_recharge_success")
    fun onEvent(wxPayResult: WxPayResult) {
        Log.d("wxpay", "eventbus 回调接口检测到,微信支付返回结果：" + wxPayResult.toString())
        if (wxPayResult.statusCode == 0) {
            chargeMoneyBtn1.performClick()
            MobclickAgent.onEvent(this, "hm_payalsuccess")
        }
    }

    @Subscriber(tag = "sli_recharge_success")
    fun onEvent(payResult: PayResult) {
        Log.d(TAG, "eventbus 回调接口检测到,支付宝支付返回结果：" + payResult.toString())
        val statusCode = payResult.resultStatus
        // Success here means resultStatus equals "9000". Any other status leaves the screen
        // unchanged.
        if (TextUtils.equals(statusCode, "9000")) {
            chargeMoneyBtn1.performClick()
            MobclickAgent.onEvent(this, "hm_payalsuccess")
        }
    }

    @Subscriber(tag = "sina_recharge_success")
    fun onEvent(event: Any) {
        chargeMoneyBtn1.performClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so this activity stops receiving payment events
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
