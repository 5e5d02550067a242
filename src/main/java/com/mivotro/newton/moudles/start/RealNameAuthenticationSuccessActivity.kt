/*
 * Shows the screen after identity verification succeeds; its button closes it and opens bank card
 * binding. Page start and page end are sent to Umeng analytics in onResume and onPause under the
 * same page name, so the two calls must stay paired.
 */
package com.mivotro.newton.moudles.start

import android.content.Intent
import android.os.Bundle
import com.mivotro.newton.R
import com.mivotro.newton.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_real_name_authentication_success.*

/**
 * 验证身份信息成功
 */
class RealNameAuthenticationSuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("验证身份信息")
        addViewInBody(R.layout.activity_real_name_authentication_success)

        // Because finish runs before startActivity, pressing Back in bank card binding does not
        // return to this screen.
        click(commitBtn)
                .subscribe {
                    finish()
                    startActivity(Intent(me(), BankCardBindActivity::class.java))
                }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("验证身份信息")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("验证身份信息")
        MobclickAgent.onPause(this)
    }
}
