/*
 * Turns the outcome of a network request into a yes/no result and visible feedback on screen. Each
 * filter overload takes a parsed ResponseEntity plus one UI target: a context, progress dialog,
 * state view, pull-to-refresh container, or one of the pullable list activities and fragments. It
 * returns true only for code 1. For codes 103–107 it logs the user out and opens LoginActivity,
 * and for other failures it shows the message on that target. The onError overloads handle thrown
 * exceptions: they always log and report the error first, then turn it into a text through
 * toMessage and show it the same way. Every overload does nothing visible when its target is null
 * or its activity is finishing.
 */
package com.mivotro.newton

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.log.Logger
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.start.LoginActivity
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.list.PullableRecyclerViewActivity
import com.mivotro.newton.ui.list.PullableRecyclerViewFragment
import com.mivotro.newton.ui.list.PullableScrollViewFragment
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewActivity
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewFragment
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolderAbs
import com.mivotro.newton.ui.stateview.StateView
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.umeng.analytics.MobclickAgent
import java.net.ConnectException

/**
 * 网络请求回调的通用方法
 */
object CommonHttpRequestCallback {

    /**
     * Tag passed to Logger on every entry point, so each log line names this object.
     */
    private val TAG = CommonHttpRequestCallback::class.java.simpleName

    /**
     * Pure check with no logging or UI: true only for a non-null entity whose code is 1, so code
     * 0, code 103 or a null entity all give false.
     */
    fun filter(responseEntity: ResponseEntity<*>?): Boolean = responseEntity != null && responseEntity.code == 1

    /**
     * Returns true only when the context is usable, the entity is non-null and its code is 1.
     * Otherwise it returns false after showing a toast, sending the user to login, or, when the
     * context is unusable, doing nothing at all.
     */
    fun filter(context: Context?, responseEntity: ResponseEntity<*>?): Boolean {
        Logger.i(TAG, "filter()")

        // Local helper, called only after the guard below has proved both arguments non-null, so
        // it can take non-null types.
        fun validate(context: Context, responseEntity: ResponseEntity<*>): Boolean {
            // An empty server message falls back to the generic "网络异常" text, so the toast or login
            // screen never gets a blank string.
            val message = responseEntity.message.let { if (TextUtils.isEmpty(it)) "网络异常" else it }

            return when (responseEntity.code) {
                1 -> true
                //跳转到登录界面
                103, 104, 105, 106, 107 -> {
                    // Logout runs for any context, but the login screen is opened only when the
                    // context is an Activity; an application context just ends up logged out with
                    // no screen change.
                    UserManager.quitLogin(context)
                    if (context is Activity)
                        LoginActivity.startForResult(context, Common.REQUEST_CODE_LOGIN, message)
                    false
                }
                //其他错误消息提示
                else -> {
                    UIUtil.makeToast(context, message, Toast.LENGTH_SHORT).show()
                    false
                }
            }
        }

        // The else belongs to the inner if: with a live context a null entity gives a toast and
        // false, and only a non-null entity reaches validate. A null context or a finishing
        // activity skips all UI and falls through to false.
        if (context != null && (context !is Activity || !context.isFinishing))
            if (responseEntity == null)
                UIUtil.makeToast(context, "网络异常", Toast.LENGTH_SHORT).show()
            else
                return validate(context, responseEntity)
        return false
    }

