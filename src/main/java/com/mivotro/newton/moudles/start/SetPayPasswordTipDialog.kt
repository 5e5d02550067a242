/*
 * Shows a tip dialog four fifths of the screen wide with cancel and confirm buttons, and runs the
 * caller's onSuccess callback only when confirm is pressed.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.os.Bundle
import com.mivotro.newton.R
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.UIUtil
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.dialog_tip_set_pay_password.*

/**
 * 设置支付密码提示对话框
 *
 * onSuccess 如果用户点击确定按钮，就会回调这个方法
 */
class SetPayPasswordTipDialog(activity: Activity, private val onSuccess: () -> Unit) : CustomDialog(activity) {

    init {
        // Integer arithmetic: a 1080-pixel-wide screen gives 864.
        setWindowWidth(UIUtil.getScreenWidth(activity) * 4 / 5)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_tip_set_pay_password)

        //取消按钮点击了
        RxView.clicks(cancelBtn).subscribe {
            dismiss()
        }

        //确定按钮点击了
        RxView.clicks(commitBtn).subscribe {
            // Confirm dismisses first and then calls onSuccess, while cancel only dismisses.
            dismiss()
            onSuccess.invoke()
        }
    }

}
