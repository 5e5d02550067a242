/*
 * Shared helpers for screens: two-decimal number formatting, a price-change colour lookup, a
 * verification-code countdown on a TextView, an input filter for decimal amounts, salted MD5, and
 * a group of account checks. Each check reads the cached UserInfo from UserManager and calls back
 * at once when the cached flag is already set. Otherwise it shows a progress dialog, asks the
 * server, writes the answer back into UserInfo on an io thread, and then branches on the main
 * thread. The combined checks nest these calls so that each step starts only after the previous
 * one succeeds. When the server reports a step as missing, the chain stops there and opens a
 * screen or dialog instead of calling onSuccess.
 */
package com.mivotro.newton

import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.bean.UserInfo
import com.mivotro.newton.log.Logger
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.moudles.start.BankCardBindActivity
import com.mivotro.newton.moudles.start.RealNameAuthenticationActivity
import com.mivotro.newton.moudles.start.SetPayPasswordActivity
import com.mivotro.newton.moudles.start.SetPayPasswordTipDialog
import com.mivotro.newton.moudles.start.WebViewActivity
import com.mivotro.newton.security.FingerPrint
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

object Common {

    val REQUEST_CODE_LOGIN = 1000

    /**
     * Passed to SetPayPasswordActivity.startForResult by checkHasSetPayPasswordBC, so the result
     * of that screen arrives under this code.
     */
    val REQUEST_CODE_SET_PAY_PASSWORD: Int = 120

    /**
     * Always gives two fraction digits: 3.14159f gives "3.14" and 5L gives "5.00". DecimalFormat
     * rounds half-even and takes its decimal separator from the default locale.
     */
    private val DECIMAL_FORMAT = DecimalFormat("0.00")

    fun format(value: Float): String = DECIMAL_FORMAT.format(value)

    fun format(value: Long): String = DECIMAL_FORMAT.format(value)

    /**
     * Maps the change type to a colour resource id. Only 1 and 2 have their own colours; every
     * other value, including unknown ones, falls back to R.color.normal.
     */
    fun getTextColorRes(changeType: Int) = when (changeType) {
        1 -> //上涨
            R.color.up
        2 -> //下跌
            R.color.down
        else -> //持平
            R.color.normal
    }

    /**
     * 获取验证码倒计时
     */
    fun countDown(baseActivity: BaseActivity, countDownFrom: Long, tvSendCode: TextView): Disposable {
        //倒计时接口
        return Observable.intervalRange(0, countDownFrom + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose {
                    // Runs when the returned Disposable is disposed before the count ends, and
                    // restores the button the same way a normal end does. It runs on the thread
                    // that calls dispose.
                    tvSendCode.text = baseActivity.resources.getString(R.string.get_code_again)
                    tvSendCode.isEnabled = true
                    tvSendCode.setTextColor(Color.parseColor("#FFFFAC12"))
                }
                .doOnTerminate {
                    // Sits after observeOn, so on completion the button is re-enabled on the main
                    // thread. intervalRange emits countDownFrom + 1 values, 0 through
                    // countDownFrom, the first at once and then one per second.
                    tvSendCode.text = baseActivity.resources.getString(R.string.get_code_again)
                    tvSendCode.isEnabled = true
                    tvSendCode.setTextColor(Color.parseColor("#FFFFAC12"))
                }
                .subscribe {
                    // With countDownFrom = 60, the first tick (0) shows 60s and the last tick (60)
                    // shows 0s about 60 seconds later, just before completion restores the text.
                    tvSendCode.text = String.format(Locale.CHINA, "%ds后重新获取", countDownFrom - it)
                    //倒计时开始时禁用按钮,结束后再恢复
                    if (it == 0L) {
                        // Only the first tick disables the button, so it cannot be pressed again
                        // until the countdown completes or is disposed.
                        tvSendCode.isEnabled = false
                        tvSendCode.setTextColor(Color.parseColor("#FF888888"))
                    }
                }
    }

    /**
     * 检测是否已经实名认证
     */
    fun checkHasSetRealName(activity: BaseActivity, hasSetRealName: () -> Any) {

        //得到用户信息
        val userInfo: UserInfo? = UserManager.getUserInfo()
        // With no cached UserInfo nothing happens: no dialog is shown, no request is made and the
        // callback is not called.
        userInfo?.let {

            //0:未实名认证, 1:已实名认证
            when (it.realName) {
                // Only a cached 0 is checked with the server; a cached 1 calls back directly, and
                // any other value does nothing.
                0 -> {

                    val progressDialog = CircleProgressDialogBuilder(activity)
                            .setTitle("正在检查是否已经实名认证")
                            .create()
                    progressDialog.show()

                    // The request runs on io, while the filter runs on the main thread with the
                    // dialog. A response the filter drops never reaches subscribe, so the dialog
                    // is not dismissed here and neither branch runs.
                    HttpRequest.checkHasSetRealName()
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter { CommonHttpRequestCallback.filter(progressDialog, it) }
                            .observeOn(Schedulers.io())
                            .map { it.data!! }
                            .map { it.realName }
                            .doOnNext {
                                // Stores the server's answer as 1 or 0 on an io thread before the
                                // UI branch, so later calls for a verified user take the cached
                                // path without a request.
                                it.let {
                                    userInfo.realName = if (it) 1 else 0
                                    UserManager.saveUserInfoToFile(activity, userInfo)
                                }
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                progressDialog.dismiss()
                                // A false answer opens RealNameAuthenticationActivity, and
                                // hasSetRealName is not called on this path.
                                if (it) {
                                    hasSetRealName()
                                } else {
                                    activity.startActivity(Intent(activity,
                                            RealNameAuthenticationActivity::class.java))
                                }
                            }, {
                                // Errors, including the NullPointerException thrown when data is
                                // null at data!!, go with the dialog to
                                // CommonHttpRequestCallback.onError, and no callback runs.
                                CommonHttpRequestCallback.onError(progressDialog, it)
                            })
                }
                1 -> {
                    hasSetRealName()
                }
                else -> {}
            }
        }
    }

