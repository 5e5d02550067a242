/*
 * Shows the user's asset figures, with buttons to charge, withdraw and open the Sina account, plus
 * a header button that opens the trade detail list. onCreate fills the figures from the cached
 * UserInfo at once. onResume then fetches fresh info, saves it to file off the main thread and
 * redraws. updateUI divides each Long amount by 100 for display. Charging needs a pay password,
 * and onActivityResult starts the charge screen once one has been set.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.UserInfo
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.base.TextBtn
import com.mivotro.newton.utils.DecimalUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_assets_manager.*

/**
 * 资产管理界面
 */
class AssetsManageActivity : BaseActivity(), View.OnClickListener {

    companion object {

        private val TAG = AssetsManageActivity::class.java.simpleName

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AssetsManageActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("资产管理")

        // The custom right-header button opens TradeDetailListActivity on every tap.
        getContentView().setRightViewStrategy(object : TextBtn() {
            override fun onCreateView(headView: RelativeLayout): Button {
                val button = super.onCreateView(headView)
                button.setText("交易明细")
                button.setTextColor(Color.parseColor("#FFAC12"))
                return button
            }
        }).rightBtnClickObservable.subscribe { startActivity(Intent(this, TradeDetailListActivity::class.java)) }

        // The layout must be in the body before the synthetic button fields below are used, since
        // they are looked up in it.
        addViewInBody(R.layout.activity_assets_manager)
        chargeBtn.setOnClickListener(this)
        drawBtn.setOnClickListener(this)
        sinaBtn.setOnClickListener(this)
        // Cached info is drawn at once so the figures are not blank while onResume's request runs.
        updateUI(UserManager.getUserInfo())
    }

    override fun onResume() {
        super.onResume()
        HttpRequest.getUserInfo()
                .compose(bindToLifecycle())

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .filter { CommonHttpRequestCallback.filter(this@AssetsManageActivity, it) }
                .observeOn(Schedulers.io())
                .map {
                    val userInfo = it.data
                    // When the response carries no data, the cached UserInfo is used instead so
                    // the screen still redraws.
                    if (userInfo != null) {
                        UserManager.saveUserInfoToFile(this@AssetsManageActivity, userInfo)
                        userInfo
                    } else {
                        UserManager.getUserInfo()
                    }
                }

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateUI(it) }, Consumer<Throwable> { CommonHttpRequestCallback.onError(it) })
    }

    override fun onClick(view: View) {
        if (view == chargeBtn) {
            //充值
            Common.checkHasSetPayPasswordBC(this) { startActivity(Intent(this, ChargeActivity::class.java)) }
        } else if (view == drawBtn) {
            //提现
            Toast.makeText(this, "暂不支持提现功能", Toast.LENGTH_SHORT).show()
        } else if (view == sinaBtn) {
            //新浪账户
            Common.checkHasSetRealNameAndHasBindBankCardAndHasSetPayPasswordSina(this) { startActivity(Intent(this, SinaAccountActivity::class.java)) }
        }
    }

    /**
     * 更新UI
     */
    private fun updateUI(info: UserInfo?) {
        // A null info leaves every figure as it was. Each amount takes one of three paths. Zero is
        // formatted as it is. If DecimalUtils.isLastZero accepts the digit string, the float value
        // over 100 goes to Common.format (1500 gives 15.0F). Otherwise DecimalUtils.divide gets
        // the digit string and "100.00", e.g. "1234".
        if (info != null) {
            if (info.totalAssets == 0L) {
                totalAssetsTv.text = Common.format(info.totalAssets)
            } else {
                if (DecimalUtils.isLastZero(info.totalAssets.toString())) {
                    totalAssetsTv.text = Common.format(info.totalAssets / 100.0F)
                } else {
                    totalAssetsTv.text = DecimalUtils.divide(info.totalAssets.toString(), "100.00")
                }
            }
            // Total profit, usable assets and held assets follow the same three paths into the x1,
            // x2 and x3 text views.
            if (info.totalProfit == 0L) {
                x1AssetsTv.text = Common.format(info.totalProfit)
            } else {
                if (DecimalUtils.isLastZero(info.totalProfit.toString())) {
                    x1AssetsTv.text = Common.format(info.totalProfit / 100.0F)
                } else {
                    x1AssetsTv.text = DecimalUtils.divide(info.totalProfit.toString(), "100.00")
                }
            }
            if (info.usableAssets == 0L) {
                x2AssetsTv.text = Common.format(info.usableAssets)
            } else {
                if (DecimalUtils.isLastZero(info.usableAssets.toString())) {
                    x2AssetsTv.text = Common.format(info.usableAssets / 100.0F)
                } else {
                    x2AssetsTv.text = DecimalUtils.divide(info.usableAssets.toString(), "100.00")
                }
            }
            if (info.holdAssets == 0L) {
                x3AssetsTv.text = Common.format(info.holdAssets)
            } else {
                if (DecimalUtils.isLastZero(info.holdAssets.toString())) {
                    x3AssetsTv.text = Common.format(info.holdAssets / 100.0F)
                } else {
                    x3AssetsTv.text = DecimalUtils.divide(info.holdAssets.toString(), "100.00")
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //设置密码成功后，开始充值
        if (requestCode == Common.REQUEST_CODE_SET_PAY_PASSWORD && resultCode == Activity.RESULT_OK) {
            startActivity(Intent(this, ChargeActivity::class.java))
        }
    }
}
