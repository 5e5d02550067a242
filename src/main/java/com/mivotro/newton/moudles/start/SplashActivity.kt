package com.mivotro.newton.moudles.start

import android.os.Bundle
import com.mivotro.newton.R
import com.mivotro.newton.manager.SettingManager
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 启动的闪屏页
 *
 */
class SplashActivity : RxAppCompatActivity() {
    /**
     * Opens the guide on a version's first run, else the main page, after a 2-second splash.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_layout)

        // 2秒钟之后打开主页面
        Observable.timer(2, TimeUnit.SECONDS).compose(bindToLifecycle())
                .subscribe {
                    // bindToLifecycle ends the timer if this screen is destroyed first, and the
                    // next page is then never opened.
                    if (SettingManager.isFirstRun(this@SplashActivity)) GuideActivity.start(this@SplashActivity)
                    else MainActivity.start(this@SplashActivity)
                    // Finishing drops the splash from the back stack, so Back from the main page
                    // does not return here.
                    this@SplashActivity.finish()
                }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only once per launch.
        MobclickAgent.onEvent(this, "hm_open")
    }
}