    /**
     * Uses the dialog's activity for all feedback and only acts while the dialog is showing; a
     * dismissed dialog or a finishing activity yields false with nothing shown.
     */
    fun filter(progressDialog: CustomDialog?, responseEntity: ResponseEntity<*>?): Boolean {
        Logger.i(TAG, "filter()")
        var isSuccess = false
        if (progressDialog != null && progressDialog.isShowing) {
            val activity = progressDialog.activity
            if (activity != null && !activity.isFinishing) {
                if (responseEntity == null) {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                        UIUtil.makeToast(activity, "网络异常", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    val message = responseEntity.message.let { if (TextUtils.isEmpty(it)) "网络异常" else it }
                    when (responseEntity.code) {
                        // Success returns straight away and leaves the progress dialog on screen,
                        // unlike the null and generic-error branches, which dismiss it before the
                        // toast.
                        1 -> {
                            isSuccess = true
                            return isSuccess
                        }
                    //跳转到登录界面
                        103, 104, 105, 106, 107 -> {
                            // The login branch also leaves the dialog showing; it logs out and
                            // opens LoginActivity carrying the server message.
                            UserManager.quitLogin(activity)
                            LoginActivity.startForResult(activity, Common.REQUEST_CODE_LOGIN, message)
                        }
                    //其他错误消息提示
                        else -> if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                            UIUtil.makeToast(activity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
        return isSuccess
    }

    /**
     * Same decision as the other overloads, but the feedback goes into the StateView. Failures get
     * an error image and text, and the generic error gets a "刷新" button bound to the caller's
     * refreshAction.
     */
    fun filter(stateView: StateView?, refreshAction: Runnable, responseEntity: ResponseEntity<*>?): Boolean {
        Logger.i(TAG, "filter()")
        var isSuccess = false
        if (stateView != null) {
            // Assumes the view's context is an Activity; the unchecked cast throws
            // ClassCastException for any other context.
            val activity = stateView.context as Activity
            if (!activity.isFinishing) {
                if (responseEntity == null)
                    stateView.showErrorImageAndText(R.mipmap.ic_no_error, "网络异常")
                else {
                    val message = responseEntity.message.let { if (TextUtils.isEmpty(it)) "网络异常" else it }
                    when (responseEntity.code) {
                        1 -> {
                            isSuccess = true
                        }
                    //跳转到登录界面
                        103, 104, 105, 106, 107 -> {
                            // Two things happen for a login code: the state view gets a "重新登录"
                            // button that reopens login without a message, and login is also
                            // started right away with the message. If the user backs out of the
                            // login screen, the button is still there.
                            stateView.showErrorImageAndTextWithAction(R.mipmap.ic_no_error, message, "重新登录", Runnable {
                                LoginActivity.startForResult(activity, Common.REQUEST_CODE_LOGIN)
                            })
                            UserManager.quitLogin(activity)
                            LoginActivity.startForResult(activity, Common.REQUEST_CODE_LOGIN, message)
                        }
                    //其他错误消息提示
                        else -> stateView.showErrorImageAndTextWithAction(R.mipmap.ic_no_error, message, "刷新", refreshAction)
                    }
                }
            }
        }
        return isSuccess
    }

    /**
     * For pull-to-refresh containers, every failure ends the current pull of the given type
     * through finishRequest with false, so the container leaves its loading state. Success ends
     * nothing here, so finishing a successful pull is left to the caller.
     */
    fun <V : View> filter(pullableViewContainer: PullableViewContainer<V>?, pullType: PullType, responseEntity: ResponseEntity<*>?): Boolean {
        Logger.i(TAG, "filter()")
        var isSuccess = false
        if (pullableViewContainer != null) {
            // Same unchecked Activity cast as the StateView overload; a container built on a
            // non-Activity context throws here.
            val activity = pullableViewContainer.context as Activity
            if (!activity.isFinishing) {
                if (responseEntity == null)
                    pullableViewContainer.finishRequest(pullType, false, R.mipmap.ic_no_error, "网络异常")
                else {
                    val message = responseEntity.message.let { if (TextUtils.isEmpty(it)) "网络异常" else it }
                    when (responseEntity.code) {
                        1 -> {
                            isSuccess = true
                        }
                    //跳转到登录界面
                        103, 104, 105, 106, 107 -> {
                            // Login codes end the pull with a "重新登录" action and then open login
                            // immediately, mirroring the StateView overload.
                            pullableViewContainer.finishRequestWithAction(pullType, false, R.mipmap.ic_no_error, message, "重新登录", Runnable {
                                LoginActivity.startForResult(activity, Common.REQUEST_CODE_LOGIN)
                            })
                            UserManager.quitLogin(activity)
                            LoginActivity.startForResult(activity, Common.REQUEST_CODE_LOGIN, message)
                        }
                    //其他错误消息提示
                        else -> pullableViewContainer.finishRequest(pullType, false, R.mipmap.ic_no_error, message)
                    }
                }
            }
        }
        return isSuccess
    }

    /**
     * For the scroll-view list activity, failures go through the activity's *IfItemsEmpty methods
     * with null as the second argument. The error image, message or action is passed along with
     * the pull type.
     */
    fun <T, H : ItemViewHolderAbs<H>> filter(activity: PullableScrollViewRecyclerViewActivity<T, H>?, pullType: PullType, responseEntity: ResponseEntity<*>?): Boolean {
        Logger.i(TAG, "filter()")
        var isSuccess = false
        if (activity != null && !activity.isFinishing) {
            if (responseEntity == null)
                activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, "网络异常")
            else {
                val message = responseEntity.message.let { if (TextUtils.isEmpty(it)) "网络异常" else it }
                when (responseEntity.code) {
                    1 -> {
                        isSuccess = true
                    }
                //跳转到登录界面
                    103, 104, 105, 106, 107 -> {
                        activity.finishRequestSuccessWithActionIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, message, "重新登录", Runnable {
                            LoginActivity.startForResult(activity, Common.REQUEST_CODE_LOGIN)
                        })
                        UserManager.quitLogin(activity)
                        LoginActivity.startForResult(activity, Common.REQUEST_CODE_LOGIN, message)
                    }
                //其他错误消息提示
                    else -> activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, message)
                }
            }
        }
        return isSuccess
    }

    /**
     * The fragment's activity is read once and used for both the finishing check and logout. The
     * container is reached by safe calls, so if it is null no feedback is shown, but the code is
     * still classified and logout and login still run.
     */
    fun filter(fragment: PullableScrollViewFragment, pullType: PullType, responseEntity: ResponseEntity<*>?): Boolean {
        Logger.i(TAG, "filter()")
        var isSuccess = false
        val activity = fragment.activity
        if (activity != null && !activity.isFinishing) {
            if (responseEntity == null)
                fragment.pullableViewContainer?.finishRequest(pullType, false, R.mipmap.ic_no_error, "网络异常")
            else {
                val message = responseEntity.message.let { if (TextUtils.isEmpty(it)) "网络异常" else it }
                when (responseEntity.code) {
                    1 -> {
                        isSuccess = true
                    }
                //跳转到登录界面
                    103, 104, 105, 106, 107 -> {
                        fragment.pullableViewContainer?.finishRequestWithAction(pullType, false, R.mipmap.ic_no_error, message, "重新登录", Runnable {
                            // Login is started from the fragment rather than its activity in both
                            // the button action and the immediate call, unlike the activity
                            // overloads.
                            LoginActivity.startForResult(fragment, Common.REQUEST_CODE_LOGIN)
                        })
                        UserManager.quitLogin(activity)
                        LoginActivity.startForResult(fragment, Common.REQUEST_CODE_LOGIN, message)
                    }
                //其他错误消息提示
                    else -> fragment.pullableViewContainer?.finishRequest(pullType, false, R.mipmap.ic_no_error, message)
                }
            }
        }
        return isSuccess
    }

    /**
     * Fragment counterpart of the scroll-view list activity overload. The fragment itself is
     * non-null, and a detached fragment (null activity) yields false with no UI.
     */
    fun <T, H : ItemViewHolderAbs<H>> filter(fragment: PullableScrollViewRecyclerViewFragment<T, H>, pullType: PullType, responseEntity: ResponseEntity<*>?): Boolean {
        Logger.i(TAG, "filter()")
        var isSuccess = false
        val activity = fragment.activity
        if (activity != null && !activity.isFinishing) {
            if (responseEntity == null)
                fragment.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, "网络异常")
            else {
                val message = responseEntity.message.let { if (TextUtils.isEmpty(it)) "网络异常" else it }
                when (responseEntity.code) {
                    1 -> {
                        isSuccess = true
                    }
                //跳转到登录界面
                    103, 104, 105, 106, 107 -> {
                        fragment.finishRequestSuccessWithActionIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, message, "重新登录", Runnable {
                            LoginActivity.startForResult(fragment, Common.REQUEST_CODE_LOGIN)
                        })
                        UserManager.quitLogin(activity)
                        LoginActivity.startForResult(fragment, Common.REQUEST_CODE_LOGIN, message)
                    }
                //其他错误消息提示
                    else -> fragment.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, message)
                }
            }
        }
        return isSuccess
    }

