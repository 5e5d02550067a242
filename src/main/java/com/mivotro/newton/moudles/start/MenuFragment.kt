/*
 * Drives the account side menu: it shows the signed-in user's avatar, nickname, balance, score,
 * invite-code state and unread-message dot, and routes taps to account screens. All of that
 * display state is written by updateInfo, which runs on every lazy resume and from the EventBus
 * handlers for the login and logout tags. onClick works out which view was tapped and, for most
 * entries, opens a screen only when UserManager reports a login, otherwise showing a login prompt.
 * Nickname, invite-code and avatar changes go to the server through HttpRequest Rx chains. On
 * success they update the cached UserInfo and hand it to UserManager.saveUserInfoToFile.
 */
package com.mivotro.newton.moudles.start

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.bean.UserInfo
import com.mivotro.newton.log.Logger
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.base.LazyFragment
import com.mivotro.newton.ui.image.ImageCompressHelper
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.ui.image.picker.ImagePicker
import com.mivotro.newton.ui.dialog.CircleProgressDialogBuilder
import com.mivotro.newton.utils.DecimalUtils
import com.mivotro.newton.utils.LauncherManager
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.io.File

/**
 * 菜单栏
 */
class MenuFragment : LazyFragment(), View.OnClickListener {

    /**
     * Created in onViewCreated from the host activity. onClick reaches it through a null-safe let,
     * so an avatar tap before that point does nothing.
     */
    private var rxPermissions: RxPermissions? = null

