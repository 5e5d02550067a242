/*
 * Manages two trade payment passwords, one labelled BC and one labelled Sina, and each has its own
 * set, modify and forget/find buttons. onCreate picks the first button layout from the flags
 * cached in UserManager, then asks the server about whichever flags are not known to be set. A
 * StateView shows progress until an answer or error arrives. Each server answer is written back
 * into the cached user info and saved to file before the buttons are switched, so the next launch
 * starts from it. onResume repeats both checks, and clicks open the matching password screen or,
 * for Sina modify and find, fetch a redirect URL and open it in a web view.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder
import com.mivotro.newton.ui.stateview.StateView
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

//交易账户管理
class TradeAccountManagerActivity : BaseActivity(), View.OnClickListener {

    /**
     * Launches this screen from any Activity with an Intent that carries no extras.
     */
    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, TradeAccountManagerActivity::class.java))
        }
    }

    /**
     * Loading overlay created by setupStateView; it stays null when onCreate finds both cached
     * flags set, so every use goes through safe calls and the filters then receive null.
     */
    private var stateView: StateView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = "交易账户管理"
        addViewInBody(R.layout.activity_trade_account_manage)

        // A missing user info counts as not set, so with no cached user both flags go to the
        // server. Example: BC true and Sina false lands in the last branch, which shows the BC
        // modify and forget buttons and queries only Sina.
        val hasPayPasswordBC = UserManager.getUserInfo()?.payPassword ?: false

        val hasPayPasswordSina = UserManager.getUserInfo()?.paySinaPassword ?: false

        // In this branch no request is started and no StateView is created; the buttons reflect
        // the cache until the checks started in onResume answer.
        if (hasPayPasswordBC && hasPayPasswordSina) {
            //BC和Sina的交易密码都已经设置了
            findViewById<TextView>(R.id.setPayPasswordBC).visibility = View.GONE
            findViewById<TextView>(R.id.modifyPayPasswordBC).setOnClickListener(this)
            findViewById<TextView>(R.id.forgetPayPasswordBC).setOnClickListener(this)

            findViewById<TextView>(R.id.setPayPasswordSina).visibility = View.GONE
            findViewById<TextView>(R.id.modifyPayPasswordSina).setOnClickListener(this)
            findViewById<TextView>(R.id.findPayPasswordSina).setOnClickListener(this)

        } else if (!hasPayPasswordBC && !hasPayPasswordSina) {
            //BC和Sina的交易密码都未设置
            setupStateView()
            //检查BC和Sina是否设置了交易密码
            checkHasSetPayPasswordBCAndSina()

        } else if (!hasPayPasswordBC) {
            //BC的交易密码未设置
            findViewById<TextView>(R.id.setPayPasswordSina).visibility = View.GONE
            findViewById<TextView>(R.id.modifyPayPasswordSina).run {
                visibility = View.VISIBLE
                setOnClickListener(this@TradeAccountManagerActivity)
            }
            findViewById<TextView>(R.id.findPayPasswordSina).run {
                visibility = View.VISIBLE
                setOnClickListener(this@TradeAccountManagerActivity)
            }

            //检查BC是否设置了交易密码
            setupStateView()
            // The Sina buttons are already shown from the cache, so only BC is fetched; its
            // subscriber alone sets the BC buttons and hides the StateView.
            checkHasSetPayPasswordBC()

        } else {
            //Sina的交易密码未设置
            findViewById<TextView>(R.id.setPayPasswordBC).visibility = View.GONE
            findViewById<TextView>(R.id.modifyPayPasswordBC).run {
                visibility = View.VISIBLE
                setOnClickListener(this@TradeAccountManagerActivity)
            }
            findViewById<TextView>(R.id.forgetPayPasswordBC).run {
                visibility = View.VISIBLE
                setOnClickListener(this@TradeAccountManagerActivity)
            }

            // Mirror of the previous branch: the BC buttons come from the cache and only the Sina
            // flag is fetched.
            setupStateView()
            //检查Sina是否设置了交易密码
            checkHasSetPayPasswordSina()
        }
    }

    /**
     * onResume also runs right after onCreate, so on first display these two checks run alongside
     * any check onCreate started; on return from a password screen they refresh both button groups
     * from the server.
     */
    override fun onResume() {
        super.onResume()

        //检查BC是否设置了交易密码
        checkHasSetPayPasswordBC()
        //检查Sina是否设置了交易密码
        checkHasSetPayPasswordSina()

        // Page tracking starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("交易账户管理")
        //友盟统计
        MobclickAgent.onResume(this)
    }

    /**
     * Dispatches by comparing the clicked view with each button looked up by id; only buttons that
     * had this listener attached reach here. BC actions open screens directly, while every Sina
     * action is passed as a callback to Common.checkHasSetRealName.
     */
    override fun onClick(view: View) {
        if (view == findViewById<TextView>(R.id.setPayPasswordBC)) {
            startActivity(Intent(this, SetPayPasswordActivity::class.java))

        } else if (view == findViewById<TextView>(R.id.modifyPayPasswordBC)) {
            // The modify path passes 1 to ResetPayPasswordActivity.start, while the forget path
            // below starts the same screen with a bare Intent that carries no such value.
            ResetPayPasswordActivity.start(this, 1)

        } else if (view == findViewById<TextView>(R.id.forgetPayPasswordBC)) {
            startActivity(Intent(this, ResetPayPasswordActivity::class.java))

        } else if (view == findViewById<TextView>(R.id.setPayPasswordSina)) {
            Common.checkHasSetRealName(this) {
                //设置SINA的交易密码
                Common.performSetSinaPayPassword(this@TradeAccountManagerActivity, false)
            }

        } else if (view == findViewById<TextView>(R.id.modifyPayPasswordSina)) {
            // op 0 selects modify and 1 selects find, which also picks the web page title in
            // modifyOrFindSinaPayPassword.
            Common.checkHasSetRealName(this) {
                //修改SINA的交易密码
                modifyOrFindSinaPayPassword(0)
            }

        } else if (view == findViewById<TextView>(R.id.findPayPasswordSina)) {
            //找回SINA的交易密码
            Common.checkHasSetRealName(this) {
                modifyOrFindSinaPayPassword(1)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("交易账户管理")
        //友盟统计
        MobclickAgent.onPause(this)
    }

    /**
     * Creates the progress overlay, keeps it in stateView for the request callbacks to hide, and
     * adds it to the page body; each onCreate branch calls this at most once.
     */
    private fun setupStateView() {
        val newStateView = StateView(this).apply {
            showProgress("拼命加载数据中...")
        }
        stateView = newStateView
        addViewInBody(newStateView)
    }

    /**
     * Each subscription sends its own request. Responses rejected by
     * CommonHttpRequestCallback.filter produce no item, so the subscriber sees completion only.
     */
    private fun getCheckHasSetPayPasswordBCObservable(): Observable<Boolean> =
            HttpRequest.checkHasSetPayPasswordBC()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    //过滤掉错误码和失败状态
                    .filter {
                        // Gets the current stateView, null when onCreate created none, plus an
                        // empty Runnable.
                        CommonHttpRequestCallback
                                .filter(stateView, Runnable { }, it)
                    }
                    .map { it.data }
                    .map { it.payPassword }
                    .doOnNext {
                        // When user info is null nothing is stored but the flag still goes on
                        // downstream; otherwise it is saved to file so the next onCreate branches
                        // on it.
                        UserManager.getUserInfo()?.run {
                            payPassword = it
                            UserManager.saveUserInfoToFile(this@TradeAccountManagerActivity, this)
                        }
                    }

    /**
     * Same pipeline as the BC one, but it reads setPayPassword and saves it as paySinaPassword.
     */
    private fun getCheckHasSetPayPasswordSinaObservable(): Observable<Boolean> =
            HttpRequest.checkHasSetPayPasswordSina()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    //过滤掉错误码和失败状态
                    .filter {
                        CommonHttpRequestCallback
                                .filter(stateView, Runnable { }, it)
                    }
                    .map { it.data }
                    .map { it.setPayPassword }
                    .doOnNext {
                        UserManager.getUserInfo()?.run {
                            paySinaPassword = it
                            UserManager.saveUserInfoToFile(this@TradeAccountManagerActivity, this)
                        }
                    }

    /**
     * The lifecycle binding and schedulers are applied again on top of those in the pipeline. If
     * the response is filtered out, neither callback runs, so nothing here hides stateView on that
     * path.
     */
    private fun checkHasSetPayPasswordBC() {
        getCheckHasSetPayPasswordBCObservable()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    stateView?.visibility = View.GONE
                    // true hides the set button and shows modify and forget with listeners; false
                    // shows only the set button, so exactly one path is visible for each answer.
                    if (it) {
                        //交易密码已经设置了
                        findViewById<TextView>(R.id.setPayPasswordBC).visibility = View.GONE
                        findViewById<TextView>(R.id.modifyPayPasswordBC).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                        findViewById<TextView>(R.id.forgetPayPasswordBC).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                    } else {
                        //交易密码还未设置
                        findViewById<TextView>(R.id.setPayPasswordBC).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                        findViewById<TextView>(R.id.modifyPayPasswordBC).visibility = View.GONE
                        findViewById<TextView>(R.id.forgetPayPasswordBC).visibility = View.GONE
                    }
                }, {
                    // An error only removes the loader; the buttons keep whatever layout onCreate
                    // or an earlier answer gave them.
                    stateView?.visibility = View.GONE
                })
    }

    /**
     * Same flow as checkHasSetPayPasswordBC, applied to the Sina buttons, where the recovery
     * button is findPayPasswordSina.
     */
    private fun checkHasSetPayPasswordSina() {
        getCheckHasSetPayPasswordSinaObservable()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    stateView?.visibility = View.GONE
                    if (it) {
                        //交易密码已经设置了
                        findViewById<TextView>(R.id.setPayPasswordSina).visibility = View.GONE
                        findViewById<TextView>(R.id.modifyPayPasswordSina).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                        findViewById<TextView>(R.id.findPayPasswordSina).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                    } else {
                        //交易密码还未设置
                        findViewById<TextView>(R.id.setPayPasswordSina).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                        findViewById<TextView>(R.id.modifyPayPasswordSina).visibility = View.GONE
                        findViewById<TextView>(R.id.findPayPasswordSina).visibility = View.GONE
                    }
                }, {
                    stateView?.visibility = View.GONE
                })
    }

    /**
     * Zip pairs the first answer of each request, so the subscriber runs only if both pass their
     * filters, and an error from either request goes to the error callback. Each source's doOnNext
     * saves its own flag as it arrives, before pairing.
     */
    private fun checkHasSetPayPasswordBCAndSina() {
        Observable.zip(
                getCheckHasSetPayPasswordBCObservable(),
                getCheckHasSetPayPasswordSinaObservable(),
                BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { bc, sina -> Pair(bc, sina) })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Example: the pair (true, false) hides the BC set button and shows its modify
                    // and forget buttons, while Sina shows only its set button.
                    stateView?.visibility = View.GONE

                    //BC
                    if (it.first) {
                        //交易密码已经设置了
                        findViewById<TextView>(R.id.setPayPasswordBC).visibility = View.GONE
                        findViewById<TextView>(R.id.modifyPayPasswordBC).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                        findViewById<TextView>(R.id.forgetPayPasswordBC).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                    } else {
                        //交易密码还未设置
                        findViewById<TextView>(R.id.setPayPasswordBC).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                        findViewById<TextView>(R.id.modifyPayPasswordBC).visibility = View.GONE
                        findViewById<TextView>(R.id.forgetPayPasswordBC).visibility = View.GONE
                    }

                    //SINA
                    if (it.second) {
                        //交易密码已经设置了
                        findViewById<TextView>(R.id.setPayPasswordSina).visibility = View.GONE
                        findViewById<TextView>(R.id.modifyPayPasswordSina).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                        findViewById<TextView>(R.id.findPayPasswordSina).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                    } else {
                        //交易密码还未设置
                        findViewById<TextView>(R.id.setPayPasswordSina).run {
                            visibility = View.VISIBLE
                            setOnClickListener(this@TradeAccountManagerActivity)
                        }
                        findViewById<TextView>(R.id.modifyPayPasswordSina).visibility = View.GONE
                        findViewById<TextView>(R.id.findPayPasswordSina).visibility = View.GONE
                    }

                }, {
                    stateView?.visibility = View.GONE
                })
    }

    /**
     * 修改或找回新浪支付密码
     *
     * @param op 0: 修改 其他: 找回
     */
    private fun modifyOrFindSinaPayPassword(op: Int) {
        // A modal progress dialog is shown before the request starts, and the filter below gets it
        // in place of a StateView.
        val progressDialog = CircleProgressDialogBuilder(this).create().apply {
            setWindowWidth(300)
            setWindowHeight(400)
            // The dialog cannot be cancelled by the user, so every path below has to dismiss it: a
            // response rejected by the filter, a URL received, an error, and the end of the request
            // when the page pauses before the answer.
            setCancelable(false)
            show(Gravity.CENTER, 0, 0)
        }

        HttpRequest.modifyOrFindSinaPayPassword(op)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //过滤掉错误码和失败状态，失败时关闭进度框
                .filter {
                    // The progress dialog, not stateView, is the loading indicator for this
                    // request.
                    val passed = CommonHttpRequestCallback.filter(progressDialog, it)
                    // Filtered responses never reach subscribe, so the dialog is closed here as
                    // well.
                    if (!passed) {
                        progressDialog.dismiss()
                    }
                    passed
                }
                .map { it.data }
                .map { it.redirectUrl }
                .doFinally { progressDialog.dismiss() }
                .subscribe({
                    // The dialog closes before the web page opens; doFinally then calls dismiss
                    // again after completion.
                    progressDialog.dismiss()
                    // The title depends on op: 0 gives 修改新浪支付密码, and any other value, such as 1
                    // from the find button, gives 找回新浪支付密码.
                    WebViewActivity.start(this@TradeAccountManagerActivity, it, "${if (op == 0) "修改" else "找回"}新浪支付密码", Color.WHITE, true, true)
                }, {
                    // The error callback only closes the dialog and shows no message.
                    progressDialog.dismiss()
                })
    }
}
