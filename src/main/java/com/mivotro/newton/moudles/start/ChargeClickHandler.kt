/*
 * Opens ChargeActivity from the trade buy fragment when the dialog's charge action fires, but only
 * once a payment password is confirmed set; the BuyDialog argument is ignored.
 */
package com.mivotro.newton.moudles.start

import android.content.Intent
import android.support.v4.app.FragmentActivity

import com.mivotro.newton.Common
import com.mivotro.newton.ui.base.BaseActivity

internal class ChargeClickHandler (val fragment: TradeBuyFragment, val activity: FragmentActivity) : (BuyDialog) -> Unit {
    override fun invoke(buyDialog: BuyDialog) {

        Common.checkHasSetPayPasswordBC(activity as BaseActivity) {
            //设置过支付密码
            fragment.startActivity(Intent(activity, ChargeActivity::class.java))
        }
    }
}
