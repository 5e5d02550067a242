package com.mivotro.newton.moudles.start

import android.content.Intent
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.CommonObserver
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.bean.ExchangeInfo
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder
import com.mivotro.newton.ui.dialog.CustomDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class ProjectDetailActivity : BaseActivity() {

    private inner class BookProjectConsumer(private val projectId: Long) : Consumer<ExchangeInfo> {
        override fun accept(it: ExchangeInfo) {
            when (it.buyState) {
                1, 2 -> BookProjectDialog(me(), it, bookProjectDialogAction(this, it)) { bookProjectDialog, phoneNumber, remark ->
                    //检查是否设置了支付密码，如果没设置则提示去设置
                    Common.checkHasSetPayPasswordBC(me()) {
                        val tradePayPasswordDialog = TradePayPasswordDialog(me()) { tradePayPasswordDialog, password ->
                            tradePayPasswordDialog.dismiss()
                            bookProjectDialog.dismiss()
                            val progressDialog = CircleProgressDialogBuilder(me()).setMessage("预约中").create()
                            progressDialog.setWindowWidth(300)
                            progressDialog.setWindowHeight(400)
                            progressDialog.setCancelable(false)//在请求网络时，不允许取消

                            progressDialog.show(Gravity.CENTER, 0, 0)
                            HttpRequest.exchange(projectId, phoneNumber, remark, Common.md5(password))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .filter {
                                        when (it.code) {
                                            1200 -> {//未设置过支付密码
                                                progressDialog.dismiss()
                                                bookProjectDialog.dismiss()

                                                SetPayPasswordTipDialog(me()) {
                                                    SetPayPasswordActivity.startForResult(me(), Common.REQUEST_CODE_SET_PAY_PASSWORD)
                                                }.apply {
                                                    setInAnimation(AnimationInflater.loadAnimation(me(), R.anim.cd_animation_shake))
                                                }.show()
                                                false
                                            }
                                            1201 -> {//交易密码错误
                                                if (tradePayPasswordDialog.retry()) {
                                                    tradePayPasswordDialog.show()
                                                } else {
                                                    tradePayPasswordDialog.dismiss()
                                                    bookProjectDialog.dismiss()

                                                    UIUtil.makeToast(me(), "5次机会已经用完", Toast.LENGTH_LONG).show()
                                                }
                                                false
                                            }
                                            1104 -> {
                                                progressDialog.dismiss()

                                                TradeBuyPwdLimitDialog(me()) {
                                                    tradePayPasswordDialog.dismiss()
                                                    bookProjectDialog.dismiss()
                                                }.apply {
                                                    show()
                                                    val minute = JSONObject(it.data.toString()).getInt("time")
                                                    val minuteTV = findViewById<TextView>(R.id.minuteTV)
                                                    minuteTV.text = "为保证您的账户安全，请${minute}分钟后再重试。"
                                                }
                                                false
                                            }
                                            1 -> true
                                            else -> {
                                                tradePayPasswordDialog.dismiss()
                                                bookProjectDialog.dismiss()
                                                true
                                            }
                                        }
                                    }
                                    .filter { CommonHttpRequestCallback.filter(progressDialog, it) }
                                    .subscribe(object : CommonObserver<ResponseEntity<*>>() {
                                        override fun onSubscribe(d: Disposable) {
                                            super.onSubscribe(d)
                                            //当对话框关闭时，取消网络请求
                                            progressDialog.setOnDismissListener {
                                                if (!d.isDisposed) {
                                                    d.dispose()
                                                }
                                            }
                                            progressDialog.setCancelable(true)
                                        }

                                        override fun onNext(responseEntity: ResponseEntity<*>) {
                                            progressDialog.dismiss()
                                            tradePayPasswordDialog.dismiss()
                                            bookProjectDialog.dismiss()
                                            UIUtil.makeToast(me(), "预约成功", Toast.LENGTH_SHORT).show()
                                            MyBookProjectListActivity.start(me())
                                        }

                                        override fun onError(e: Throwable) {
                                            CommonHttpRequestCallback.onError(progressDialog, e)
                                            tradePayPasswordDialog.dismiss()
                                            bookProjectDialog.dismiss()
                                        }
                                    })
                        }
                        tradePayPasswordDialog.show(Gravity.BOTTOM, 0, 0)
                    }
                }.show(Gravity.BOTTOM, 0, 0)

                else -> PurchaseProjectDialog(me(), it, skuBean).show(Gravity.BOTTOM, 0, 0)
            }
        }
    }

    private object ExchangeInfoExtractor : Function<ResponseEntity<ExchangeInfo>, ExchangeInfo> {
        override fun apply(it: ResponseEntity<ExchangeInfo>): ExchangeInfo {
            return it.data!!
        }
    }

    private class TradePayResultPredicate constructor(
            private val activity: BaseActivity,
            private val bookOtherDialog: BookOtherDialog,
            private val progressDialog: CustomDialog,
            private val tradePayPasswordDialog: TradePayPasswordDialog
    ) : Predicate<ResponseEntity<Any>> {
        override fun test(it: ResponseEntity<Any>): Boolean =
                when (it.code) {
                    1200 -> {//未设置过支付密码
                        progressDialog.dismiss()
                        bookOtherDialog.dismiss()
                        SetPayPasswordTipDialog(activity) {
                            SetPayPasswordActivity.startForResult(activity, Common.REQUEST_CODE_SET_PAY_PASSWORD)
                        }.apply {
                            setInAnimation(AnimationInflater.loadAnimation(activity, R.anim.cd_animation_shake))
                        }.show()
                        false
                    }
                    1201 -> {//交易密码错误
                        progressDialog.dismiss()
                        if (tradePayPasswordDialog.retry()) {
                            tradePayPasswordDialog.show()
                        } else {
                            tradePayPasswordDialog.dismiss()
                            bookOtherDialog.dismiss()
                            UIUtil.makeToast(activity, "5次机会已经用完", Toast.LENGTH_LONG).show()
                        }
                        false
                    }

                    1104 -> {
                        progressDialog.dismiss()
                        TradeBuyPwdLimitDialog(activity) {
                            tradePayPasswordDialog.dismiss()
                            bookOtherDialog.dismiss()
                        }.apply {
                            show()
                            val minute = JSONObject(it.data.toString()).getInt("time")
                            val minuteTV = findViewById<TextView>(R.id.minuteTV)
                            minuteTV.text = "为保证您的账户安全，请${minute}分钟后再重试。"
                        }
                        false
                    }

                    1 -> {
                        progressDialog.setCancelable(false)
                        progressDialog.setCanceledOnTouchOutside(false)
                        tradePayPasswordDialog.dismiss()
                        bookOtherDialog.dismiss()
                        true
                    }

                    else -> {
                        tradePayPasswordDialog.dismiss()
                        bookOtherDialog.dismiss()
                        true
                    }
                }
    }

    private inner class ChargeIntentAction constructor(private val info: ExchangeInfo) : (BookOtherDialog) -> Intent {
        override fun invoke(dialog: BookOtherDialog): Intent {
            val intent = Intent(this@ProjectDetailActivity, ChargeActivity::class.java)
            //需充值金额 = 兑换总价 - 余额
            val money = (Common.format(info.projectExchangeTime * info.skuWorth / 100.0f).toFloat()
                    - Common.format(info.balance / 100.0f).toFloat())
            intent.putExtra("money", Common.format(money))
            startActivity(intent)
            return intent
        }
    }
}
