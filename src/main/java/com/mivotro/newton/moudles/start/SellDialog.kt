/*
 * Builds a full-width confirmation dialog for selling an item, showing the unit price, the
 * duration, the net amount and the fee. Money values arrive as Longs that the code divides by 100
 * before display. The sell button is enabled only while the agreement checkbox is checked.
 * Pressing it passes the dialog to onResult without dismissing it, so the caller decides when it
 * closes.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CustomDialog
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton

class SellDialog(
        activity: Activity,
        private val skuName: String,
        private val skuCode: String,
        private val price: Long,
        private val duration: Long,
        private val poundage: Long,
        private val onResult: (SellDialog) -> Unit
) : CustomDialog(activity) {

    init {
        setWindowWidth(UIUtil.getScreenWidth(activity))
        setWindowBackgroundColor(Color.WHITE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sell)

        findViewById<TextView>(R.id.skuNameCodeTv).text = "$skuName $skuCode"

        findViewById<TextView>(R.id.priceTv).text = Common.format(price.toFloat() / 100) + "元/秒"
        findViewById<TextView>(R.id.durationTv).text = "$duration" + "秒"

        //计算手续费
        val totalPrice: Float = (duration * price).toFloat()
        // poundage is a rate scaled by 1/10000; for example duration 10, price 250 and poundage 30
        // give totalPrice 2500, fee 7.5 and a net amount of 24.925 shown in yuan.
        var fee:Float = (duration * price * poundage).toFloat() / 10000
        // Any fee below one unit but above zero is raised to exactly 1, and a fee of zero hides
        // the fee line.
        if (fee > 0 && fee < 1) {
            fee = 1F
        } else if (fee == 0F) {
            findViewById<TextView>(R.id.poundageTv).visibility = View.GONE
        }

        val netAmount = (totalPrice - fee) / 100
        findViewById<TextView>(R.id.totalPriceTv).text = Common.format(netAmount) + "元"
        findViewById<TextView>(R.id.poundageTv).text = "含交易手续费" + Common.format(fee / 100) + "元"

        // The checkbox state drives the sell button's enabled state; the binding emits the initial
        // state, so the button starts in step with the box.
        RxCompoundButton.checkedChanges(findViewById<CheckBox>(R.id.checkbox)).subscribe(RxView.enabled(findViewById<TextView>(R.id.sellBtn)))

        val s = "本人已阅读并同意《风险提示函》"
        val ss = SpannableString(s)

        findViewById<TextView>(R.id.alertTv).text = ss

        RxView.clicks(findViewById<ImageView>(R.id.closeBtn)).subscribe {
            dismiss()
        }
        RxView.clicks(findViewById<TextView>(R.id.sellBtn)).subscribe {
            // The dialog stays open here; onResult gets the instance and can dismiss it.
            onResult(this)
        }
    }
}
