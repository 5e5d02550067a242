/*
 * Unbinds one bank card, identified by cardId, after the user enters an SMS verification code. The
 * code button starts a 60-second countdown and then requests a code; a rejected response or an
 * error cancels that countdown. The commit button trims the entered code and shows a toast if it
 * is empty. Otherwise it sends the unbind request, and an accepted response clears the cached bank
 * flag, returns RESULT_OK and finishes. A code is requested as soon as the screen opens.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.view.CleanableEditText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 解绑银行卡界面
 *
 */
class BankCardUnbindActivity : BaseActivity() {

    /**
     * Stays 0 when the launch intent carries no card id.
     */
    private var cardId = 0L

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_CARD_ID, cardId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity takes the id from its saved state, because the intent alone is only
        // read on first creation.
        if (savedInstanceState == null) {
            val intent = getIntent()
            if (intent != null) {
                cardId = intent.getLongExtra(KEY_CARD_ID, 0)
            }
        } else {
            cardId = savedInstanceState.getLong(KEY_CARD_ID, 0)
        }

        setTitle("解绑银行卡")
        addViewInBody(R.layout.activity_bank_card_unbind)

        // The countdown is held in this local so that the filter and error steps below can cancel
        // the countdown that the click step started.
        var verifyCodeDispose: Disposable? = null
        click(findViewById<TextView>(R.id.getVerifyCodeBtn))
                .observeOn(Schedulers.io()).doOnNext {
                    val getVerifyCodeBtn = findViewById<TextView>(R.id.getVerifyCodeBtn)
                    //按钮开始倒计时
                    verifyCodeDispose = Common.countDown(this, 60, getVerifyCodeBtn)
                }.flatMap {
                    HttpRequest.getUnbindBankCardVerifyCode(cardId)
                }.observeOn(AndroidSchedulers.mainThread()).filter {
                    // A response whose code is not 1 cancels the running countdown before
                    // CommonHttpRequestCallback.filter decides whether the response goes on.
                    if (it.code != 1 && verifyCodeDispose != null && !verifyCodeDispose!!.isDisposed()) {
                        verifyCodeDispose!!.dispose()
                    }
                    CommonHttpRequestCallback.filter(this, it)
                }.doOnError {
                    CommonHttpRequestCallback.onError(this, it)
                    if (verifyCodeDispose != null && !verifyCodeDispose!!.isDisposed()) {
                        verifyCodeDispose!!.dispose()
                    }
                }.retry().subscribe()

        click(findViewById<TextView>(R.id.commitBtn))
                .map {
                    val verifyCodeEt = findViewById<CleanableEditText>(R.id.verifyCodeEt)
                    verifyCodeEt.getText().toString().trim()
                }
                .filter {
                    // An empty code shows a toast and stops here, so no unbind request is sent.
                    val verifyCodeEmpty = TextUtils.isEmpty(it)
                    if (verifyCodeEmpty) {
                        showToast("请输入短信验证码")
                    }
                    !verifyCodeEmpty
                }
                .observeOn(Schedulers.io()).flatMap {
                    HttpRequest.unbindBankCard(cardId, it)
                }.observeOn(AndroidSchedulers.mainThread()).filter {
                    CommonHttpRequestCallback.filter(this, it)
                }.doOnError { CommonHttpRequestCallback.onError(this, it) }.retry().subscribe({
                    // The kept flag no longer holds: the bank-card check asks the server again.
                    UserManager.getUserInfo()?.let { it.bank = false; UserManager.saveUserInfoToFile(this, it) }
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    CommonHttpRequestCallback.onError(this, it)
                })

        //自动开始计时
        findViewById<TextView>(R.id.getVerifyCodeBtn).performClick()
    }

    companion object {

        /**
         * One key serves the launch extra written by startForResult and the saved-state entry, so
         * both read paths find the same id.
         */
        private var KEY_CARD_ID = "cardId"

        /**
         * @param activity    发起界面
         * @param requestCode requestCode
         * @param cardId      卡ID
         */
        fun startForResult(activity: Activity, requestCode: Int, cardId: Long) {
            val intent = Intent(activity, BankCardUnbindActivity::class.java)
            intent.putExtra(KEY_CARD_ID, cardId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