    /**
     * 检测是否已经绑定银行卡
     */
    fun checkHasBindBankCard(activity: BaseActivity,
                             hasBindBankCard: () -> Any,
                             notBindBankCard: () -> Any) {

        //得到用户信息
        val userInfo: UserInfo? = UserManager.getUserInfo()
        userInfo?.let {
            // A cached true calls back without a request. Only a cached false is checked with the
            // server, and its answer both updates the cache and picks which callback runs.
            if (it.bank) {
                hasBindBankCard()
            } else {

                val progressDialog = CircleProgressDialogBuilder(activity)
                        .setTitle("正在检查是否绑定过银行卡")
                        .create()
                progressDialog.show()

                HttpRequest.checkHasBindBankCard()
                        .compose(activity.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { CommonHttpRequestCallback.filter(progressDialog, it) }
                        .observeOn(Schedulers.io())
                        .map { it.data!! }
                        .map { it.bindBankCard }
                        .doOnNext {
                            it.let {
                                // Saved before the switch back to the main thread, so the cache
                                // already holds the answer when either callback runs.
                                userInfo.bank = it
                                UserManager.saveUserInfoToFile(activity, userInfo)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            progressDialog.dismiss()
                            if (it) {
                                hasBindBankCard()
                            } else {
                                notBindBankCard()
                            }
                        }, {
                            CommonHttpRequestCallback.onError(progressDialog, it)
                        })
            }
        }
    }

    /**
     * 检测是否已经设置过支付密码(新浪支付)
     */
    fun checkHasSetPayPasswordSina(activity: BaseActivity,
                                   hasSetPayPasswordSina: () -> Any,
                                   notSetPayPasswordSina: () -> Any) {

        //得到用户信息
        val userInfo: UserInfo? = UserManager.getUserInfo()
        userInfo?.let {

            // Same flow as checkHasBindBankCard, driven by the cached paySinaPassword flag and the
            // setPayPassword field of the response.
            if (it.paySinaPassword) {
                hasSetPayPasswordSina()
            } else {

                val progressDialog = CircleProgressDialogBuilder(activity)
                        .setTitle("正在检查是否设置过新浪支付密码")
                        .create()
                progressDialog.show()

                HttpRequest.checkHasSetPayPasswordSina()
                        .compose(activity.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { CommonHttpRequestCallback.filter(progressDialog, it) }
                        .observeOn(Schedulers.io())
                        .map { it.data!! }
                        .map { it.setPayPassword }
                        .doOnNext {
                            it.let {
                                userInfo.paySinaPassword = it
                                UserManager.saveUserInfoToFile(activity, userInfo)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            progressDialog.dismiss()
                            if (it) {
                                hasSetPayPasswordSina()
                            } else {
                                notSetPayPasswordSina()
                            }
                        }, {
                            CommonHttpRequestCallback.onError(progressDialog, it)
                        })
            }
        }
    }

    /**
     * 检测是否已经设置过支付密码
     */
    fun checkHasSetPayPasswordBC(activity: BaseActivity,
                                 hasSetPayPasswordBC: () -> Any) {

        //得到用户信息
        val userInfo: UserInfo? = UserManager.getUserInfo()

        userInfo?.let {

            // Same flow with the payPassword flag, but there is only one callback: a negative
            // server answer is handled here by a tip dialog, not by the caller.
            if (it.payPassword) {

                hasSetPayPasswordBC()

            } else {

                val progressDialog = CircleProgressDialogBuilder(activity)
                        .setTitle("正在检查是否设置过支付密码")
                        .create()
                progressDialog.show()

                HttpRequest.checkHasSetPayPasswordBC()
                        .compose(activity.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { CommonHttpRequestCallback.filter(progressDialog, it) }
                        .observeOn(Schedulers.io())
                        .map { it.data!! }
                        .map { it.payPassword }
                        .doOnNext {
                            it.let {
                                userInfo.payPassword = it
                                UserManager.saveUserInfoToFile(activity, userInfo)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({

                            progressDialog.dismiss()

                            if (it) {

                                hasSetPayPasswordBC()

                            } else {

                                // The dialog's action starts SetPayPasswordActivity for a result
                                // with REQUEST_CODE_SET_PAY_PASSWORD. hasSetPayPasswordBC is not
                                // called on this path.
                                val setPayPasswordTipDialog = SetPayPasswordTipDialog(activity) {
                                    SetPayPasswordActivity.startForResult(activity,
                                            REQUEST_CODE_SET_PAY_PASSWORD)
                                }
                                setPayPasswordTipDialog.setInAnimation(AnimationInflater.loadAnimation(activity,
                                        R.anim.cd_animation_shake))
                                setPayPasswordTipDialog.show()
                            }
                        }, {
                            CommonHttpRequestCallback.onError(progressDialog, it)
                        })
            }
        }
    }

    /**
     * 检查实名真实性,银行卡绑定情况,是否已设置过新浪支付密码
     */
    fun checkHasSetRealNameAndHasBindBankCardAndHasSetPayPasswordSina(activity: BaseActivity,
                                                                      onSuccess: () -> Any) {

        // Nested so each check starts only after the previous one succeeds: real name, then bank
        // card, then checkHasSetPayPasswordSina. onSuccess runs only when all three pass.
        checkHasSetRealName(activity) {

            checkHasBindBankCard(activity,
                    {
                        // A missing pay password calls performSetSinaPayPassword with false, so
                        // the current screen is not finished when the web page opens.
                        checkHasSetPayPasswordSina(activity,
                                { onSuccess() },
                                { performSetSinaPayPassword(activity, false) })
                    },
                    {
                        // Without a bound card the chain stops here and opens
                        // BankCardBindActivity, and the pay password step is never reached.
                        activity.startActivity(Intent(activity, BankCardBindActivity::class.java))
                    })
        }
    }

    /**
     * 检测是否实名认证及是否设置过新浪支付密码
     */
    fun beforeCharge(activity: BaseActivity, onSuccess: () -> Any) {
        //检测是否实名认证
        checkHasSetRealName(activity) {
            //检测是否设置过新浪支付密码
            checkHasSetPayPasswordSina(activity,
                    { onSuccess() },
                    { performSetSinaPayPassword(activity, false) })
        }
    }

    /**
     * 设置新浪支付密码
     */
    fun performSetSinaPayPassword(activity: BaseActivity, currentActivityFinishAfterWebViewActivityStart: Boolean) {
        val progressDialog = CircleProgressDialogBuilder(activity).create()
        progressDialog.setWindowWidth(300)
        progressDialog.setWindowHeight(400)
        // Not cancelable, so the user cannot close it while the redirect URL is requested. Here it
        // is dismissed only on success; on failure it is handed to the error handler.
        progressDialog.setCancelable(false)
        progressDialog.show(Gravity.CENTER, 0, 0)

        // Unlike the checks, the mapping stays on the main thread. A null data or redirectUrl
        // throws at !! and reaches the error handler.
        HttpRequest.setSinaPayPassword()
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(progressDialog, it) }
                .map { it.data!! }
                .map { it.redirectUrl!! }
                .subscribe({
                    progressDialog.dismiss()
                    //结束当前的页面
                    if (currentActivityFinishAfterWebViewActivityStart) {
                        // With true, the current activity is finished before the web page is
                        // started.
                        activity.finish()
                    }
                    WebViewActivity.start(activity,
                            it,
                            "设置新浪支付密码",
                            Color.WHITE,
                            true,
                            true)
                }, {
                    CommonHttpRequestCallback.onError(progressDialog, it)
                })
    }

    /**
     * MD5加密,并加入salt
     */
    fun md5(content: String): String {
        val loginResponseData = UserManager.getLoginResponseData()
        // The salt comes from the cached login response. With no login data or no salt, salt is
        // null and Kotlin's string plus appends the text "null", so the hash covers content
        // followed by "null". The same content hashes differently under different salts.
        val salt = loginResponseData?.salt
        return FingerPrint.encode(FingerPrint.Algorithm.MD5, content + salt)
    }

    /**
     * Restricts the EditText to a non-zero amount with one decimal point and at most two fraction
     * digits, and blocks single-character deletions that would leave an empty or all-zero value.
     */
    fun editTextFilter(valueEt: EditText) {
        // Android calls this for every edit. Returning "" blocks an insertion, returning source
        // keeps the edit as typed, and returning removedChar puts a deleted character back.
        val inputFilter: InputFilter = InputFilter { source, start, end, dest, dstart, dend ->
            Logger.i("XX", "source = $source, start = $start, end = $end, dest = $dest, dstart = $dstart, dend = $dend")
            // A non-empty source is an insertion. The candidate text is built by inserting the
            // whole source at dstart; start, end and dend are not used.
            if (source.isNotEmpty()) {
                var newText = ""
                // Appending at the end: dest "12.5" with dstart 4 and source "3" gives "12.53".
                // Otherwise the loop copies dest and puts source before the character at dstart,
                // so "125" with "." at 1 gives "1.25".
                if (dest.length == dstart) {
                    newText = "$dest$source"
                } else {
                    for (i in dest.toString().toCharArray().indices) {
                        if (i == dstart) {
                            newText = "$newText$source"
                        }
                        newText = "$newText${dest.toString().toCharArray()[i]}"
                    }
                }
                Logger.i("XX","aa----->$newText");


                // Without a point, only a "0" typed at position 0 is refused, so "5" cannot become
                // "05" and an empty field cannot start with "0".
                if (newText.contains(".")) {
                    // Each part is parsed with toBigInteger, so parts are expected to hold only
                    // digits.
                    val parts: List<String> = newText.split(".")
                    // Refused edits include "1.2.3" (a second point), "1.234" (three fraction
                    // digits), and ".", "0." or "00.00" (both sides empty or zero). Typing "."
                    // after a lone "0" is therefore refused. A "0" typed into text that starts
                    // with "0" is also refused, so "0.5" cannot become "0.50".
                    if (parts.size > 2) {
                        //小数点输入超过一个了
                        return@InputFilter ""
                    } else if ("" != parts[1] && parts[1].length > 2) {
                        //输入了两位小数以上了
                        return@InputFilter ""
                    } else if (("" == parts[0] || parts[0].toBigInteger().signum() == 0) && ("" == parts[1] || parts[1].toBigInteger().signum() == 0)) {
                        //说明输入的都是类似00之类的
                        return@InputFilter ""
                    } else if (dest.toString().startsWith("0") && source == "0") {
                        //不能输入类似00.00之类的
                        return@InputFilter ""
                    }
                } else if (dstart == 0 && source == "0") {
                    //说明输入的是类似 00 的数据
                    return@InputFilter ""
                }
            } else {
                // An empty source is a deletion. The loop rebuilds the text without the character
                // at dstart and keeps that character in removedChar.
                var newText = ""
                var removedChar = ""

                for (i in dest.toString().toCharArray().indices) {
                    if ((i) == dstart) {
                        removedChar = "${dest.toString().toCharArray()[i]}"
                    } else {
                        newText = "$newText${dest.toString().toCharArray()[i]}"
                    }
                }
                Logger.i("XX","aa=$newText");


                // A deletion that would leave the text empty or all zero is undone. Deleting "5"
                // from "0.5" leaves "0." and returns "5"; deleting the only digit of "7" leaves ""
                // and returns "7".
                if (newText.contains(".")) {
                    val parts: List<String> = newText.split(".")
                    if (("" == parts[0] || parts[0].toBigInteger().signum() == 0) && ("" == parts[1] || parts[1].toBigInteger().signum() == 0)) {
                        return@InputFilter removedChar
                    }
                } else {
                    if ("" == newText || newText.toBigInteger().signum() == 0) {
                        return@InputFilter removedChar
                    }
                }
            }
            // Returning source accepts the edit unchanged.
            source
        }
        // Assigning filters replaces any filters already set on the EditText, such as a maxLength
        // set in the layout.
        valueEt.filters = arrayOf(inputFilter);
    }
}
