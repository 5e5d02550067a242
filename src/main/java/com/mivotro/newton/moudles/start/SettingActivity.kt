/*
 * Builds a settings screen inside BaseActivity's body and routes five controls to one click
 * handler. The handler tells them apart by comparing the clicked view with a fresh lookup of each
 * id. The cache label is filled from FileCacheUtils on create and filled again after clearing.
 * Clearing the cache and logging out run only from the confirm callbacks of their dialogs.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.utils.Environment
import com.mivotro.newton.utils.FileCacheUtils

class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("设置")
        addViewInBody(R.layout.activity_setting)

        findViewById<TextView>(R.id.paySettingBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.agreementBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.aboutUsBtn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.clearCacheBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.logoutBtn).setOnClickListener(this)

        val cacheTv = findViewById<TextView>(R.id.cacheTv)
        cacheTv.text = cacheSize
        // The logout row is made visible only here, so without a login it keeps whatever
        // visibility the layout gives it.
        if (UserManager.hasUserLogin()) {
            val logoutLayout = findViewById<LinearLayout>(R.id.logoutLayout)
            logoutLayout.visibility = View.VISIBLE
        }
    }

    /**
     * The size is read again after cleaning so that the label shows what is left.
     */
    private fun clearCache() {
        FileCacheUtils.cleanApplicationData(this)
        val cacheTv = findViewById<TextView>(R.id.cacheTv)
        cacheTv.text = cacheSize
    }

    // An empty or unknown cache size is shown as "0KB"
    private val cacheSize: String
        get() {
            var size = FileCacheUtils.getCacheSize(this)
            // For example, "0.0Byte" becomes "0KB", while any other non-null string is shown
            // unchanged.
            if (size != null && size == "0.0Byte")
                size = "0KB"
            return size ?: "0KB"
        }

    override fun onClick(view: View) {
        if (view == findViewById<TextView>(R.id.paySettingBtn)) {
            // When payPassword is true, the reset screen opens with argument 1; otherwise the set
            // screen opens.
            if (UserManager.userInfo!!.payPassword) {
                ResetPayPasswordActivity.start(this, 1)
            } else {
                SetPayPasswordActivity.start(this)
            }
        } else if (view == findViewById<TextView>(R.id.agreementBtn)) {
            WebViewActivity.start(this, H5Url.maimaixieyiUrl, "买卖规则说明")
        } else if (view == findViewById<TextView>(R.id.aboutUsBtn)) {
            // The app version name is appended as a v query parameter.
            WebViewActivity.start(this, H5Url.aboutUrl + "?v=" + Environment.getInstance().myVersionName, "示例官网")
        } else if (view == findViewById<LinearLayout>(R.id.clearCacheBtn)) {
            val dialog = ClearCacheTipDialog(this, { clearCache() })
            dialog.setInAnimation(AnimationInflater.loadAnimation(me(), R.anim.cd_animation_shake))
            dialog.show()
        } else if (view == findViewById<TextView>(R.id.logoutBtn)) {
            val dialog = LogoutTipDialog(this, {
                // Login state is cleared before this screen finishes and the login screen opens.
                UserManager.quitLogin(me())
                finish()
                LoginActivity.startAndEnterIndex(me())
            })
            dialog.setInAnimation(AnimationInflater.loadAnimation(me(), R.anim.cd_animation_shake))
            dialog.show()
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, including a return from the pay-password screens, so the label
        // follows the current flag.
        if (UserManager.userInfo!!.payPassword) {
            findViewById<TextView>(R.id.paySettingBtn).text = "修改支付密码"
        } else {
            findViewById<TextView>(R.id.paySettingBtn).text = "设置支付密码"
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, SettingActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
