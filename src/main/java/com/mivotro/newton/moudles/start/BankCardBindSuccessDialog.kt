/*
 * Shows a fixed dialog layout whose single button dismisses the dialog and then runs the caller's
 * onSuccess callback.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.os.Bundle
import com.mivotro.newton.R
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.UIUtil
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.dialog_bind_bankcard_success.*

/**
 * 提示设置新浪账户密码的对话框
 */
class BankCardBindSuccessDialog(activity: Activity, private val onSuccess: () -> Unit) : CustomDialog(activity) {

    init {
        // The width is four fifths of the screen, e.g. 1080 px gives 864. Back presses and outside
        // taps cannot close the dialog, so the user closes it with the button.
        setWindowWidth(UIUtil.getScreenWidth(activity) * 4 / 5)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bind_bankcard_success)
        RxView.clicks(go2setSinaPasswordBtn).subscribe {
            dismiss()
            onSuccess()
        }
    }
}
