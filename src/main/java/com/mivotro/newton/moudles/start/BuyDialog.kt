/*
 * Shows a purchase confirmation for a number of seconds of one sku, in cents: it adds a
 * per-ten-thousand fee to the cost and compares the total with the user's usable assets. That
 * comparison decides, once, whether the buy button calls onBuy or onCharge, and either path
 * dismisses after the callback. The button stays disabled until the agreement checkbox is ticked.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.view.NoUnderLineSpan
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton

/**
 * 购买对话框
 */
class BuyDialog(activity: Activity,
                private val skuName: String,
                private val skuCode: String,
                private val price: Long,//单价,单位分/秒
                private val duration: Long,//时长,单位秒
                private val poundage: Long,//手续费比例（万分之xx）
                private val onBuy: (BuyDialog) -> Any,
                private val onCharge: (BuyDialog) -> Any) : CustomDialog(activity) {

    init {
        setWindowWidth(UIUtil.getScreenWidth(activity))
        setWindowBackgroundColor(Color.WHITE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy)
        findViewById<TextView>(R.id.skuNameCodeTv1).text = "$skuName $skuCode"
        findViewById<TextView>(R.id.priceTv1).text = "${Common.format(price / 100f)}元/秒"
        findViewById<TextView>(R.id.durationTv1).text = "${duration}秒"
        val totalPrice = (duration * price).toFloat()
        // This local fee in cents shadows the parameter; for example, 60 seconds at 150 cents with
        // rate 30 gives 9000 × 30 / 10000 = 27 cents.
        var poundage = ((duration * price * poundage) / 10000f)
        // A fee between 0 and 1 cent is raised to 1, so 10 seconds at 100 cents with rate 5 gives
        // 0.5 and becomes 1; a zero fee hides its line.
        if (poundage > 0 && poundage < 1) {
            poundage = 1f//最少手续费是1分
        } else if (poundage == 0f) {
            findViewById<TextView>(R.id.poundageTv1).visibility = View.GONE
        }

        //总价 = 时长 X 交易单价 + 手续费
        val total = (totalPrice + poundage) / 100f
        findViewById<TextView>(R.id.totalPriceTv1).text = "${Common.format(total)}元"
        findViewById<TextView>(R.id.poundageTv1).text = "含交易手续费${Common.format(poundage / 100f)}元"

        // checkedChanges emits the current state on subscription, so the button matches the
        // checkbox from the start and follows each toggle.
        RxCompoundButton.checkedChanges(findViewById<CheckBox>(R.id.checkbox1)).subscribe(RxView.enabled(findViewById<TextView>(R.id.buyBtn)))

        //“本人已阅读并同意《风险提示函》《买者自负承诺函》”
        val alertString = "本人已阅读并同意《风险提示函》《买者自负承诺函》"
        val spannableString = SpannableString(alertString)

        val span1 = NoUnderLineSpan(activity, H5Url.fengxiantishiUrl)
        val span2 = NoUnderLineSpan(activity, H5Url.zifuchengnuohanUrl)
        // Offset 8 ends the lead-in text, the first title spans 7 characters up to 15, and the
        // second title runs to the end, so editing the sentence means moving these offsets.
        spannableString.setSpan(span1, 8, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(span2, 15, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod, taps would not reach the link spans.
        findViewById<TextView>(R.id.alertTv1).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.alertTv1).text = spannableString

        //当前可用资产
        val usableAssets = UserManager.userInfo?.usableAssets ?: 0L
        //判断当前可用资产是否够总价钱（含手续费）
        if (totalPrice + poundage <= usableAssets) {
            findViewById<TextView>(R.id.buyBtn).text = "立即购买"
            RxView.clicks(findViewById<TextView>(R.id.buyBtn)).subscribe {
                onBuy.invoke(this)
                dismiss()
            }
        } else {
            findViewById<TextView>(R.id.usableAssetsTv).text = "${Common.format(usableAssets / 100f)}元"
            // Only the recharge path reveals the parent row that holds the balance.
            findViewById<TextView>(R.id.usableAssetsTv).parent.let {
                (it as ViewGroup).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.buyBtn).text = "立即充值"
            RxView.clicks(findViewById<TextView>(R.id.buyBtn)).subscribe {
                onCharge.invoke(this)
                dismiss()
            }
        }

        RxView.clicks(findViewById<ImageView>(R.id.closeBtn1)).subscribe { dismiss() }
    }
}
