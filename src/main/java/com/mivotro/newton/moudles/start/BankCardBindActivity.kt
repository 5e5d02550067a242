/*
 * Collects a bank type, an account-opening province and city, and the card, ID and phone numbers,
 * then binds the card in two steps. The bank comes back from SelectBankList through
 * onActivityResult. The province and city come from a dialog filled by a network request. Both are
 * kept in fields. Requesting the SMS code checks each input, starts a 60-second countdown and
 * stores the returned requestNo. Submit needs that requestNo and a typed code; it then binds the
 * card, marks the cached user info as bound and checks whether a payment password is set.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.Bank
import com.mivotro.newton.bean.Province
import com.mivotro.newton.bean.RequestParam
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.CustomDialogBuilder
import com.mivotro.newton.view.CleanableEditText
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 绑定银行卡
 *
 */
class BankCardBindActivity : BaseActivity() {

    companion object {
        /**
         * Request code passed to startActivityForResult when opening SelectBankList;
         * onActivityResult matches on it to read the chosen Bank back.
         */
        val REQUEST_CODE_SELECT_BANK: Int = 100
    }

    /**
     * 绑定银行卡时，必须先发送手机验证码，这个参数才会有值，绑定的时候要用
     */
    private var requestNo: String? = null

    /**
     * 选择的银行卡类型
     */
    private var selectedBank: Bank? = null

    /**
     * 选择的省份
     */
    private var selectedProvince: Province? = null

    /**
     * 选择的城市
     */
    private var selectedCity: Province.City? = null

    /**
     * 获取验证码的Disposable
     */
    private var verifyCodeDisposable: Disposable? = null