    @SuppressLint("SetTextI18n")
    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        baseView.addViewInBody(R.layout.fragment_menu)
    }

    //当前会话nickName
    private var nickName: String = ""

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers for the login_success and loginOut subscribers below. The matching unregister
        // is in onDestroyViewLazy.
        EventBus.getDefault().register(this)
        rxPermissions = RxPermissions(activity!!)

        view.findViewById<ImageView>(R.id.messageListBtn).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.settingBtn).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.userAvatarIv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.userNameTv).setOnClickListener(this)
        view.findViewById<Button>(R.id.loginBtn).setOnClickListener(this)

        view.findViewById<TextView>(R.id.myBookBtn).setOnClickListener(this)
        view.findViewById<TextView>(R.id.myTradeBtn).setOnClickListener(this)
        view.findViewById<TextView>(R.id.myCouponBtn).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.assetsManageBtn).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.llIntegral).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llMyInviteCode).setOnClickListener(this)
        view.findViewById<TextView>(R.id.consumerServiceBtn).setOnClickListener(this)
        view.findViewById<TextView>(R.id.helpBtn).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.inviteCodeBtn).setOnClickListener(this)

        // Falls back to an empty string when no user is cached, so the nickname dialog always
        // receives a non-null value.
        nickName = UserManager.getUserInfo()?.nickname ?: ""
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Re-reads the cached user on every lazy resume, so changes made on other screens show up
        // when the menu returns. A null user switches the UI to its logged-out state.
        updateInfo(UserManager.getUserInfo())
    }

    override fun onDestroyViewLazy() {
        super.onDestroyViewLazy()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("SetTextI18n", "WrongConstant")
    override fun onClick(v: View) {
        // A click arriving while the fragment is detached has no activity to start screens from,
        // so it is dropped.
        val activity = activity ?: return

        // Each branch compares the clicked view with the view found by id in the host activity.
        // The gated branches share one pattern: open the screen if UserManager.hasUserLogin(),
        // otherwise call showLoginDialog.
        if (v == activity.findViewById<ImageView>(R.id.messageListBtn)) {
            if (UserManager.hasUserLogin()) {
                activity.startActivity(Intent(activity, MessageActivity::class.java))
            } else {
                showLoginDialog(activity)
            }
        } else if (v == activity.findViewById<ImageView>(R.id.settingBtn)) {
            if (UserManager.hasUserLogin()) {
                SettingActivity.start(activity)
            } else {
                showLoginDialog(activity)
            }
        } else if (v == activity.findViewById<ImageView>(R.id.userAvatarIv)) {
            if (UserManager.hasUserLogin()) {
                rxPermissions?.let { performChooseAndUploadImage(activity, it) }
            } else {
                showLoginDialog(activity)
            }
        } else if (v == activity.findViewById<Button>(R.id.loginBtn)) {
            // Unlike the other entries this one is not gated, and it uses the same request code as
            // the login dialog's callback.
            LoginActivity.startForResult(activity, Common.REQUEST_CODE_LOGIN)
        } else if (v == activity.findViewById<TextView>(R.id.userNameTv)) {
            if (UserManager.hasUserLogin()) {
                EditNicknameDialog(activity, nickName) { name ->
                    if (name != nickName) {
                        HttpRequest.setNickName(name)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter { response -> CommonHttpRequestCallback.filter(activity, response) }
                            .subscribe({
                                // Only runs for responses that passed
                                // CommonHttpRequestCallback.filter. It keeps the field, the cached
                                // UserInfo, the visible TextView and the saved file in agreement.
                                nickName = name
                                val userInfo = UserManager.getUserInfo()
                                userInfo?.nickname = name
                                activity.findViewById<TextView>(R.id.userNameTv).text = name
                                UserManager.saveUserInfoToFile(activity, UserManager.getUserInfo())
                            }, { throwable -> CommonHttpRequestCallback.onError(activity, throwable) })
                    }
                }.show()
            } else {
                showLoginDialog(activity)
            }
        } else if (v == activity.findViewById<TextView>(R.id.myBookBtn)) {
            if (UserManager.hasUserLogin()) {
                MyBookProjectListActivity.start(activity)
            } else {
                showLoginDialog(activity)
            }
        } else if (v == activity.findViewById<TextView>(R.id.myTradeBtn)) {
            if (UserManager.hasUserLogin()) {
                activity.startActivity(Intent(activity, MyTradeActivity::class.java))
            } else {
                showLoginDialog(activity)
            }
        } else if (v == activity.findViewById<TextView>(R.id.myCouponBtn)) {
            if (UserManager.hasUserLogin()) {
                activity.startActivity(Intent(activity, MyCouponListActivity::class.java))
            } else {
                showLoginDialog(activity)
            }
        } else if (v == activity.findViewById<LinearLayout>(R.id.assetsManageBtn)) {
            if (UserManager.hasUserLogin()) {
                AssetsManageActivity.start(activity)
            } else {
                showLoginDialog(activity)
            }
        } else if (v == activity.findViewById<RelativeLayout>(R.id.llIntegral)) {
            if (UserManager.hasUserLogin()) {
                activity.startActivity(Intent(activity, IntegralDetailActivity::class.java))
            } else {
                showLoginDialog(activity)
            }
        } else if (v == activity.findViewById<LinearLayout>(R.id.llMyInviteCode)) {
            if (UserManager.hasUserLogin()) {
                activity.startActivity(Intent(activity, InviteGiftActivity::class.java))
            } else {
                showLoginDialog(activity)
            }
        } else if (v == activity.findViewById<TextView>(R.id.consumerServiceBtn)) {
            // The tip dialog gets a callback that hands off to LauncherManager.sendEmail, and it
            // appears with the shared shake animation.
            CallTelephoneTipDialog(activity, { LauncherManager.sendEmail(activity, "", "") }).apply {
                setInAnimation(AnimationInflater.loadAnimation(activity, R.anim.cd_animation_shake))
                show()
            }
        } else if (v == activity.findViewById<TextView>(R.id.helpBtn)) {
            // Open to everyone, with no login check.
            WebViewActivity.start(activity, H5Url.bangzhuUrl, "帮助说明")
        } else if (v == activity.findViewById<LinearLayout>(R.id.inviteCodeBtn)) {
            val inviteCodeTv = activity.findViewById<TextView>(R.id.inviteCodeTv)
            // A non-empty inviteCodeTv means a code is already bound, because updateInfo clears it
            // for users not yet invited and the success path below fills it. Further taps are then
            // ignored.
            if (!TextUtils.isEmpty(inviteCodeTv.text)) {
                return
            }

            SetInviteCodeDialog(activity) { inviteCode ->
                HttpRequest.setInviteCode(inviteCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { CommonHttpRequestCallback.filter(activity, it) }
                    .subscribe({
                        // After a successful bind, the code replaces the label text and the
                        // compound drawables are cleared. The button is then hidden so no second
                        // code can be entered.
                        with(activity.findViewById<TextView>(R.id.inviteCodeTv)) {
                            text = inviteCode
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            showToast("绑定成功")

                            activity.findViewById<LinearLayout>(R.id.inviteCodeBtn).visibility = View.GONE
                            //刷新用户信息
                            HttpRequest.getUserInfo().compose(bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter { CommonHttpRequestCallback.filter(activity, it) }
                                .subscribe({ response ->
                                    UserManager.saveUserInfoToFile(activity, response.data)
                                }, { throwable -> CommonHttpRequestCallback.onError(activity, throwable) })
                        }
                    }, { throwable -> CommonHttpRequestCallback.onError(activity, throwable) })
            }.show()
        }
    }

    /**
     * Posted on the EventBus under the login_success tag. The carried UserInfo is shown directly,
     * without re-reading UserManager.
     */
    @Subscriber(tag = "login_success")
    fun onLoginSuccess(userInfo: UserInfo) {
        Logger.i(TAG, "onLoginSuccess()")
        updateInfo(userInfo)
    }

    /**
     * The event payload is ignored. Passing null makes updateInfo reset every account field to its
     * logged-out look.
     */
    @Subscriber(tag = "loginOut")
    fun onLogout(event: Any) {
        Logger.i(TAG, "onLogout()")
        updateInfo(null)
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    private fun updateInfo(userInfo: UserInfo?) {
        //未登录,隐藏相关的信息UI元素
        if (userInfo == null) {
            // Logged-out state: the login button shows, and the asset label reads zero. The avatar
            // returns to the default image, the invite entries hide, the score empties and the
            // unread dot hides.
            view!!.findViewById<Button>(R.id.loginBtn).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.userNameLayout).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.totalAssetsTv).text = "黑猫币：0.00"
            view!!.findViewById<ImageView>(R.id.userAvatarIv).setImageResource(R.mipmap.img_default_avatur)
            view!!.findViewById<LinearLayout>(R.id.inviteCodeBtn).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.llMyInviteCode).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvScore).text = ""
            view!!.findViewById<TextView>(R.id.tvRedDot).visibility = View.GONE
            return
        }

        //已登录，显示相关的信息UI元素
        view!!.findViewById<Button>(R.id.loginBtn).visibility = View.GONE
        // usableAssets is held in hundredths of the displayed amount, so the non-zero branches
        // divide by 100. Zero skips the division and goes straight to Common.format.
        if (userInfo.usableAssets == 0L) {
            view!!.findViewById<TextView>(R.id.totalAssetsTv).text =
                "黑猫币:" + Common.format(userInfo.usableAssets)
        } else {
            // The choice depends on DecimalUtils.isLastZero over the decimal string. For
            // usableAssets 1250, the first branch passes 12.5f to Common.format, and the other
            // passes "1250" and "100.00" to DecimalUtils.divide.
            if (DecimalUtils.isLastZero(userInfo.usableAssets.toString())) {
                view!!.findViewById<TextView>(R.id.totalAssetsTv).text =
                    "黑猫币:" + Common.format(userInfo.usableAssets / 100f)
            } else {
                view!!.findViewById<TextView>(R.id.totalAssetsTv).text =
                    "黑猫币:" + DecimalUtils.divide(userInfo.usableAssets.toString(), "100.00")
            }
        }

        // The avatar is drawn as a circle from picUrl, with the default avatar as placeholder.
        ImageLoaderManager.getImageLoader().displayCircleImage(
            view!!.findViewById(R.id.userAvatarIv),
            userInfo.picUrl,
            R.mipmap.img_default_avatur
        )

        view!!.findViewById<LinearLayout>(R.id.userNameLayout).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.userNameTv).text = userInfo.nickname
        // Keeps the field in step with the label, so the nickname dialog opens with the
        // server-side name.
        nickName = userInfo.nickname

        view!!.findViewById<LinearLayout>(R.id.llMyInviteCode).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tvScore).text = userInfo.score.toString()

        // Users who already have an invite are not offered the bind button. For the rest the code
        // text is cleared, which re-enables the bind flow in onClick.
        if (userInfo.invited) {
            view!!.findViewById<LinearLayout>(R.id.inviteCodeBtn).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.inviteCodeBtn).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.inviteCodeTv).text = ""
        }

        // Runs on each logged-in refresh and is bound to the fragment lifecycle. The red dot shows
        // whenever unReadMsgTotal is non-zero and hides at zero.
        HttpRequest.getMessageState()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { CommonHttpRequestCallback.filter(activity, it) }
            .subscribe({ response ->
                if (response.data.unReadMsgTotal != 0) {
                    view!!.findViewById<TextView>(R.id.tvRedDot).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<TextView>(R.id.tvRedDot).visibility = View.GONE
                }
            }, { throwable -> CommonHttpRequestCallback.onError(activity, throwable) })
    }

    override fun onFragmentStartLazy() {
        super.onFragmentStartLazy()
        // Logs each lazy start at error level.
        Logger.e(TAG, "+++++++++++++++++++++++++++++++++++++onFragmentStartLazy+++++++++++++++++++")
    }

    private fun showLoginDialog(activity: Activity) {
        // The dialog's callback starts LoginActivity for Common.REQUEST_CODE_LOGIN, the same as
        // the login button, so the host activity receives both results under one code.
        LoginTipDialog(activity) {
            LoginActivity.startForResult(activity, Common.REQUEST_CODE_LOGIN)
        }.apply {
            setInAnimation(AnimationInflater.loadAnimation(activity, R.anim.cd_animation_shake))
            show()
        }
    }

    @SuppressLint("CheckResult")
    private fun performChooseAndUploadImage(activity: Activity, rxPermissions: RxPermissions) {
        // A denied permission is filtered out, so the picker never opens and nothing further
        // happens.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
            .filter { granted -> granted }
            .subscribe {
                // Single selection with a camera option. Only the first picked item is used below.
                ImagePicker.getInstance()
                    .needShowCamera(true)
                    .singleMode()
                    .imagePickCompleteListener { items ->
                        val dialog = CircleProgressDialogBuilder(activity)
                            .setMessage("上传中")
                            .create()
                        // The progress dialog is fixed at 300 by 400 and centred, and it stays up
                        // until the success or error callback dismisses it.
                        dialog.setWindowWidth(300)
                        dialog.setWindowHeight(400)
                        dialog.show(Gravity.CENTER, 0, 0)

                        // These two variables carry values across chain stages. The final callback
                        // needs the compressed file, and the doOnNext stage needs the uploaded
                        // URL, but neither reaches those stages as the emitted item.
                        var file: File? = null
                        var url: String? = null
                        // Steps: compress to at most 640x640 off the main thread, then upload the
                        // file. The upload response is checked on the main thread, then the first
                        // returned URL is set as the avatar. That response is checked too, then
                        // the cached user is saved on io, and the UI is updated on the main
                        // thread.
                        Observable.just(items[0].path)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .map { path -> ImageCompressHelper().maxWidth(640f).maxHeight(640f).toFile(activity, File(path)) }
                            .doOnNext { _file -> file = _file }
                            .flatMap { file -> HttpRequest.uploadFile(file).compose(bindToLifecycle()) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter { response -> CommonHttpRequestCallback.filter(dialog, response) }
                            .observeOn(Schedulers.io())
                            .map { response ->
                                val _url = if (response.data.fileUrls.isEmpty()) null else response.data.fileUrls[0]
                                // An empty fileUrls list makes this map return null, which RxJava
                                // 2 refuses, so the chain ends in the error callback below.
                                url = _url
                                _url
                            }
                            .flatMap { url -> HttpRequest.setAvatar(url).compose(bindToLifecycle()) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter { response -> CommonHttpRequestCallback.filter(dialog, response) }
                            .observeOn(Schedulers.io())
                            .doOnNext {
                                val userInfo = UserManager.getUserInfo()
                                if (userInfo != null) {
                                    // Only the cached copy is changed here. With no cached user
                                    // the step is skipped, and the server-side avatar is already
                                    // set either way.
                                    userInfo.picUrl = url ?: ""
                                    UserManager.saveUserInfoToFile(activity, userInfo)
                                }
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                dialog.dismiss()
                                // Shows the local compressed file rather than the uploaded URL, so
                                // the new avatar appears without another download.
                                ImageLoaderManager.getImageLoader().displayCircleImage(
                                    view!!.findViewById(R.id.userAvatarIv),
                                    file?.absolutePath,
                                    com.mivotro.newton.R.mipmap.img_default_avatar_100
                                )
                                showToast("头像设置成功")
                            }, { throwable ->
                                dialog.dismiss()
                                // Dismissing before the shared error handler keeps the progress
                                // dialog from staying on screen after a failure at any stage.
                                CommonHttpRequestCallback.onError(activity, throwable)
                            })
                    }
                    .pick(activity)
            }
    }

    companion object {
        /**
         * Log tag shared by every Logger call in this class.
         */
        private val TAG = MenuFragment::class.java.simpleName
    }
}
