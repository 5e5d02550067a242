/*
 * Dialog that shows a given message at four fifths of screen width and dismisses when its OK
 * button is clicked.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import com.mivotro.newton.R
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.UIUtil
import com.jakewharton.rxbinding2.view.RxView

class MessageTipDialog(activity: Activity, private val message: String) : CustomDialog(activity) {

    init {

        // The multiply runs before the integer divide, so a width of 1080 gives 864.
        setWindowWidth(UIUtil.getScreenWidth(activity) * 4 / 5)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_tip_kick_out)

        findViewById<TextView>(R.id.messageTv).text = message
        RxView.clicks(findViewById(R.id.okBtn)).subscribe { o -> dismiss() }
    }
}