    /**
     * Star-projected version for PullableRecyclerViewActivity; the branches match the scroll-view
     * list activity overload exactly.
     */
    fun filter(activity: PullableRecyclerViewActivity<*, *>?, pullType: PullType, responseEntity: ResponseEntity<*>?): Boolean {
        Logger.i(TAG, "filter()")
        var isSuccess = false
        if (activity != null && !activity.isFinishing) {
            if (responseEntity == null)
                activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, "网络异常")
            else {
                val message = responseEntity.message.let { if (TextUtils.isEmpty(it)) "网络异常" else it }
                when (responseEntity.code) {
                    1 -> {
                        isSuccess = true
                    }
                //跳转到登录界面
                    103, 104, 105, 106, 107 -> {
                        activity.finishRequestSuccessWithActionIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, message, "重新登录", Runnable {
                            LoginActivity.startForResult(activity, Common.REQUEST_CODE_LOGIN)
                        })
                        UserManager.quitLogin(activity)
                        LoginActivity.startForResult(activity, Common.REQUEST_CODE_LOGIN, message)
                    }
                //其他错误消息提示
                    else -> activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, message)
                }
            }
        }
        return isSuccess
    }

    /**
     * Fragment counterpart of the overload above. Logout uses the host activity, while both login
     * launches go through the fragment.
     */
    fun <T, H : ItemViewHolderAbs<H>> filter(fragment: PullableRecyclerViewFragment<T, H>, pullType: PullType, responseEntity: ResponseEntity<*>?): Boolean {
        Logger.i(TAG, "filter()")
        var isSuccess = false
        val activity = fragment.activity
        if (activity != null && !activity.isFinishing) {
            if (responseEntity == null)
                fragment.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, "网络异常")
            else {
                val message = responseEntity.message.let { if (TextUtils.isEmpty(it)) "网络异常" else it }
                when (responseEntity.code) {
                    1 -> {
                        isSuccess = true
                    }
                //跳转到登录界面
                    103, 104, 105, 106, 107 -> {
                        fragment.finishRequestSuccessWithActionIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, message, "重新登录", Runnable {
                            LoginActivity.startForResult(fragment, Common.REQUEST_CODE_LOGIN)
                        })
                        UserManager.quitLogin(activity)
                        LoginActivity.startForResult(fragment, Common.REQUEST_CODE_LOGIN, message)
                    }
                //其他错误消息提示
                    else -> fragment.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, null, R.mipmap.ic_no_error, message)
                }
            }
        }
        return isSuccess
    }

    /**
     * Base error path that every other onError calls first: logs the throwable with its stack
     * trace and reports it to Umeng analytics through the application instance, whatever the UI
     * state.
     */
    fun onError(e: Throwable) {
        Logger.e(TAG, "onError()", e)
        MobclickAgent.reportError(MyApplication.INSTANCE, e)
    }

    fun onError(context: Context?, e: Throwable) {
        onError(e)

        // Reporting has already happened at this point, so a null context or finishing activity
        // only skips the toast.
        if (context == null || (context is Activity && context.isFinishing)) return

        val message = toMessage(e)
        UIUtil.makeToast(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Unlike the dialog filter, the error path always dismisses a showing dialog before the toast,
     * provided the dialog and its live activity exist.
     */
    fun onError(progressDialog: CustomDialog?, e: Throwable) {
        onError(e)

        progressDialog ?: return

        val activity = progressDialog.activity
        activity ?: return

        if (!activity.isFinishing) {
            if (progressDialog.isShowing)
                progressDialog.dismiss()
            val message = toMessage(e)
            UIUtil.makeToast(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the toMessage text with a "刷新" button bound to refreshAction; it has no login branch,
     * since exceptions carry no response code.
     */
    fun onError(stateView: StateView?, refreshAction: Runnable, e: Throwable) {
        onError(e)
        if (stateView != null) {
            // Same unchecked Activity cast as the StateView filter.
            val activity = stateView.context as Activity
            if (!activity.isFinishing) {
                val message = toMessage(e)
                stateView.showErrorImageAndTextWithAction(R.mipmap.ic_no_error, message, "刷新", refreshAction)
            }
        }
    }

    /**
     * Ends the pull of the given type as failed with the converted message, so the container
     * leaves its loading state even on exceptions.
     */
    fun onError(pullableViewContainer: PullableViewContainer<*>?, type: PullType, e: Throwable) {
        onError(e)
        if (pullableViewContainer != null) {
            val activity = pullableViewContainer.context as Activity
            if (!activity.isFinishing) {
                val message = toMessage(e)
                pullableViewContainer.finishRequest(type, false, R.mipmap.ic_no_error, message)
            }
        }
    }

    /**
     * Hands the error to the activity's *IfItemsEmpty method with null as the second argument,
     * matching the filter overload's failure branch.
     */
    fun onError(activity: PullableScrollViewRecyclerViewActivity<*, *>?, type: PullType, e: Throwable) {
        onError(e)
        if (activity != null && !activity.isFinishing) {
            val message = toMessage(e)
            activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, null, R.mipmap.ic_no_error, message)
        }
    }

    fun onError(fragment: PullableScrollViewRecyclerViewFragment<*, *>?, type: PullType, e: Throwable) {
        onError(e)

        // Both a null fragment and a detached fragment (null activity) return after reporting,
        // with no UI update.
        fragment ?: return

        val activity = fragment.activity
        activity ?: return

        if (!activity.isFinishing) {
            val message = toMessage(e)
            fragment.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, null, R.mipmap.ic_no_error, message)
        }
    }

    /**
     * Same handling as the scroll-view list activity variant, for PullableRecyclerViewActivity.
     */
    fun onError(activity: PullableRecyclerViewActivity<*, *>?, type: PullType, e: Throwable) {
        onError(e)
        if (activity != null && !activity.isFinishing) {
            val message = toMessage(e)
            activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, null, R.mipmap.ic_no_error, message)
        }
    }

    /**
     * Here the pull type is nullable and is passed through unchanged, while the fragment itself
     * must be non-null.
     */
    fun onError(fragment: PullableRecyclerViewFragment<*, *>, type: PullType?, e: Throwable) {
        onError(e)
        val activity = fragment.activity
        if (activity != null && !activity.isFinishing) {
            val message = toMessage(e)
            fragment.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, null, R.mipmap.ic_no_error, message)
        }
    }

    /**
     * Maps a throwable to user text. An HttpException with status 500 gives "服务器异常(500)". A
     * ConnectException whose cause message contains "ENETUNREACH" or "Network is unreachable"
     * gives "无网络连接". Any other non-empty cause message is shown as is, and a missing cause or
     * empty message gives "服务器异常". Every other throwable type gives "网络异常".
     */
    private fun toMessage(e: Throwable): String {
        var message: String? = null
        if (e is HttpException)
            message = "服务器异常(${e.code()})"
        else if (e is ConnectException) {
            val cause = e.cause
            if (cause != null) {
                message = cause.message
                if (!TextUtils.isEmpty(message))
                    // The non-null assertion is reached only after the emptiness check has ruled
                    // out null; the two contains tests return the same text.
                    if (message!!.contains("ENETUNREACH"))
                        message = "无网络连接"
                    else if (message.contains("Network is unreachable"))
                        message = "无网络连接"
            }
            if (TextUtils.isEmpty(message))
                message = "服务器异常"
        }
        // Covers the case where neither branch set a message, so the result is never null or
        // empty.
        return if (message == null || TextUtils.isEmpty(message)) "网络异常" else message
    }
}
