/*
 * Shows a booking dialog for one project from an ExchangeInfo: it fills in the avatar, name,
 * times, price and profit figures, prefills the logged-in phone number and wires up the buttons.
 * Booking and buying are not done here. The commit button hands control back through onBook or
 * onBuy, each of which receives this dialog, and only the close controls dismiss it. Which
 * callback the button drives is fixed once in onCreate, from projectState and from whether the
 * held seconds cover the exchange time.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.mivotro.newton.Common
import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.bean.ExchangeInfo
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.utils.Checker
import com.jakewharton.rxbinding2.view.RxView

/**
 * 预约项目对话框
 */
class BookProjectDialog(activity: Activity,
                        private val exchangeInfo: ExchangeInfo,
                        private val onBuy: (BookProjectDialog) -> Any,
                        private val onBook: (BookProjectDialog, phoneNumber: String, remark: String) -> Any) : CustomDialog(activity) {

    init {
        // Runs at construction, before onCreate, so the window spans the full screen width.
        setWindowWidth(UIUtil.getScreenWidth(activity))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_book_project)

        ImageLoaderManager.getImageLoader().displayCircleImage(findViewById<ImageView>(R.id.avatar), exchangeInfo.projectIndexPicUrl, R.mipmap.img_default_avatar_100)

        //项目名称
        findViewById<TextView>(R.id.titleTv).text = exchangeInfo.projectName
        //手机号码
        UserManager.loginResponseData?.loginPhoneNumber?.let { phoneNumber ->
            findViewById<EditText>(R.id.phoneNumberEt).setText(phoneNumber)
            // Puts the cursor after the prefilled number; with no login data or number, the field
            // keeps its layout content.
            findViewById<EditText>(R.id.phoneNumberEt).setSelection(phoneNumber.length, phoneNumber.length)
        }
        //行权时间：
        findViewById<TextView>(R.id.durationTv).text = "${exchangeInfo.projectExchangeTime}秒"
        // userNumber is the amount held and is reused below, both to hide the profit row and to
        // choose the commit action.
        findViewById<TextView>(R.id.holdDurationTv).text = "${exchangeInfo.userNumber}秒"
        //目前价格：
        findViewById<TextView>(R.id.priceTv).text = "${Common.format(exchangeInfo.skuWorth / 100f)}元/秒"

        // Profit figures appear only when something is held; amounts are divided by 100, so a
        // profitLossMoney of 1234 is formatted from 12.34.
        if (exchangeInfo.userNumber > 0L) {
            findViewById<TextView>(R.id.downTv).text = Common.format(exchangeInfo.profitLossMoney / 100f)
            findViewById<TextView>(R.id.upTv).text = "${Common.format(exchangeInfo.profitLoss / 100f)}%"
        } else {
            findViewById<LinearLayout>(R.id.downAndUpLayout).visibility = View.GONE
        }

        activity?.let {
            val color = ContextCompat.getColor(it, Common.getTextColorRes(exchangeInfo.changeType))
            findViewById<TextView>(R.id.downTv).setTextColor(color)
            findViewById<TextView>(R.id.upTv).setTextColor(color)
        }

        RxView.clicks(findViewById<ImageView>(R.id.avatar)).subscribe {

        }

        // Tapping the outer area or the close button only dismisses, and neither callback is
        // called.
        RxView.clicks(findViewById<View>(R.id.noView)).subscribe { dismiss() }

        RxView.clicks(findViewById<ImageView>(R.id.closeBtn)).subscribe { dismiss() }

        RxView.clicks(findViewById<TextView>(R.id.ruleDetail)).subscribe {
            WebViewActivity.start(activity, H5Url.yuejianguizeUrl, "行权规则说明")
        }

        when (exchangeInfo.projectState) {
            1 -> {
                // Example: holding 30 seconds against an exchange time of 50 gives -20, so the
                // button reads 20 seconds short and leads to onBuy; holding 50 or more allows
                // booking.
                val minus = exchangeInfo.userNumber - exchangeInfo.projectExchangeTime
                //可以预约
                if (minus >= 0) {
                    findViewById<TextView>(R.id.commitBtn).text = "确认预约"
                    RxView.clicks(findViewById<TextView>(R.id.commitBtn)).subscribe {
                        val phoneNumber = findViewById<EditText>(R.id.phoneNumberEt).text.toString().trim()
                        // An invalid number only shows a toast, while a valid one passes the
                        // trimmed phone and remark to onBook and leaves the dialog open.
                        if (Checker.isPhoneNumber(phoneNumber)) {
                            val remark = findViewById<EditText>(R.id.remarkEt).text.toString().trim()
                            onBook.invoke(this@BookProjectDialog, phoneNumber, remark)
                        } else {
                            UIUtil.makeToast(activity, "电话号码不正确", Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.commitBtn).text = "还差${Math.abs(minus)}秒，去购买时间"
                    RxView.clicks(findViewById<TextView>(R.id.commitBtn)).subscribe {
                        onBuy.invoke(this@BookProjectDialog)
                    }
                }
            }
            2 -> {
                // State 2 disables the button without a handler; any other state keeps the
                // layout's button text with no handler.
                findViewById<TextView>(R.id.commitBtn).let {
                    it.isEnabled = false
                    it.text = "已抢光"
                }
            }
        }
    }
}
