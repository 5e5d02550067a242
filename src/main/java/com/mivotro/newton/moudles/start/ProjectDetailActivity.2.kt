package com.mivotro.newton.moudles.start

import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.Toast

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.CommonObserver
import com.mivotro.newton.bean.ExchangeInfo
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

internal class PerformOtherProjectConsumer(private val projectDetailActivity: ProjectDetailActivity,
                                           private val projectType: Int,
                                           private val projectId: Long) : Consumer<ExchangeInfo> {
    override fun accept(exchangeInfo: ExchangeInfo) {
        if (projectType == 3) {
            BookOtherDialog(projectDetailActivity.me(), projectType, exchangeInfo, { bookOtherDialog: BookOtherDialog ->

            }, { bookOtherDialog: BookOtherDialog, phoneOtherNumber: String, remarkOther: String ->

            }).show(Gravity.BOTTOM, 0, 0)
        } else {
            val score = UserManager.userInfo!!.score
            if (score < exchangeInfo.projectExchangeTime) {
                //积分不够
                AlertDialog.Builder(projectDetailActivity)
                        .setMessage("您的积分不足，再去邀请几个好友赚取积分吧")
                        .setPositiveButton("赚取积分") { dialog, which ->
                        }.setNegativeButton("取消") { dialog, which ->
                }.show()
            } else {
                BookOtherDialog(projectDetailActivity.me(), projectType, exchangeInfo, { bookOtherDialog: BookOtherDialog ->

                }, { bookOtherDialog: BookOtherDialog, phoneOtherNumber: String, remarkOther: String ->
                    val activity = projectDetailActivity.me()
                    Common.checkHasSetPayPasswordBC(activity as BaseActivity) {
                        TradePayPasswordDialog(activity) { tradePayPasswordDialog: TradePayPasswordDialog,
                                                          password: String ->
                            tradePayPasswordDialog.dismiss()
                            bookOtherDialog.dismiss()
                            //预约
                            val progressDialog = CircleProgressDialogBuilder(activity)
                                    .setMessage("预约中")
                                    .create()
                            progressDialog.setWindowWidth(300)
                            progressDialog.setWindowHeight(400)
                            progressDialog.setCancelable(false)
                            progressDialog.show(Gravity.CENTER, 0, 0)
                            //预约
                            HttpRequest.exchange(projectId,
                                    phoneOtherNumber, remarkOther, Common.md5(password))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .filter {
                                        responseEntity ->
                                        if (responseEntity.getCode() < 0 || responseEntity.getCode() == 21000) {
                                            UIUtil.makeToast(activity,
                                                    responseEntity.getMessage(), Toast.LENGTH_SHORT).show()
                                            progressDialog.dismiss()
                                            tradePayPasswordDialog.dismiss()
                                            bookOtherDialog.dismiss()
                                            false
                                        } else {
                                            true
                                        }
                                    }
                                    .filter {
                                        responseEntity ->
                                        if (responseEntity.getCode() == 1) {
                                            progressDialog.dismiss()
                                            true
                                        } else {
                                            UIUtil.makeToast(progressDialog.context,
                                                    responseEntity.getMessage(), Toast.LENGTH_SHORT).show()
                                            false
                                        }
                                    }.subscribe(object : CommonObserver<ResponseEntity<*>>() {
                                override fun onSubscribe(d: Disposable) {
                                    super.onSubscribe(d)
                                    progressDialog.setOnDismissListener {
                                        d.dispose()
                                    }
                                    progressDialog.setCancelable(true)
                                }

                                override fun onNext(responseEntity: ResponseEntity<*>) {
                                    progressDialog.dismiss()
                                    tradePayPasswordDialog.dismiss()
                                    bookOtherDialog.dismiss()
                                    UIUtil.makeToast(activity, "预约成功", Toast.LENGTH_SHORT).show()
                                    MyBookProjectListActivity.start(projectDetailActivity.me())
                                }

                                override fun onError(e: Throwable) {
                                    CommonHttpRequestCallback.onError(progressDialog, e)
                                    tradePayPasswordDialog.dismiss()
                                    bookOtherDialog.dismiss()
                                    progressDialog.dismiss()
                                }
                            })
                        }.show(Gravity.BOTTOM, 0, 0)
                    }
                }).show(Gravity.BOTTOM, 0, 0)
            }
        }
    }
}

internal class RequestOtherProjectListErrorConsumer(private val baseActivity: BaseActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        CommonHttpRequestCallback.onError(baseActivity, throwable)
    }
}
