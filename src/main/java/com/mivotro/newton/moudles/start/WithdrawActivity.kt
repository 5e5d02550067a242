/*
 * Runs a withdrawal screen: a pull-down refresh loads the user's usable assets and shows them, and
 * the commit button checks the entered amount before asking for the trade password. Amounts are
 * handled in cents: the input is multiplied by 100 and compared with usableAssets, and the balance
 * is divided by 100 for display. After the password dialog returns, the withdraw request's
 * response code is routed in a filter step. Code 1 passes on to the observer, which closes
 * everything and opens SinaAccountActivity. Every other code is handled inside the filter.
 */
package com.mivotro.newton.moudles.start

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.CommonObserver
import com.mivotro.newton.R
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.bean.UserInfo
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder
import com.mivotro.newton.ui.list.PullableScrollViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.json.JSONObject

/**
 * 提现
 */
class WithdrawActivity : PullableScrollViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("提现")
        pullableViewContainer.setDefaultLayout()
        // The withdraw layout is inflated into the pull container's scroll view, so its views live
        // inside the refreshable area.
        addViewInScrollView(layoutInflater.inflate(R.layout.activity_withdraw, pullableViewContainer, false))

        // Copies the displayed balance text into the input and moves the cursor to its end.
        click(allBtn).subscribe {
            val len = sumTv.text.length
            valueEt.setText(sumTv.text)
            valueEt.setSelection(len, len)
        }

        click(commitBtn).subscribe {
            val valueStr = valueEt.text.toString()
            if (TextUtils.isEmpty(valueStr)) {
                showToast("请输入提现金额")
                return@subscribe
            }

            // A lone "." reads as 0.
            val value = Math.round((valueStr.toDoubleOrNull() ?: 0.0) * 100).toInt()

            // Rounding happens before this check. For example, "12.345" becomes 1234.5 and rounds
            // to 1235 cents, while "0.004" becomes 0.4, rounds to 0 and is rejected here.
            if (value == 0) {
                showToast("提现金额不能是0元")
                return@subscribe
            }

            val userInfo = UserManager.getUserInfo()
            // Both sides are in cents. If no user info is stored, the limit is 0, so any positive
            // amount is refused.
            if (value > (userInfo?.usableAssets ?: 0L)) {
                showToast("提现金额超过了您的可用资产")
                return@subscribe
            }

            //输入交易密码的弹框
            TradePayPasswordDialog(this) { dialog, tradePayPassword ->
                //转圈圈动画的弹框
                val progressDialog = CircleProgressDialogBuilder(me())
                        .setMessage("提现中")
                        .create()
                progressDialog.setWindowWidth(300)
                progressDialog.setWindowHeight(400)
                // The progress dialog cannot be cancelled until onSubscribe has a Disposable to
                // drop when it is dismissed.
                progressDialog.isCancelable = false
                progressDialog.show(Gravity.CENTER, 0, 0)

                // The amount is sent in cents, and the password is sent only as its md5 hash.
                HttpRequest.withdraw2sina(value, Common.md5(tradePayPassword))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter {
                            // Only code 1 reaches onNext. Each branch that returns false has
                            // already dismissed the progress dialog and updated the password
                            // dialog.
                            when (it.code) {
                                1 -> true
                                // Too many attempts: the limit dialog shows the wait in minutes,
                                // taken from the "time" field of the response data. Closing it
                                // also closes the password dialog.
                                1104 -> {
                                    progressDialog.dismiss()

                                    val tradeBuyPwdLimitDialog = TradeBuyPwdLimitDialog(this) {
                                        dialog.dismiss()
                                    }
                                    tradeBuyPwdLimitDialog.show()
                                    val data = JSONObject(it.data.toString())
                                    (tradeBuyPwdLimitDialog.findViewById<TextView>(R.id.minuteTV)).text = "为保证您的账户安全，请" + data.getInt("time") + "分钟后再重试。"
                                    false
                                }
                                // Wrong password: retry() decides whether attempts remain. If they
                                // do, the password dialog is shown again. If not, it is closed
                                // with a notice.
                                1201 -> {
                                    progressDialog.dismiss()
                                    if (!dialog.retry()) {
                                        dialog.dismiss()
                                        UIUtil.makeToast(me(), "5次机会已经用完", Toast.LENGTH_LONG).show()
                                    } else {
                                        dialog.show()
                                    }
                                    false
                                }
                                else -> {
                                    // For any other code, the password dialog closes, and
                                    // CommonHttpRequestCallback.filter's result decides whether
                                    // onNext still runs.
                                    dialog.dismiss()
                                    CommonHttpRequestCallback.filter(progressDialog, it)
                                }
                            }
                        }
                        .subscribe(object : CommonObserver<ResponseEntity<*>>() {
                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d)
                                // Dismissing the progress dialog, including by cancelling it,
                                // disposes the request so that a late response is ignored.
                                progressDialog.setOnDismissListener {
                                    if (!d.isDisposed) {
                                        d.dispose()
                                    }
                                }
                                progressDialog.isCancelable = true
                            }

                            override fun onNext(responseEntity: ResponseEntity<*>) {
                                progressDialog.dismiss()
                                dialog.dismiss()
                                UIUtil.makeToast(me(), "提现成功", Toast.LENGTH_SHORT).show()
                                // The screen finishes before the account screen starts, so back
                                // navigation does not return to this form.
                                this@WithdrawActivity.finish()
                                this@WithdrawActivity.startActivity(Intent(me(), SinaAccountActivity::class.java))
                            }

                            // On failure, the shared handler deals with the progress dialog, and
                            // the password dialog is closed so the user can start over.
                            override fun onError(e: Throwable) {
                                CommonHttpRequestCallback.onError(progressDialog, e)
                                dialog.dismiss()
                            }
                        })
            }.show(Gravity.BOTTOM, 0, 0)
        }

        // Only pull-down refresh is used, to reload the balance.
        canPullUp(false)
    }

    override fun onRefreshOrLoadMore(
        pullableViewContainer: PullableViewContainer<ScrollView>,
        pullType: PullType,
        pageNum: Int,
        pageSize: Int
    ) {
        //获取用户信息
        HttpRequest.getUserInfo()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                // If the response has no data, the previously stored user info is used. Otherwise
                // the fresh data is saved to file, and that file write runs on the io thread.
                var userInfo: UserInfo? = it.data
                if (userInfo == null) {
                    userInfo = UserManager.getUserInfo()
                } else {
                    UserManager.saveUserInfoToFile(this@WithdrawActivity, userInfo)
                }
                userInfo
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userInfo ->
                pullableViewContainer.finishRequestSuccess(pullType)
                if (userInfo != null) {
                    // The balance is shown in yuan. For example, 12345 cents is divided by 100 and
                    // shown through Common.format as 123.45.
                    sumTv.text = Common.format(userInfo.usableAssets / 100F)
                }
            }, { e ->
                CommonHttpRequestCallback.onError(pullableViewContainer, pullType, e)
            })
    }
}
