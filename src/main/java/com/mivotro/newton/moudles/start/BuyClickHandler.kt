/*
 * Runs the purchase flow when a buy dialog is confirmed: once a payment password is known to be
 * set, it shows a password dialog, and on entry sends the MD5 of the password with price, duration
 * and an order type to the buy request behind a blocking progress dialog. A filter routes each
 * response code: 1 passes on to the observer, 1104, 1200 and 1201 are handled in place, and any
 * other code goes to the shared filter. On success the password and buy dialogs close, a success
 * dialog opens and the fragment's list refreshes. Dismissing the progress dialog disposes the
 * request.
 */
package com.mivotro.newton.moudles.start

import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.CommonObserver
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder

import com.umeng.analytics.MobclickAgent

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate

import org.simple.eventbus.EventBus

/**
 * The BuyDialog that triggered the purchase is passed in. price and duration are forwarded
 * unchanged to HttpRequest.buy.
 */
internal class BuyClickHandler(val fragment: TradeBuyFragment, val activity: FragmentActivity, val price: Long, val duration: Long) : (BuyDialog) -> Unit{
    override fun invoke(buyDialog: BuyDialog) {
        // Everything below runs only inside the callback of checkHasSetPayPasswordBC, and the cast
        // throws ClassCastException if the activity is not a BaseActivity.
        Common.checkHasSetPayPasswordBC(activity as BaseActivity) {
            //设置过支付密码
            val tradePayPasswordDialog = TradePayPasswordDialog(activity) { dialog, pwd ->
                //输入支付密码
                dialog.dismiss()
                val progressDialog = CircleProgressDialogBuilder(activity)
                        .setMessage("购买中").create()
                progressDialog.setWindowWidth(300)
                progressDialog.setWindowHeight(400)
                // Non-cancelable until onSubscribe installs the dismiss listener that disposes the
                // request; only then is it made cancelable.
                progressDialog.setCancelable(false)
                progressDialog.show(Gravity.CENTER, 0, 0)

                // 0 when isStockCanBuy is true and 1 otherwise, e.g. false gives 1, which later
                // picks the pending-order dialog. The !! throws if buyOrSellInfo has not been
                // loaded yet.
                val orderType: Int = if (!fragment.buyOrSellInfo!!.isStockCanBuy) 1 else 0
                // The request runs on the io scheduler and results arrive on the main thread, so
                // the filter and observer can touch dialogs directly.
                HttpRequest.buy(fragment.skuId, com.mivotro.newton.Common.md5(pwd), price, duration, orderType)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .filter(object : Predicate<com.mivotro.newton.bean.ResponseEntity<Any>> {
                            override fun test(responseEntity: com.mivotro.newton.bean.ResponseEntity<Any>): Boolean {
                                // Returning true only for code 1 means onNext never sees any other
                                // code; false drops the item.
                                when (responseEntity.code) {
                                    1 -> {
                                        return true
                                    }
                                    1104 -> {
                                        //超過限制
                                        progressDialog.dismiss()

                                        // Both the password dialog and the buy dialog close
                                        // through this dialog's callback.
                                        TradeBuyPwdLimitDialog(activity) {
                                            dialog.dismiss()
                                            buyDialog.dismiss()
                                        }.apply {
                                            show()
                                            // data is re-parsed from its toString as JSON and must
                                            // hold an integer "time", or getInt throws
                                            // JSONException; time 30 gives "请30分钟后再重试".
                                            var jsonObject = org.json.JSONObject(responseEntity.data.toString())
                                            val time = jsonObject.getInt("time")
                                            val minuteTV = findViewById<TextView>(R.id.minuteTV)
                                            minuteTV.text = "为保证您的账户安全，请${time}分钟后再重试。"
                                        }

                                        return false
                                    }
                                    1200 -> {
                                        //前去設置安全密碼
                                        progressDialog.dismiss()
                                        buyDialog.dismiss()
                                        // Its callback opens SetPayPasswordActivity for result
                                        // with REQUEST_CODE_SET_PAY_PASSWORD; the shake animation
                                        // is set before show.
                                        SetPayPasswordTipDialog(activity) {
                                            SetPayPasswordActivity.startForResult(activity, com.mivotro.newton.Common.REQUEST_CODE_SET_PAY_PASSWORD)
                                        }.apply {
                                            setInAnimation(AnimationInflater.loadAnimation(activity, R.anim.cd_animation_shake))
                                            show()
                                        }

                                        return false
                                    }
                                    1201 -> {
                                        //密碼錯誤
                                        progressDialog.dismiss()
                                        // retry() decides whether another attempt is allowed: if
                                        // so the same password dialog is shown again, otherwise
                                        // both dialogs close and a toast says the attempts are
                                        // used up.
                                        if (dialog.retry()) {
                                            dialog.show()
                                        } else {
                                            dialog.dismiss()
                                            buyDialog.dismiss()
                                            fragment.showToast("5次机会已经用完")
                                        }

                                        return false
                                    }
                                    else -> return com.mivotro.newton.CommonHttpRequestCallback.filter(progressDialog, responseEntity)
                                }
                            }
                        })
                        .subscribe(object : CommonObserver<com.mivotro.newton.bean.ResponseEntity<*>>() {
                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d)
                                //关闭进度框时取消请求
                                progressDialog.setOnDismissListener({
                                    if (!d.isDisposed) {
                                        d.dispose()
                                    }
                                })
                                progressDialog.setCancelable(true)
                            }

                            override fun onNext(responseEntity: com.mivotro.newton.bean.ResponseEntity<*>) {

                                progressDialog.dismiss()
                                dialog.dismiss()
                                buyDialog.dismiss()

                                // Order type 0 shows the purchase message and records the
                                // hm_buysuccess event; 1 shows the pending-order message without
                                // it. Both callbacks post 3 tagged "change_trade_tab".
                                if (orderType == 0) {
                                    TradeSuccessDialog(activity, "购买成功", "您可以到订购记录中查看") {
                                        EventBus.getDefault().post(3, "change_trade_tab")
                                    }.show()

                                    MobclickAgent.onEvent(activity, "hm_buysuccess")
                                } else {
                                    TradeSuccessDialog(activity, "挂单成功", "您可到订单中查看挂单进度") {
                                        EventBus.getDefault().post(3, "change_trade_tab")
                                    }.show()
                                }

                                // Skipped when pullableViewContainer is null.
                                fragment.pullableViewContainer?.refresh()
                            }

                            override fun onError(e: Throwable) {
                                // The shared handler gets the progress dialog; the password and
                                // buy dialogs are then closed here.
                                com.mivotro.newton.CommonHttpRequestCallback.onError(progressDialog, e)
                                dialog.dismiss()
                                buyDialog.dismiss()
                            }

                        })
            }
            // The hm_buybutton event is logged each time the password dialog is shown.
            tradePayPasswordDialog.show(Gravity.BOTTOM, 0, 0)
            MobclickAgent.onEvent(activity, "hm_buybutton")
        }
    }
}
