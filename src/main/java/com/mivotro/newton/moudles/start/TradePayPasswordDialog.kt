/*
 * Collects a six-digit payment password through an on-screen number keyboard, showing one slot
 * image per entered digit. When the sixth digit arrives, it resets its buffer and slots, hands the
 * password to onResult and dismisses itself. After a wrong password the caller can use retry to
 * count down the remaining attempts and show a tip with the count.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mivotro.newton.R
import com.mivotro.newton.log.Logger
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.view.NumberKeyboardLayout
import com.jakewharton.rxbinding2.view.RxView

/**
 * 交易支付密码输入框
 */
class TradePayPasswordDialog(
        activity: Activity,
        private val onResult: (dialog: TradePayPasswordDialog, password: String) -> Unit
) : CustomDialog(activity) {

    companion object {
        private val TAG = TradePayPasswordDialog::class.java.simpleName
    }

    /**
     * One slot per digit. The slots are created in onCreate and indexed by the current password
     * length.
     */
    private val imageViews = arrayOfNulls<ImageView>(6)

    private var password = ""

    /**
     * Starts at 5 and is lowered only by retry.
     */
    private var retryCount = 5

    init {
        // Sets the dialog to the full screen width with a white background.
        setWindowWidth(UIUtil.getScreenWidth(activity))
        setWindowBackgroundColor(Color.WHITE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = activity

        setContentView(R.layout.dialog_trade_pay_password)

        RxView.clicks(findViewById<ImageView>(R.id.closeBtn))
                .subscribe { _ -> dismiss() }

        RxView.clicks(findViewById<TextView>(R.id.setPayPasswordBtn))
                .subscribe { _ ->
                    ResetPayPasswordActivity.start(context)
                }

        val slotParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        slotParams.weight = 1F

        // Dividers are 1 pixel wide and added only after the first five slots, giving six slots
        // separated by five lines.
        val dividerParams = LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT)
        for (i in 0..5) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            findViewById<LinearLayout>(R.id.passwordLayout).addView(imageView, slotParams)
            imageViews[i] = imageView
            if (i < 5) {
                val lineView = View(context)
                lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.line))
                findViewById<LinearLayout>(R.id.passwordLayout).addView(lineView, dividerParams)
            }
        }

        findViewById<NumberKeyboardLayout>(R.id.numberKeyboardLayout).setOnKeyClickListener { key ->
            Logger.e(TAG, "keyCode clicked")
            // Any key press hides the tip that retry shows.
            findViewById<TextView>(R.id.tipTv).visibility = View.GONE
            val length = password.length
            when (key) {
                NumberKeyboardLayout.KEY_DELETE -> //删除
                    if (length != 0 && length != 6) {
                        password = password.substring(0, length - 1)
                        val imageView = if (length < 6) imageViews[length - 1] else imageViews[length - 6 - 1]
                        imageView?.setImageResource(R.drawable.password_null)
                    }
                else -> {
                    // A digit fills the slot at index length, so the first digit fills slot 0 and
                    // the sixth fills slot 5.
                    password += key
                    val imageView = imageViews[length]
                    imageView?.setImageResource(R.drawable.password)
                    // length was 5 before appending, so this is the sixth digit. The value is
                    // copied first so the buffer and slots are already cleared when the callback
                    // runs.
                    if (length == 5) {
                        val pwd = password
                        password = ""
                        imageViews.forEach { it?.setImageResource(R.drawable.password_null) }
                        onResult(this@TradePayPasswordDialog, pwd)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Each call uses up one attempt. The first call returns true and shows 4 remaining in the tip.
     * The fifth call drops the count to 0 and returns false without touching the views.
     */
    fun retry(): Boolean {
        retryCount--
        if (retryCount > 0) {
            findViewById<TextView>(R.id.tipTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tipTv).text = "您还有" + retryCount + "次错误输入机会"
            for (i in 0..5) {
                imageViews[i]?.setImageResource(R.drawable.password_null)
            }
            return true
        } else {
            return false
        }
    }
}
