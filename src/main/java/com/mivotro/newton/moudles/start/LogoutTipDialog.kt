/*
 * Shows the dialog_tip_logout layout in a dialog whose width is four fifths of the screen. Cancel
 * closes it with no other effect. Commit closes it and then calls the onSuccess lambda passed in
 * by the caller.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import com.mivotro.newton.R
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.UIUtil
import com.jakewharton.rxbinding2.view.RxView

class LogoutTipDialog(activity: Activity, private val onSuccess: () -> Unit) : CustomDialog(activity) {

    init {
        setWindowWidth(UIUtil.getScreenWidth(activity) * 4 / 5)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip_logout)

        RxView.clicks(findViewById<TextView>(R.id.cancelBtn)).subscribe { dismiss() }

        RxView.clicks(findViewById<TextView>(R.id.commitBtn)).subscribe {
            dismiss()
            onSuccess()
        }
    }
}
