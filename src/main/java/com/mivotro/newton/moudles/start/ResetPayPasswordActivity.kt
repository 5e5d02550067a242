/*
 * Resets or changes the payment password using an SMS verification code. One Rx chain on the code
 * button starts a 60-second countdown, requests the code and shows the user's mobile number. A
 * second chain on the commit button checks the new password, its confirmation and the code, hashes
 * the password and submits it. Both chains report failures through CommonHttpRequestCallback and
 * use retry() so that later taps still work. The title depends on an int extra passed by start.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.log.Logger
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_reset_pay_password.*

class ResetPayPasswordActivity : BaseActivity() {

    companion object {

        /**
         * Key under which start(activity, type) stores the type and from which onCreate reads it
         * back.
         */
        private val INTENT_TYPE: String? = null

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ResetPayPasswordActivity::class.java))
        }

        /**
         * Pass type 1 for the change-password title. Any other value, or the one-argument start,
         * gives the forgot-password title, because getIntExtra falls back to 0.
         */
        fun start(activity: Activity, type: Int) {
            val intent = Intent(activity, ResetPayPasswordActivity::class.java)
            intent.putExtra(INTENT_TYPE, type)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addViewInBody(R.layout.activity_reset_pay_password)

        if (intent.getIntExtra(INTENT_TYPE, 0) == 1) {
            setTitle("修改支付密码")
        } else {
            setTitle("忘记支付密码")
        }

        click(getVerifyCodeBtn)
                .observeOn(Schedulers.io())
                .doOnNext {
                    Logger.i("XX", "xxxx")
                    // The countdown starts before the request is made, so it runs even if sending
                    // the code then fails.
                    Common.countDown(this, 60, getVerifyCodeBtn)
                }
                .flatMap { HttpRequest.getResetPayPasswordVerifyCode() as Observable<ResponseEntity<Any>> }
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(this@ResetPayPasswordActivity, it) }
                .doOnError { CommonHttpRequestCallback.onError(this@ResetPayPasswordActivity, it) }.retry()
                .subscribe({ tipTv.text = "短信验证码发送给了您的手机号：" + UserManager.getUserInfo()?.mobile },
                        { CommonHttpRequestCallback.onError(this@ResetPayPasswordActivity, it) })

        click(commitBtn)
                .map { payPasswordEt.text.toString().trim()/*支付密码*/ }
                .filter {
                    if (TextUtils.isEmpty(it)) {
                        showToast("请输入新的支付密码")
                    }
                    !TextUtils.isEmpty(it)
                }
                .map { Pair(it, confirmPayPasswordEt.text.toString().trim() /*确认支付密码*/) }
                .filter {
                    if (TextUtils.isEmpty(it.second)) {
                        showToast("请再次输入新的支付密码")
                    }
                    !TextUtils.isEmpty(it.second)
                }
                .filter {
                    if (it.first != it.second) {
                        showToast("两次输入的支付密码不一致")
                    }
                    it.first == it.second
                }
                .map { Triple(it.first, it.second, verifyCodeEt.text.toString().trim()/*验证码*/) }
                .filter {
                    if (TextUtils.isEmpty(it.third)) {
                        showToast("请输入短信验证码")
                    }
                    !TextUtils.isEmpty(it.third)
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // Only the first value is hashed. The previous filter proved both entries
                    // equal, so the same digest is sent as both password and confirmation.
                    val payPassword = Common.md5(it.first)
                    HttpRequest.resetPayPassword(payPassword, payPassword, it.third) as Observable<ResponseEntity<Any>>
                }
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(this@ResetPayPasswordActivity, it) }
                .doOnError { CommonHttpRequestCallback.onError(this@ResetPayPasswordActivity, it) }.retry()
                .subscribe({
                    showToast("密码设置成功")
                    // RESULT_OK tells a caller that started this screen for a result that the
                    // password was set.
                    setResult(Activity.RESULT_OK)
                    finish()
                }, { CommonHttpRequestCallback.onError(this@ResetPayPasswordActivity, it) })
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("修改支付密码")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("修改支付密码")
        MobclickAgent.onPause(this)
    }
}