    /**
     * Each button is wired through click(...) streams that are subscribed once here, so every
     * later tap runs the same pipeline.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("绑定银行卡")
        addViewInBody(R.layout.activity_bank_card_bind)

        //银行卡类型选择
        click(findViewById<LinearLayout>(R.id.selectBankBtn)).subscribe {
            // Nothing is stored here; selectedBank and the bank name label are only set when
            // onActivityResult receives a RESULT_OK with a Bank extra.
            startActivityForResult(Intent(me(), SelectBankList::class.java), REQUEST_CODE_SELECT_BANK)
        }

        //开户地点选择
        click(findViewById<LinearLayout>(R.id.selectBankAddressBtn)).subscribe {
            // The user cannot cancel this progress dialog, so it stays up until the request chain
            // closes it; doFinally dismisses it whether the request succeeds, fails or is ended by
            // bindToLifecycle.
            val progressDialog = CircleProgressDialogBuilder(this).create()
            progressDialog.apply {
                setWindowWidth(300)
                setWindowHeight(400)
                setCancelable(false)
                show(Gravity.CENTER, 0, 0)
            }

            // bindToLifecycle ends the request when the page pauses, so no dialog is shown on a
            // page that is gone; the progress dialog is closed however the request ends.
            HttpRequest.getProvinceAndCities()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { CommonHttpRequestCallback.filter(progressDialog, it) }
                    .map { it.list!! }
                    .doFinally { progressDialog.dismiss() }
                    .subscribe(Consumer {
                        progressDialog.dismiss()

                        // Held in a local so the selection listener indexes the same list the
                        // dialog was built from. For example, picks {2, 0} select provinceList[2]
                        // and that province's first city.
                        val provinceList = it
                        //显示省市选择对话框
                        ProvinceCitySelectDialogBuilder(this, provinceList)
                                .setTitle("开户地")
                                .setPositiveButton("", null)
                                .setNegativeButton("", object : CustomDialogBuilder.OnClickListener<IntArray> {
                                    // The selection callback is attached to the negative button,
                                    // and the positive button gets a null listener, so only this
                                    // handler writes selectedProvince and selectedCity.
                                    override fun onClick(dialog: CustomDialog, intArray: IntArray) {
                                        //设置province和city
                                        selectedProvince = provinceList[intArray[0]]
                                        // selectedCity is cleared when the chosen province has no
                                        // city list. intArray[0] indexes provinces and
                                        // intArray[1] indexes that province's cities.
                                        selectedCity = selectedProvince?.cities?.let { it[intArray[1]] }
                                        // The address label shows the city name when a city was
                                        // picked, and otherwise falls back to the province name.
                                        if (selectedCity == null) {
                                            findViewById<TextView>(R.id.bankAddressTv).text = "" + selectedProvince?.name
                                        } else {
                                            findViewById<TextView>(R.id.bankAddressTv).text = "" + selectedCity?.name
                                        }
                                    }
                                })
                                .create()
                                .show(Gravity.BOTTOM, 0, 0)
                    },
                            Consumer { CommonHttpRequestCallback.onError(progressDialog, it) })
        }


        //获取验证码
        click(findViewById<TextView>(R.id.getVerifyCodeBtn)).subscribe {

            // Inputs are checked in a fixed order: bank, then province and city, then card number,
            // ID number and phone. The first missing one shows a toast and stops, so no countdown
            // or request starts. Because selectedCity must be non-null, a province without cities
            // cannot pass this check.
            if (selectedBank == null) {
                showToast("请选择银行卡类型")
            } else if (selectedProvince == null || selectedCity == null) {
                showToast("请选择开户行")
            } else {
                val bankCardNumber = findViewById<CleanableEditText>(R.id.bankCardNumberEt).text.toString().trim()
                if (TextUtils.isEmpty(bankCardNumber)) {
                    showToast("请输入银行卡号")
                } else {
                    val idCardNumber = findViewById<CleanableEditText>(R.id.idCardNumberEt).text.toString().trim()
                    if (TextUtils.isEmpty(idCardNumber)) {
                        showToast("请输入身份证号")
                    } else {
                        // Card, ID and phone values are trimmed, so input made only of spaces
                        // counts as empty.
                        val phoneNumber = findViewById<CleanableEditText>(R.id.phoneNumberEt).text.toString().trim()
                        if (TextUtils.isEmpty(phoneNumber)) {
                            showToast("请输入手机号")
                        } else {
                            //倒数计时
                            verifyCodeDisposable = Common.countDown(me(), 60, findViewById<TextView>(R.id.getVerifyCodeBtn))
                            //请求发送验证码
                            HttpRequest.getBindBankCardVerifyCode(RequestParam(
                                    bankCardNumber,
                                    selectedBank?.code ?: "",
                                    idCardNumber,
                                    phoneNumber,
                                    selectedProvince?.name ?: "",
                                    selectedCity?.name ?: ""))
                                    .compose(bindToLifecycle())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .filter {
                                        // A response code of 1 passes the response on. Any other
                                        // code stops the countdown that was started before the
                                        // request, and CommonHttpRequestCallback.filter's result
                                        // then decides whether the response continues.
                                        if (it.code == 1) {
                                            true
                                        } else {
                                            //停止倒数计时
                                            verifyCodeDisposable?.apply {
                                                if (!isDisposed) {
                                                    dispose()
                                                }
                                            }
                                            CommonHttpRequestCallback.filter(this, it)
                                        }
                                    }
                                    .map { it.data!! }
                                    .map { it.requestNo }
                                    .subscribe(
                                            Consumer {
                                                // Storing requestNo is what lets the submit pipeline
                                                // pass its first filter. bindBankCard sends it along
                                                // with the typed code, and a later successful
                                                // request replaces it.
                                                this@BankCardBindActivity.requestNo = it
                                            },
                                            Consumer {
                                                // After the error is reported, the countdown is
                                                // stopped so the timer does not keep running for a
                                                // request that failed.
                                                CommonHttpRequestCallback.onError(this, it)
                                                //停止倒数计时
                                                verifyCodeDisposable?.apply {
                                                    if (!isDisposed) {
                                                        dispose()
                                                    }
                                                }
                                            })
                        }
                    }
                }
            }
        }


        //点击【提交】按钮
        click(findViewById<TextView>(R.id.commitBtn))
                .filter {
                    // Submit stops here until an SMS code request has succeeded. The chain ends in
                    // retry(), so after doOnError reports a failure the click stream is subscribed
                    // again and later taps still run this pipeline.
                    if (TextUtils.isEmpty(requestNo)) {
                        showToast("请选获取短信验证码")
                        false
                    } else {
                        true
                    }
                }
                .map { findViewById<CleanableEditText>(R.id.verifyCodeEt).text.toString().trim() }
                .filter {
                    // The code is read from the field on each tap, after the requestNo check, so
                    // an empty field stops the tap before any network call.
                    if (TextUtils.isEmpty(it)) {
                        showToast("请输入短信验证码")
                        false
                    } else {
                        true
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap { HttpRequest.bindBankCard(requestNo, it).compose(bindToLifecycle()) }
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(this, it) }
                .observeOn(Schedulers.io())
                .doOnNext {
                    // This step runs on the io scheduler, which keeps the file save off the main
                    // thread. It sets bank to true on the cached user info and saves it; if
                    // userInfo is null, nothing is updated or saved.
                    val userInfo = UserManager.userInfo
                    userInfo?.apply {
                        bank = true
                        UserManager.saveUserInfoToFile(this@BankCardBindActivity, this)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { CommonHttpRequestCallback.onError(this, it) }.retry()
                .subscribe(Consumer {
                    //检查是否已设置支付密码
                    Common.checkHasSetPayPasswordSina(this,
                            { finish() },
                            { BankCardBindSuccessDialog(this) { Common.performSetSinaPayPassword(this, true) }.show() })
                },
                        Consumer { CommonHttpRequestCallback.onError(this, it) }
                )
    }

    /**
     * Only a RESULT_OK result with non-null data and a non-null Bank extra changes the selection;
     * a cancelled or empty result keeps the earlier bank.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SELECT_BANK -> {
                when (resultCode) {
                    Activity.RESULT_OK ->
                        if (data != null) {
                            //获得选择的银行对象
                            val selectedBank = data.getParcelableExtra<Bank>(SelectBankList.RESULT_EXTRA_KEY)
                            // The label and the field are updated together, so the shown bank name
                            // always matches the code sent with the verify-code request.
                            if (selectedBank != null) {
                                findViewById<TextView>(R.id.bankNameTv).text = selectedBank.name
                                this.selectedBank = selectedBank
                            }
                        }
                }
            }
        }
    }

    /**
     * onPageStart and onPageEnd use the same page name, so Umeng can pair them into one page
     * visit.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("绑定银行卡")
        MobclickAgent.onResume(this)
    }

    /**
     * This mirrors onResume: it ends the page session and the activity session opened there.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("绑定银行卡")
        MobclickAgent.onPause(this)
    }

}
