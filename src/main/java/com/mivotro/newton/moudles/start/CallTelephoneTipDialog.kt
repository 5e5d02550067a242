/*
 * Shows a tip dialog four fifths of the screen wide with the service email from Config. Cancel
 * only dismisses, while confirm calls dismiss before invoking onSuccess.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import com.mivotro.newton.Config
import com.mivotro.newton.R
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.UIUtil
import com.jakewharton.rxbinding2.view.RxView

/**
 * 拨打客服电话的弹出框
 */
class CallTelephoneTipDialog(activity: Activity,
                             private val onSuccess: () -> Unit) : CustomDialog(activity) {

    init {
        // Integer arithmetic, so a 1080-pixel screen gives 864.
        setWindowWidth(UIUtil.getScreenWidth(activity) * 4 / 5)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_tip_call_telephone)

        findViewById<TextView>(R.id.messageTv).text = "客服邮箱：${Config.SERVICE_EMAIL}"

        RxView.clicks(findViewById<TextView>(R.id.cancelBtn)).subscribe { dismiss() }
        RxView.clicks(findViewById<TextView>(R.id.commitBtn)).subscribe {
            dismiss()
            onSuccess.invoke()
        }
    }
}
