/*
 * Shows a screen-wide dialog that summarises a purchase of exchange time, filling its text views
 * from an ExchangeInfo and an optional SkuBean. Money values are divided by 100 before being
 * formatted in 元. onCreate computes the fee and the total, and the recharge button passes that
 * total to ChargeActivity under the "money" extra.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.bean.ExchangeInfo
import com.mivotro.newton.bean.ProjectDetail
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.utils.DecimalUtils
import com.jakewharton.rxbinding2.view.RxView

class PurchaseProjectDialog(activity: Activity, private val exchangeInfo: ExchangeInfo, private val skuBean: ProjectDetail.SkuBean?) : CustomDialog(activity) {

    init {
        setWindowWidth(UIUtil.getScreenWidth(activity))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_purchase_project)

        val issuer = findViewById(R.id.tvIssuer) as TextView
        issuer.setText(skuBean?.getName() + "" + skuBean?.getCode())

        val unitPrice = findViewById(R.id.tvUnitPrice) as TextView
        unitPrice.setText(Common.format(exchangeInfo.getSkuWorth() / 100F) + "元/秒")

        val time = findViewById(R.id.tvTime) as TextView
        time.setText(exchangeInfo.getProjectExchangeTime().toString() + "秒")

        val remainMoney = findViewById(R.id.tvRemainMoney) as TextView
        remainMoney.setText(Common.format(exchangeInfo.getBalance() / 100F) + "元")

        // The fee is the rate times the unit worth times the seconds, divided by 10000. For
        // example, 5 × 20 × 30 = 3000 gives 0.3, which the next branch raises to 1, so the view
        // shows Common.format(0.01) 元.
        var poundage = (exchangeInfo.getPoundage() * exchangeInfo.getSkuWorth() * exchangeInfo.getProjectExchangeTime()).toFloat() / 10000
        if (poundage > 0 && poundage < 1F) {
            poundage = 1f
        } else if (poundage == 0f) {
            val tvPoundage = findViewById(R.id.tvPoundage) as TextView
            tvPoundage.setVisibility(View.GONE)
        }

        val tvPoundage = findViewById(R.id.tvPoundage) as TextView
        tvPoundage.setText("含交易手续费" + Common.format(poundage / 100) + "元")

        val totalPrice = (exchangeInfo.getSkuWorth() * exchangeInfo.getProjectExchangeTime()).toFloat()

        // Both parts are formatted before they are summed, so the total is built from the same
        // rounded strings the user sees.
        val totalMoney = DecimalUtils.add(Common.format(poundage / 100), Common.format(totalPrice / 100))

        val tvTotalPrice = findViewById(R.id.tvTotalPrice) as TextView
        tvTotalPrice.setText(totalMoney + "元")

        RxView.clicks(findViewById(R.id.ivClose))
                .subscribe {
                    dismiss()
                }

        // This string total, not a number, is what ChargeActivity receives.
        RxView.clicks(findViewById(R.id.tvRecharge)).subscribe {
            val intent = Intent(getActivity(), ChargeActivity::class.java)
            intent.putExtra("money", totalMoney)
            getActivity().startActivity(intent)
            dismiss()
        }
    }

    /**
     * The dialog is closed whenever it stops.
     */
    override fun onStop() {
        super.onStop()
        dismiss()
    }
}
