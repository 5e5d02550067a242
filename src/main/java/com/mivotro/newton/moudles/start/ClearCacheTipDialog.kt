/*
 * A confirmation dialog four fifths of the screen wide; cancel only closes it, while confirm
 * closes it and then runs onSuccess.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.mivotro.newton.R
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.UIUtil
import com.jakewharton.rxbinding2.view.RxView

class ClearCacheTipDialog(activity: Activity, private val onSuccess: () -> Unit) : CustomDialog(activity) {

    init {
        // Integer math multiplies before dividing, for example 1080 * 4 / 5 = 864.
        windowWidth = UIUtil.getScreenWidth(activity) * 4 / 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip_clear_cache)
        RxView.clicks(findViewById<TextView>(R.id.cancelBtn)).subscribe {
            dismiss()
        }
        RxView.clicks(findViewById<TextView>(R.id.commitBtn)).subscribe {
            dismiss()
            // onSuccess runs after dismiss, so the callback starts with the dialog already closed.
            onSuccess()
        }
    }
}
