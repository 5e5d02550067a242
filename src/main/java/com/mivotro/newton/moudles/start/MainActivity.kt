/*
 * Main screen activity that registers with EventBus and runs an update check on creation, and
 * unregisters from EventBus on destroy. Incoming intents, both first and later, go through
 * parseIntent. The update check fetches off the main thread, filters the response, and shows an
 * UpdateManager dialog unless the update is optional and was already shown for that version. Back
 * needs two presses within two seconds to exit, and companion helpers launch the screen with a
 * "from" extra.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.mivotro.newton.R
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.log.Logger
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.setting.SettingFactory
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.utils.update.UpdateManager
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.simple.eventbus.EventBus

/**
 * 首页
 */
class MainActivity : BaseActivity(){

    private var mFirstPressed: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        checkUpdate()
        parseIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.i(TAG, "onNewIntent()")
        parseIntent(intent)
    }

    private fun parseIntent(intent: Intent){

    }

    private fun checkUpdate(){
        // The request runs on the io scheduler, but results come back on the main thread because
        // they may show a dialog; filter drops responses that CommonHttpRequestCallback rejects,
        // and errors go to its onError.
        HttpRequest.checkUpdate()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter({ response -> CommonHttpRequestCallback.filter(response) })
            .subscribe({ response ->
                Log.i("cxn",response.data.content.toString())
                val updateType = response.data.type
                // A type of "1", or an empty type, shows nothing.
                if ("1" != updateType && !TextUtils.isEmpty(updateType)) {
                    // The key includes the version, so version "2.0" uses "isTippedUpdate2.0" and
                    // a newer version prompts again.
                    val isTippedUpdate = "isTippedUpdate" + response.data.version
                    if (UpdateManager.TYPE_OPTIONAL == updateType || TextUtils.isEmpty(updateType)) {
                        // 不是强制更新，如果是不讨扰默认不更新的情况，并且之前已经提示过了，那么这次就不在提示
                        if (SettingFactory.getInstance(this@MainActivity).getString(isTippedUpdate, "").length > 0) {
                            return@subscribe
                        }
                    }
                    // The mark is saved before the dialog is shown; only TYPE_OPTIONAL consults
                    // it, so other types prompt on every check.
                    SettingFactory.getInstance(this@MainActivity).setString(isTippedUpdate, "tipped")
                    val updateManager = UpdateManager(this@MainActivity, updateType, response.data.url, response.data.content)
                    updateManager.showNoticeDialog()
                }
            }, { throwable -> CommonHttpRequestCallback.onError(throwable) })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        val nowPressed = System.currentTimeMillis()
        // 两秒内再次按下返回键则退出
        if (nowPressed - mFirstPressed <= 2000 && mFirstPressed != 0L) {
            // System.exit ends the whole process rather than just finishing this activity.
            System.exit(0)
        } else {
            showToast("再按一次退出应用")
            mFirstPressed = nowPressed
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    companion object {
        private val TAG = MainActivity::class.java.getSimpleName()

        //打开当前Activity的时候传递的参数
        val KEY_FROM = "from"
        //从编辑页面过来的
        val FROM_PUBLISH = "from_publish"
        //是从点击Notification消息打开
        val FROM_PUSH_NOTIFICATION = "from_push_notification"
        //Notification中的消息
        val KEY_PUSH_MESSAGE = "pushMessage"

        /**
         * JvmOverloads lets Java callers omit from, which is then null.
         */
        @JvmOverloads
        fun start(activity: Activity, from: String? = null) {
            val intent = Intent(activity, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK wipes the existing task so this activity becomes its root.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra(KEY_FROM, from)
            activity.startActivity(intent)
        }

        @JvmOverloads
        fun startWithNoFlag(activity: Activity, from: String? = null) {
            // No flags are set, so the current back stack is kept.
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra(KEY_FROM, from)
            activity.startActivity(intent)
        }
    }
}
