/*
 * Shows the about screen: it puts its layout into the base body, sets the title, and underlines
 * the link text so it reads as clickable. A tap on the link opens the about page in a web view,
 * and the installed version name is shown.
 */
package com.mivotro.newton.moudles.start

import android.os.Bundle
import android.view.View
import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.utils.Environment
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_about.*

/**
 * 关于界面
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addViewInBody(R.layout.activity_about)
        setTitle("关于黑猫")
        UIUtil.underline(linkTv)
        click(linkTv).subscribe(Consumer<View> { WebViewActivity.start(this@AboutActivity, H5Url.aboutUrl, "关于我们") })
        versionNameTv.text = "当前版本" + Environment.getInstance().getMyVersionName()
    }
}
