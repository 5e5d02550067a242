/*
 * Books a project for someone else once the user has confirmed with their pay password. When
 * invoked, it saves the booking dialog on the step and checks that a pay password has been set. It
 * then opens a password dialog at the bottom of the screen. The entered password is hashed and
 * sent with the project id, phone number and remark. Responses go through PayPasswordResultFilter,
 * then the common response filter, and only then reach the observer, which reports success and
 * opens the booked-project list.
 */
package com.mivotro.newton.moudles.start

import android.view.Gravity
import android.widget.Toast
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.CommonObserver
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class OtherProjectBookAction(private val step: OtherProjectStep) : (BookOtherDialog, String, String) -> Unit, PayPasswordFlow {

    override val parent: OtherProjectStep
        get() = step

    override fun invoke(bookOtherDialog: BookOtherDialog, phoneOtherNumber: String, remarkOther: String) {
        // This must be saved before any request runs, because PayPasswordResultFilter dismisses
        // the booking dialog through parent.parent.bookOtherDialog, and parent.parent is this
        // step.
        step.bookOtherDialog = bookOtherDialog
        val activity = step.host.me()
        Common.checkHasSetPayPasswordBC(activity) {
            // The password dialog calls the lambda from nextAction with itself and the password
            // the user entered.
            val dialog = TradePayPasswordDialog(activity, nextAction(activity, bookOtherDialog, phoneOtherNumber, remarkOther))
            dialog.show(Gravity.BOTTOM, 0, 0)
        }
    }

    private fun nextAction(activity: BaseActivity, bookOtherDialog: BookOtherDialog, phoneOtherNumber: String, remarkOther: String): (TradePayPasswordDialog, String) -> Unit {
        return fun(tradePayPasswordDialog: TradePayPasswordDialog, password: String) {
            tradePayPasswordDialog.dismiss()
            bookOtherDialog.dismiss()

            val progressDialog = CircleProgressDialogBuilder(activity).setMessage("预约中").create()
            progressDialog.setWindowWidth(300)
            progressDialog.setWindowHeight(400)
            // The dialog cannot be cancelled until onSubscribe runs, because dismissing it before
            // a Disposable exists could not stop the request.
            progressDialog.setCancelable(false)
            progressDialog.show(Gravity.CENTER, 0, 0)

            // The two filters run in order: password result codes are handled first, and only
            // responses that pass them reach CommonHttpRequestCallback.filter.
            HttpRequest.exchange(step.projectId, phoneOtherNumber, remarkOther, Common.md5(password))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(PayPasswordResultFilter(this@OtherProjectBookAction, progressDialog, tradePayPasswordDialog))
                    .filter { CommonHttpRequestCallback.filter(progressDialog, it) }
                    .subscribe(object : CommonObserver<ResponseEntity<*>>() {

                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            // Any dismissal of the progress dialog disposes the subscription,
                            // whether the user cancels or onNext or onError dismisses it.
                            progressDialog.setOnDismissListener { if (!d.isDisposed) d.dispose() }
                            progressDialog.setCancelable(true)
                        }

                        override fun onNext(responseEntity: ResponseEntity<*>) {
                            progressDialog.dismiss()
                            tradePayPasswordDialog.dismiss()
                            bookOtherDialog.dismiss()
                            UIUtil.makeToast(activity, "预约成功", Toast.LENGTH_SHORT).show()
                            MyBookProjectListActivity.start(step.host.me())
                        }

                        // CommonHttpRequestCallback.onError receives the progress dialog before
                        // the dialogs are closed.
                        override fun onError(e: Throwable) {
                            CommonHttpRequestCallback.onError(progressDialog, e)
                            tradePayPasswordDialog.dismiss()
                            bookOtherDialog.dismiss()
                            progressDialog.dismiss()
                        }
                    })
        }
    }
}
