/*
 * Shows a full-width dialog for booking one project from an ExchangeInfo and hands the user's
 * choice back through the onOtherBuy and onOtherBook callbacks. A projectType of 3 is priced in
 * money, where the cost is projectExchangeTime times skuWorth divided by 100 and is offset by the
 * account balance. Any other type is priced in points and checked against the user's score. The
 * commit button's label, enabled state and which callback it fires depend on projectState and on
 * whether the balance or score covers the cost.
 */
package com.mivotro.newton.moudles.start

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle

import com.mivotro.newton.Common
import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.bean.ExchangeInfo
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.dialog_other_project.*

class BookOtherDialog(
        activity: Activity,
        private var projectType: Int,
        private val exchangeInfo: ExchangeInfo,
        private val onOtherBuy: (BookOtherDialog) -> Any,
        private val onOtherBook: (BookOtherDialog, otherPhoneNumber: String, otherRemark: String) -> Any
) :
        CustomDialog(activity) {

    init {
        // The width is set in init, so it is in place before onCreate builds the layout.
        windowWidth = UIUtil.getScreenWidth(activity)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_other_project)

        ImageLoaderManager
                .getImageLoader()
                .displayCircleImage(otherAvatar, exchangeInfo.projectIndexPicUrl, R.mipmap.img_default_avatar_100)

        otherTitleTv.text = exchangeInfo.projectName
        // The phone field is pre-filled with the logged-in number, with the cursor at the end;
        // without a login it stays empty.
        UserManager.loginResponseData?.loginPhoneNumber?.let {
            otherPhoneNumberEt.setText(it)
            otherPhoneNumberEt.setSelection(it.length, it.length)
        }

        if (projectType == 3) {
            tvPriceName.text = "项目价格："
            // For example, projectExchangeTime 3 and skuWorth 2000 give 3 * 2000 / 100 = 60 before
            // formatting.
            integralTv.text = Common.format((exchangeInfo.projectExchangeTime * exchangeInfo.skuWorth.toFloat()) / 100) + "元"

            // The price and the balance both go through Common.format and are parsed back to
            // Float, so they are compared at the same precision.
            val skuPrice: Float = Common.format((exchangeInfo.projectExchangeTime * exchangeInfo.skuWorth.toFloat()) / 100)
                    .toFloat()
            val balance: Float = Common.format(exchangeInfo.balance / 100f).toFloat()

            tvDeduction.text = "余额抵扣："
            // The deduction shown is the smaller of balance and price: a balance of 4500 gives
            // 45.0 < 60, so "-45.0元" is shown.
            if (balance < skuPrice) {
                otherDeductionTv.text = "-$balance" + "元"
            } else {
                otherDeductionTv.text = "-$skuPrice" + "元"
            }

            when (exchangeInfo.projectState) {
                1 -> {
                    // This repeats the comparison above. A short balance sends the click to
                    // onOtherBuy, a recharge path, instead of booking.
                    if (Common.format(exchangeInfo.balance / 100f).toFloat() <
                            Common.format((exchangeInfo.projectExchangeTime * exchangeInfo.skuWorth.toFloat()) / 100).toFloat()) {
                        otherCommitBtn.apply {
                            isEnabled = true
                            text = "余额不足，请充值"
                            background = resources.getDrawable(R.drawable.state_rectangle_solid_green)
                        }
                        RxView.clicks(otherCommitBtn)
                                .subscribe {
                                    onOtherBuy(this)
                                    this.dismiss()
                                }
                    } else {
                        otherCommitBtn.apply {
                            isEnabled = true
                            text = "确认预约"
                        }
                        RxView.clicks(otherCommitBtn).subscribe {
                            // The phone text is passed as typed, while the remark is trimmed.
                            onOtherBook(this, otherPhoneNumberEt.text.toString(), remarkOtherEt.text.toString().trim())
                            this.dismiss()
                        }
                    }
                }
                // State 2 disables the button; states other than 1 and 2 leave the button as the
                // layout defines it.
                2 -> {
                    otherCommitBtn.apply {
                        isEnabled = false
                        text = "已抢光"
                    }
                }
            }
        } else {
            tvPriceName.text = "所需积分："
            integralTv.text = "${exchangeInfo.projectExchangeTime}积分"

            tvDeduction.text = "积分抵扣："
            // This reuses integralTv's text, so the deduction always equals the full points
            // requirement.
            otherDeductionTv.text = "-${integralTv.text}"

            when (exchangeInfo.projectState) {
                1 -> {
                    otherCommitBtn.apply {
                        isEnabled = true
                        text = "确认预约"
                    }

                    // This requires a non-null user. Inside run, this is the user info, so the
                    // dialog has to be passed as this@BookOtherDialog.
                    UserManager.getUserInfo()!!.run {
                        if (score < exchangeInfo.projectExchangeTime) {
                            // Unlike the money branch, these clicks do not dismiss the dialog; the
                            // callback receives the dialog and can dismiss it.
                            RxView.clicks(otherCommitBtn).subscribe {
                                onOtherBuy(this@BookOtherDialog)
                            }
                        } else {
                            RxView.clicks(otherCommitBtn).subscribe {
                                onOtherBook(this@BookOtherDialog, otherPhoneNumberEt.text.toString(), remarkOtherEt.text.toString().trim())
                            }
                        }
                    }
                }
                2 -> {
                    otherCommitBtn.apply {
                        isEnabled = false
                        text = "已抢光"
                    }
                }
            }
        }

        //X号按钮
        otherCloseBtn.apply {
            RxView.clicks(this).subscribe { dismiss() }
        }

        //行权规则
        otherRuleDetail.apply {
            RxView.clicks(this).subscribe {
                WebViewActivity.start(getActivity(), H5Url.yuejianguizeUrl, "行权规则说明")
            }
        }

    }
}
