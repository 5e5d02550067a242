/*
 * Collects a real name and ID card number, submits them for real-name verification, and on success
 * marks the cached user as verified before opening the success screen. A single Rx chain on the
 * commit button does the work. It checks input on the main thread, moves to the io scheduler for
 * the request, and comes back to the main thread for the shared response filter. It then moves to
 * io again to save the user to file, and returns to the main thread to navigate.
 */
package com.mivotro.newton.moudles.start

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_real_name_authentication.*

/**
 * 验证身份信息
 */
class RealNameAuthenticationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("验证身份信息")
        addViewInBody(R.layout.activity_real_name_authentication)

        // The input filters run in order, and each one drops the click after showing its toast. If
        // both fields are empty, only the name prompt appears.
        click(commitBtn)
                .map { realNameEt.text.toString().trim() /*真实姓名*/ }
                .filter {
                    if (TextUtils.isEmpty(it)) {
                        showToast("请输入真实姓名")
                    }
                    !TextUtils.isEmpty(it)
                }
                .map { Pair(it, idCardNumberEt.text.toString().trim()) /*身份证号码*/ }
                .filter {
                    if (TextUtils.isEmpty(it.second)) {
                        showToast("请输入身份证号")
                    }
                    !TextUtils.isEmpty(it.second)
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    HttpRequest.realNameAuthentication(it.first, it.second) as Observable<ResponseEntity<Any>>
                }
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(this, it) }
                .observeOn(Schedulers.io())
                .doOnNext {
                    val userInfo = UserManager.getUserInfo()
                    //验证身份信息成功
                    userInfo?.realName = 1
                    UserManager.saveUserInfoToFile(this@RealNameAuthenticationActivity, userInfo)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { CommonHttpRequestCallback.onError(this@RealNameAuthenticationActivity, it) }.retry()
                .subscribe({
                    finish()
                    startActivity(Intent(me(), RealNameAuthenticationSuccessActivity::class.java))
                }, { CommonHttpRequestCallback.onError(this@RealNameAuthenticationActivity, it) })
    }
}
