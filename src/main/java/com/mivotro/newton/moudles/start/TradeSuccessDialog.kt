/*
 * Shows a non-cancelable dialog with a trade-success title and message, and when its confirm image
 * is clicked it closes itself and then runs the caller's callback.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.mivotro.newton.R
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.UIUtil
import com.jakewharton.rxbinding2.view.RxView

class TradeSuccessDialog(activity: Activity,
                         var title: String,
                         var msg: String,
                         private val onSuccess: () -> Unit) : CustomDialog(activity) {

    init {
        //设置窗口大小
        setWindowWidth(UIUtil.getScreenWidth(activity) * 4 / 5)

        // Back presses cannot close the dialog, so the confirm click is its only exit here.
        setCancelable(false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_trade_success)

        val ensure = findViewById<ImageView>(R.id.tradeSuccessEnsureTv)
        RxView.clicks(ensure).subscribe {
            dismiss()
            onSuccess.invoke()
        }



        // The title and message are read once here, so changes made to them after creation are not
        // shown.
        val titleTv = findViewById<TextView>(R.id.tradeSuccessTv)
        titleTv.text = title

        val msgTv = findViewById<TextView>(R.id.tradeSuccessMsgTv)
        msgTv.text = msg
    }


}
