/*
 * An Rx predicate that, for each response to a pay-password request, decides whether the response
 * moves on and shows the UI for password failures. It reaches the activity and the booking dialog
 * through parent.parent, so bookOtherDialog must be set before a response arrives. Code 1 and any
 * unlisted code return true and leave the progress dialog showing. The three password codes each
 * dismiss the progress dialog, show their own feedback and return false, which ends the chain for
 * that response.
 */
package com.mivotro.newton.moudles.start

import android.widget.TextView
import android.widget.Toast
import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CustomDialog
import io.reactivex.functions.Predicate
import org.json.JSONObject

class PayPasswordResultFilter(
        private val parent: PayPasswordFlow,
        private val progressDialog: CustomDialog,
        private val tradePayPasswordDialog: TradePayPasswordDialog
) : Predicate<ResponseEntity<Any>> {

    // 1104: password attempts locked for a while, 1200: no pay password set, 1201: wrong password
    override fun test(it: ResponseEntity<Any>): Boolean {
        return when (it.code) {
            // The progress dialog is locked open so the user cannot dismiss it, which would
            // dispose the subscription, before onNext runs.
            1 -> {
                progressDialog.setCancelable(false)
                progressDialog.setCanceledOnTouchOutside(false)
                tradePayPasswordDialog.dismiss()
                parent.parent.bookOtherDialog.dismiss()
                true
            }
            1104 -> {
                progressDialog.dismiss()

                val limitDialog = TradeBuyPwdLimitDialog(parent.parent.activity) {
                    tradePayPasswordDialog.dismiss()
                    parent.parent.bookOtherDialog.dismiss()
                }
                limitDialog.show()
                // The dialog is shown before findViewById so its views exist. If data holds
                // {"time":30}, the text asks the user to retry in 30 minutes. A missing time key
                // throws from the predicate, and Rx passes that to onError.
                val time = JSONObject(it.data.toString()).getInt("time")
                val minuteTV = limitDialog.findViewById(R.id.minuteTV) as TextView
                minuteTV.text = "为保证您的账户安全，请${time}分钟后再重试。"
                false
            }
            1200 -> {
                progressDialog.dismiss()
                parent.parent.bookOtherDialog.dismiss()

                // In this branch the password dialog is left open, and the tip dialog's callback
                // opens SetPayPasswordActivity for a result.
                val dialog = SetPayPasswordTipDialog(parent.parent.activity) {
                    SetPayPasswordActivity.startForResult(parent.parent.activity, Common.REQUEST_CODE_SET_PAY_PASSWORD)
                }
                dialog.setInAnimation(AnimationInflater.loadAnimation(parent.parent.activity, R.anim.cd_animation_shake))
                dialog.show()
                false
            }
            1201 -> {
                progressDialog.dismiss()

                // If retry() returns true, the same password dialog is shown again for another
                // try. Otherwise both dialogs close and a toast reports that the five chances are
                // used up.
                if (tradePayPasswordDialog.retry()) {
                    tradePayPasswordDialog.show()
                } else {
                    tradePayPasswordDialog.dismiss()
                    parent.parent.bookOtherDialog.dismiss()
                    UIUtil.makeToast(parent.parent.activity, "5次机会已经用完", Toast.LENGTH_LONG).show()
                }

                false
            }
            else -> {
                // Other codes, including server errors, pass on so that
                // CommonHttpRequestCallback.filter can handle them while the progress dialog is
                // still open.
                tradePayPasswordDialog.dismiss()
                parent.parent.bookOtherDialog.dismiss()
                true
            }
        }
    }
}
