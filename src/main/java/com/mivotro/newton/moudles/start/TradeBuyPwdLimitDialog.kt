/*
 * A non-cancelable dialog that shows the password-limit layout. Clicking knowTv dismisses the
 * dialog and then runs onSuccess.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.mivotro.newton.R
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.UIUtil
import com.jakewharton.rxbinding2.view.RxView

class TradeBuyPwdLimitDialog(activity: Activity, private val onSuccess: () -> Unit) : CustomDialog(activity){
    init {
        // The width is four-fifths of the screen, so a 1080-pixel screen gives 864.
        setWindowWidth(UIUtil.getScreenWidth(activity) * 4 / 5)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_trade_buy_password_limit)
        // dismiss() is called before onSuccess(), so the callback always runs after the dialog has
        // been told to close.
        RxView.clicks(findViewById<TextView>(R.id.knowTv)).subscribe {
            dismiss()
            onSuccess()
        }
    }
}
