/*
 * Bootstraps the app process and watches every activity's lifecycle. onCreate runs once per
 * process and stops right after storing INSTANCE when it is in the remote or pushservice process,
 * so those processes get none of the later setup. In the main process it sets up, in order,
 * logging, crash capture, networking, the WeChat SDK, a global RxJava error sink, a background
 * read of the channel and saved login, the database, shared image loaders, default header styling,
 * refresh and paging defaults, push and analytics. Because the class registers itself as lifecycle
 * callbacks, it can give the splash and guide screens a translucent status bar and pair analytics
 * resume and pause calls for each activity.
 */
package com.mivotro.newton

import android.app.Activity
import android.app.Application
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.multidex.MultiDexApplication
import android.support.v4.content.ContextCompat
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.jpush.android.api.JPushInterface

import com.mivotro.newton.crash.CrashHandler
import com.mivotro.newton.log.Logger
import com.mivotro.newton.manager.DBManager
import com.mivotro.newton.manager.ImageManager
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.RetrofitRequest
import com.mivotro.newton.moudles.start.GuideActivity
import com.mivotro.newton.moudles.start.SplashActivity
import com.mivotro.newton.ui.base.BaseUIConfig
import com.mivotro.newton.ui.base.ImageBtn
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.ui.image.picker.ImageGridActivity
import com.mivotro.newton.ui.list.ViewHolderAbs
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolderAbs
import com.mivotro.newton.utils.Environment
import com.mivotro.newton.utils.ProcessUtil
import com.mivotro.newton.utils.push.PushUtils
import com.meituan.android.walle.WalleChannelReader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import qiu.niorgai.StatusBarCompat

class MyApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Tag for every log line written by this class, taken from the simple class name.
         */
        private val TAG = MyApplication::class.java.simpleName

        /**
         * Assigned first thing in onCreate, before the process check, so it is set in every
         * process; reading it before onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: MyApplication

        val WXAPPID = "WX_APP_ID_PLACEHOLDER"
        val WXAPPSECRET = "WX_APP_SECRET_PLACEHOLDER"
    }

    /**
     * Nullable because the early return for the remote and pushservice processes comes before it
     * is created, so it stays null there.
     */
    var wxapi: IWXAPI? = null

    //多渠道包的渠道名称
    private var channel = "0"

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this

        // Application.onCreate runs in each process the app starts, so the process name decides
        // whether the rest of the setup runs.
        val processName = ProcessUtil.getCurrentProcessName(this)
        Log.i(TAG, "processName = $processName")

        //如果处于推送和通讯进程，则不进行如下操作
        if ("com.mivotro.newton:remote" == processName || "com.mivotro.newton:pushservice" == processName) {
            return
        }

        // Registered only in the main process, so lifecycle logging and analytics tracking happen
        // only there.
        registerActivityLifecycleCallbacks(this)

        Logger.init(this, "BC_", false)

        Environment.getInstance().init(this)

        //程序全局异常捕获类
        CrashHandler.init(this, null)

        //网络库初始化
        RetrofitRequest.init(this)
        // The base URL is set after init, and every request built by RetrofitRequest resolves
        // against Config.BASE_URL.
        RetrofitRequest.setBaseURL(Config.BASE_URL)

        //微信接口
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(this, null)// 将该app注册到微信
        // The same app id is registered with the WeChat API and passed to the sharing config
        // together with the secret.
        wxapi?.registerApp(WXAPPID)
        PlatformConfig.setWeixin(WXAPPID, WXAPPSECRET)

        // RxJava sends errors that cannot reach a subscriber, such as one thrown after disposal,
        // to this handler; without it they are rethrown and crash the app, and here they are
        // logged and reported to analytics instead.
        RxJavaPlugins.setErrorHandler { t ->
            Logger.e(TAG, "setErrorHandler()", t)
            MobclickAgent.reportError(this@MyApplication, t)
        }

        //触发账号管理类UserManager加载用户登录信息
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe {
                    // The work runs on an IO thread so the file reads don't block startup, and
                    // onCreate does not wait for it; code that runs soon after may still see
                    // channel as "0". If no channel is found, getChannel returns null and the
                    // default "0" stays.
                    WalleChannelReader.getChannel(this@MyApplication)?.let {
                        this@MyApplication.channel = it
                    }
                    Logger.i(TAG, "channel = $channel")
                    // The loaded values are only logged here.
                    val loginResponseData = UserManager.getLoginResponseDataFromFile(this@MyApplication)
                    val userInfo = UserManager.getUserInfoFromFile(this@MyApplication)
                    Logger.i(TAG, "loginResponseData = $loginResponseData")
                    Logger.i(TAG, "userInfo = $userInfo")
                }

        DBManager.init(this)

        //全局设置图片加载类
        ImageLoaderManager.setImageLoader(ImageManager())
        // Each method forwards to whatever loader ImageLoaderManager holds at call time, so the
        // ImageManager set just above serves every ViewHolderAbs; it must be in place before any
        // list binds images.
        ViewHolderAbs.setImageLoader(object : ViewHolderAbs.ImageLoader {

            override fun image(imageView: ImageView, resource: String, defaultRes: Int) {
                ImageLoaderManager.getImageLoader().displayImage(imageView, resource, defaultRes)
            }

            override fun image(imageView: ImageView, resId: Int) {
                ImageLoaderManager.getImageLoader().displayImage(imageView, resId)
            }

            override fun imageCircle(imageView: ImageView, resource: String, defaultRes: Int) {
                ImageLoaderManager.getImageLoader().displayCircleImage(imageView, resource, defaultRes)
            }

            override fun imageCircle(imageView: ImageView, resId: Int) {
                ImageLoaderManager.getImageLoader().displayCircleImage(imageView, resId)
            }

            override fun imageRoundRect(imageView: ImageView, resource: String, defaultRes: Int, radius: Int) {
                ImageLoaderManager.getImageLoader().displayRoundImage(imageView, resource, defaultRes, radius)
            }

            override fun imageRoundRect(imageView: ImageView, resId: Int, radius: Int) {
                ImageLoaderManager.getImageLoader().displayRoundImage(imageView, resId, radius)
            }
        })

        //全局设置图片加载类
        ItemViewHolderAbs.setImageLoader(object : ItemViewHolderAbs.ImageLoader {

            // Same forwarding as above, for ItemViewHolderAbs holders.
            override fun image(imageView: ImageView, resource: String, defaultRes: Int) {
                ImageLoaderManager.getImageLoader().displayImage(imageView, resource, defaultRes)
            }

            override fun image(imageView: ImageView, resId: Int) {
                ImageLoaderManager.getImageLoader().displayImage(imageView, resId)
            }

            override fun imageCircle(imageView: ImageView, resource: String, defaultRes: Int) {
                ImageLoaderManager.getImageLoader().displayCircleImage(imageView, resource, defaultRes)
            }

            override fun imageCircle(imageView: ImageView, resId: Int) {
                ImageLoaderManager.getImageLoader().displayCircleImage(imageView, resId)
            }

            override fun imageRoundRect(imageView: ImageView, resource: String, defaultRes: Int, radius: Int) {
                ImageLoaderManager.getImageLoader().displayRoundImage(imageView, resource, defaultRes, radius)
            }

            override fun imageRoundRect(imageView: ImageView, resId: Int, radius: Int) {
                ImageLoaderManager.getImageLoader().displayRoundImage(imageView, resId, radius)
            }
        })

        // The dimension comes back in pixels and is cut to an Int; the same height is used for the
        // header background bounds below.
        val headHeight = resources.getDimension(R.dimen.dp750_88).toInt()
        BaseUIConfig.setHeadHeight(headHeight)

        // This paint is captured by the drawable and used for the divider on every draw.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        paint.color = ContextCompat.getColor(this, R.color.line)
        //白色背景，底部画一条分割线
        val colorDrawable = object : ColorDrawable(ContextCompat.getColor(this, R.color.white)) {
            override fun draw(canvas: Canvas) {
                super.draw(canvas)
                val rect = bounds
                // The divider lies on the bottom edge: with bounds (0, 0, 1080, h) it runs from
                // (0, h) to (1080, h).
                canvas.drawLine(rect.left.toFloat(), rect.bottom.toFloat(), rect.right.toFloat(), rect.bottom.toFloat(), paint)
            }
        }
        // Explicit bounds give the drawable a size of screen width by header height before any
        // view uses it.
        colorDrawable.setBounds(0, 0, UIUtil.getScreenWidth(this), headHeight)
        BaseUIConfig.setHeadBg(colorDrawable)
        BaseUIConfig.setTitleColor(ContextCompat.getColor(this, R.color.tv_color))
        BaseUIConfig.setTitleSizeSp(22)


        // Back button for default headers; setPadding takes pixels, so it gets 24 on the left and
        // 80 on the right, which widens the button's area to the right of the icon.
        val leftBtn = object : ImageBtn() {
            override fun onCreateView(headView: RelativeLayout): ImageButton {
                val imageButton = super.onCreateView(headView)
                imageButton.setImageResource(R.mipmap.back)
                imageButton.setBackgroundColor(Color.TRANSPARENT)
                imageButton.setPadding(24, 0, 80, 0)
                return imageButton
            }
        }
        BaseUIConfig.setLeftBtn(leftBtn)

        // Called for each SmartRefreshLayout that sets no header of its own; the layout argument
        // is ignored.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater { context, layout ->
            ClassicsHeader(context)
        })

        SmartRefreshLayout.setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater { context, layout ->
            //指定为经典Footer
            ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate)
        })

        // Paging counts from 1, and the first page loads behind a progress view rather than the
        // pull-down header.
        PullableViewContainer.setStartPageNumber(1)
        PullableViewContainer.isAutoLoadingFirstTime = false

        //开启JPush调试模式
        JPushInterface.setDebugMode(true)
        //初始化 JPush
        JPushInterface.init(this)
        // Runs after JPushInterface.init, so JPush is initialized before the token check.
        PushUtils.checkAndUpLoadPushToken()
        //初始化友盟SDK
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    /**
     * ImageGridActivity returns early and keeps its own status bar; only the splash and guide
     * screens are made translucent.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.i(TAG, "onActivityCreated() activity = $activity, savedInstanceState = $savedInstanceState")
        if (activity is ImageGridActivity) {
            return
        }
        if (activity is SplashActivity || activity is GuideActivity) {
            StatusBarCompat.translucentStatusBar(activity, true)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.i(TAG, "onActivityStarted() activity = $activity")
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.i(TAG, "onActivityResumed() activity = $activity")
        // Paired with onPause below so analytics sees a resume and a pause for every activity in
        // the main process.
        MobclickAgent.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.i(TAG, "onActivityPaused() activity = $activity")
        // Matches the onResume call above for the same activity.
        MobclickAgent.onPause(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.i(TAG, "onActivityStopped() activity = $activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.i(TAG, "onActivitySaveInstanceState() activity = $activity, outState = $outState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.i(TAG, "onActivityDestroyed() activity = $activity")
    }
}
