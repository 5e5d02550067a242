/*
 * Signs a user in with a phone number and a verification code, then loads and stores the user's
 * profile and closes with RESULT_OK. Two click streams drive the screen: one checks the number and
 * requests a code, and the other checks number and code, logs in, saves the login data, fetches
 * user info and saves it. Requests and file writes run on the io scheduler, while UI work and
 * toasts run on the main thread. An enter-index flag and an optional message come from the
 * launching intent or from saved state; they decide whether the home page opens and whether a tip
 * dialog shakes in.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.log.Logger
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.utils.Checker
import com.mivotro.newton.utils.Environment
import com.mivotro.newton.utils.push.PushUtils
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

class LoginActivity : BaseActivity() {

    /**
     * Keeps the flag and the message across recreation; onCreate reads them back from this bundle
     * instead of from the intent whenever the bundle is non-null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_ENTER_INDEX, isEnterIndex)
        outState.putString(KEY_MESSAGE, message)
    }

    /**
     * True only when launched through startAndEnterIndex; it makes a successful login also start
     * MainActivity.
     */
    private var isEnterIndex = false
    /**
     * Tip text passed by startForResult; when it is empty, no dialog is shown.
     */
    private var message = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh launch reads the intent extras, and a recreated activity reads the saved bundle,
        // so a restored message is shown again after recreation.
        if (savedInstanceState == null) {
            intent?.let {
                isEnterIndex = it.getBooleanExtra(KEY_ENTER_INDEX, false)
                message = it.getStringExtra(KEY_MESSAGE) ?: ""
            }
        } else {
            isEnterIndex = savedInstanceState.getBoolean(KEY_ENTER_INDEX, false)
            message = savedInstanceState.getString(KEY_MESSAGE) ?: ""
        }

        addViewInBody(R.layout.activity_login_1)

        ImageLoaderManager.getImageLoader().displayImage(findViewById(R.id.ivBackground), "https://img.example/hmbg_20180419102313.jpg")

        // Fills the phone field with a previously saved number, if one exists; saveMobile after a
        // successful login supplies it next time.
        UserManager.getMoblie(this)?.let {
            findViewById<EditText>(R.id.phoneNumberEt).setText(it.toCharArray(), 0, it.length)
        }

        //关闭按钮
        click(findViewById<ImageView>(R.id.closeBtn)).subscribe {

            // Hides the keyboard before finishing, but only when the input method is active and
            // the focused view still has a window token.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isActive && currentFocus != null) //若焦点不在手机屏幕上则会崩溃
                if (currentFocus!!.windowToken != null)
                    imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            finish()
        }

        //积分规则
        click(findViewById<ImageView>(R.id.ivQuestion)).subscribe {
            WebViewActivity.start(this, H5Url.integralUrl, "积分规则")
        }

        //获取验证码
        click(findViewById<TextView>(R.id.getVerifyCodeBtn))
                .map {
                    // Each click reads the trimmed phone text; with no network or an invalid
                    // number, a toast shows and the click is dropped before the countdown starts.
                    findViewById<EditText>(R.id.phoneNumberEt).text.toString().trim()
                }.filter {
                    when {
                        !Environment.getInstance().isNetworkAvailable -> {
                            showToast("请连接网络")
                            false
                        }
                        !Checker.isChinaPhoneLegal(it) -> {
                            showToast("请输入正确手机号")
                            false
                        }
                        else -> true
                    }
                }.doOnNext {
                    // The countdown starts before the request is sent, so it keeps running even
                    // when the request then fails.
                    Common.countDown(this, 60, findViewById(R.id.getVerifyCodeBtn))
                }.observeOn(Schedulers.io())
                .flatMap {
                    HttpRequest.getVerifyCode(it, 0).compose(bindToLifecycle())
                }.observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Responses that CommonHttpRequestCallback.filter rejects are dropped here, so
                    // neither branch in subscribe runs for them.
                    CommonHttpRequestCallback.filter(this, it)
                }.map {
                    it.data!!
                }.doOnError {
                    showToast("获取验证码失败")
                }.retry().subscribe({
                    // The invite-code row is hidden for a new user and shown otherwise; a later
                    // request for another number can flip it either way.
                    if (it.isNewUser) {
                        //true  为新用户
                        findViewById<LinearLayout>(R.id.inviteCodeLayout).visibility = View.GONE
                        findViewById<View>(R.id.inviteCodeLine).visibility = View.GONE
                        Logger.e(TAG, "++++++++++++++++隐藏邀请码+++++++++")
                    } else {
                        findViewById<LinearLayout>(R.id.inviteCodeLayout).visibility = View.VISIBLE
                        findViewById<View>(R.id.inviteCodeLine).visibility = View.VISIBLE
                        Logger.e(TAG, "++++++++++++++++显示邀请码+++++++++")
                    }
                }, {
                    showToast("获取验证码失败")
                })


        //提交
        var phoneNumber = ""
        click(findViewById<TextView>(R.id.commitBtn))
                .map {
                    findViewById<EditText>(R.id.phoneNumberEt).text.toString().trim()
                }.filter {
                    // The checks use the trimmed text, so "13800000000 " with a trailing space passes.
                    if (!TextUtils.isEmpty(it) && Checker.isChinaPhoneLegal(it) && it.length <= 11) {
                        // Kept in the outer phoneNumber because later stages carry only the
                        // network responses; the saved login data and the saved mobile both take
                        // the number from here.
                        phoneNumber = it
                        true
                    } else {
                        showToast("请输入正确手机号")
                        false
                    }
                }.map {
                    val verifyCode = findViewById<EditText>(R.id.verifyCodeEt).text.toString().trim()
                    Pair(it, verifyCode)
                }.filter {
                    // The empty code is checked before the network, so when both are wrong the
                    // user sees only the code message.
                    if (TextUtils.isEmpty(it.second)) {
                        showToast("验证码不能为空")
                        false
                    } else if (!Environment.getInstance().isNetworkAvailable) {
                        showToast("请连接网络")
                        false
                    } else {
                        true
                    }
                }.map {
                    // Example: number 13800000000, code 1234 and invite A1 give
                    // Triple("13800000000", "1234", "A1"), which login receives as is.
                    val phoneNumber = it.first
                    val verifyCode = it.second
                    val inviteCode = findViewById<EditText>(R.id.inviteCodeEt).text.toString().trim()
                    Triple(phoneNumber, verifyCode, inviteCode)
                }.observeOn(Schedulers.io())
                .flatMap {
                    HttpRequest.login(it.first, it.second, it.third).compose(bindToLifecycle())
                }.observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // A rejected login response ends this click here, and the user info request is
                    // never made.
                    CommonHttpRequestCallback.filter(this, it)
                }.observeOn(Schedulers.io())
                .map {
                    // File writes run on io: first the login response, tagged with the number from
                    // the first filter, then the profile after getUserInfo.
                    it.data!!
                }.doOnNext {
                    UserManager.saveLoginResponseDataToFile(this, it.apply { loginPhoneNumber = phoneNumber })
                }.flatMap {
                    HttpRequest.getUserInfo().compose(bindToLifecycle())
                }.observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Only code 1 counts as success for user info; any other code shows the server
                    // message and stops the click, though the login data are already saved by
                    // then.
                    when (it.code) {
                        1 -> {
                            true
                        }
                        else -> {
                            showToast(it.message)
                            false
                        }
                    }
                }.observeOn(Schedulers.io())
                .map {
                    it.data!!
                }.doOnNext {
                    UserManager.saveUserInfoToFile(this, it)
                }.observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    // An error from any stage is reported here, and then retry() resubscribes to
                    // the click stream, so the commit button keeps working for another attempt.
                    CommonHttpRequestCallback.onError(this, it)
                }.retry()
                .subscribe({ personInfo ->
                    // Opened by startAndEnterIndex: the home page opens first, below what follows.
                    if (isEnterIndex) MainActivity.start(this)
                    // When payPassword is false, the set-pay-password screen opens with type 1,
                    // after MainActivity if that was started, so it ends up on top.
                    if (!personInfo.payPassword) {
                        startActivity(Intent(this, SetPayPasswordActivity::class.java).apply { putExtra("type", 1) })
                    }
                    setResult(Activity.RESULT_OK)
                    // finish() only schedules the close, so the saves, the push token upload and
                    // the login_success event below still run in this callback.
                    finish()

                    // The number saved is the trimmed one sent to log in.
                    //保存手机号
                    UserManager.saveMobile(this, phoneNumber)
                    //保存phone
                    UserManager.savePhone(this, phoneNumber)


                    //上传推送token
                    PushUtils.checkAndUpLoadPushToken()

                    //发送登录成功的事件
                    EventBus.getDefault().post(personInfo, "login_success")

                }, {
                    CommonHttpRequestCallback.onError(this, it)
                })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!TextUtils.isEmpty(message)) {
            // Runs once the window exists, so the dialog can attach to it; a non-empty message
            // makes the dialog shake in over the form.
            val tip = MessageTipDialog(this, message)
            tip.inAnimation = AnimationInflater.loadAnimation(this, R.anim.cd_animation_shake)
            tip.show()
        }
    }

    override fun onPause() {
        super.onPause()
        // Records the sign-in analytics event on every pause, not only after a successful login.
        MobclickAgent.onEvent(this, "hm_signin")
    }

    companion object {

        private val TAG = LoginActivity::class.java.simpleName

        private val KEY_ENTER_INDEX = "enterIndex"

        private val KEY_MESSAGE = "message"

        /**
         * Starts the screen with no result and no message; the flag makes a successful login open
         * MainActivity.
         */
        fun startAndEnterIndex(activity: Activity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra(KEY_ENTER_INDEX, true)
            activity.startActivity(intent)
        }

        /**
         * The caller gets RESULT_OK in onActivityResult only after a full login and user info
         * load; leaving through the close button sets no result.
         */
        fun startForResult(activity: Activity, requestCode: Int, message: String = "") {
            activity.startActivityForResult(Intent(activity, LoginActivity::class.java).apply { putExtra(KEY_MESSAGE, message) }, requestCode)
        }

        fun startForResult(fragment: Fragment, requestCode: Int, message: String = "") {
            // Uses the fragment's activity as the context, so the result goes back to the
            // fragment's onActivityResult.
            fragment.startActivityForResult(Intent(fragment.activity, LoginActivity::class.java).apply { putExtra(KEY_MESSAGE, message) }, requestCode)
        }
    }

}
