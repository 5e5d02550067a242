/*
 * Collects a six-digit payment password twice on a custom number keyboard and submits it once both
 * entries match, showing progress as six dot icons. All input state lives in local variables
 * captured by the key listener in onCreate. The password string grows to twelve digits: the first
 * six are the entry and the last six the confirmation. The same six icons are reused for both
 * halves. A successful server call marks the cached user info, may open MainActivity, and finishes
 * with RESULT_OK.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.log.Logger
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.view.NumberKeyboardLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pay_password_setting.*
import java.util.concurrent.TimeUnit

/**
 * 设置支付密码Activity
 */
class SetPayPasswordActivity : BaseActivity() {

    companion object {
        private val TAG = SetPayPasswordActivity::class.java.simpleName

        /**
         * Neither launcher sets the "type" extra, so an activity started through either one reads
         * type 0 and hides the skip link.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SetPayPasswordActivity::class.java))
        }

        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SetPayPasswordActivity::class.java), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("设置支付密码")
        addViewInBody(R.layout.activity_pay_password_setting)

        // Type 0 hides the skip link and any other value shows it; type 1 also opens MainActivity
        // after a successful save.
        val type = intent.getIntExtra("type", 0)
        if (type == 0) {
            tvToJump.visibility = View.GONE
        } else {
            tvToJump.visibility = View.VISIBLE
        }
        //跳过
        tvToJump.setOnClickListener {
            finish()
        }
        // Each icon gets weight 1 so the six share the row width equally, while each divider is a
        // fixed column one pixel wide.
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.weight = 1f
        val lp2 = LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
        //保存所有的密码图标
        val imageViews = ArrayList<ImageView>(6)
        //添加图标与分割线
        for (i in 0..5) {
            //添加图标
            val imageView = ImageView(this)
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            passwordLayout.addView(imageView, lp)
            imageViews.add(imageView)
            //添加分割线
            if (i < 5) {
                // Dividers follow only the first five icons, giving five separators between six
                // icons.
                val view = View(this)
                view.setBackgroundColor(ContextCompat.getColor(this, R.color.line))
                passwordLayout.addView(view, lp2)
            }
        }

        // Holds up to twelve digits: indices 0-5 are the first entry and 6-11 the confirmation.
        var password = ""

        // Cleared only during the 500 ms pause after the sixth digit, so keys pressed while the
        // dots are being reset are dropped.
        var isClickable = true
        //bind the key click event
        keyboardLayout.setOnKeyClickListener(object : NumberKeyboardLayout.OnKeyClickListener {
            override fun onKeyClicked(keyCode: Int) {
                if (!isClickable) {
                    return
                }
                val length = password.length
                when (keyCode) {
                //删除键
                    NumberKeyboardLayout.KEY_DELETE -> {
                        // Length 6 is refused so the finished first entry cannot be edited once
                        // the confirmation phase has begun; at length 0 there is nothing to
                        // remove.
                        if (length == 0 || length == 6) {
                            return
                        }
                        password = password.substring(0, length - 1)
                        if (length == 1) {
                            tipTv.text = "请输入6位支付密码"
                        }
                        // Maps the removed digit to its dot: in the first entry the index is
                        // length-1, and in the confirmation it wraps back by six, e.g. length 8
                        // clears dot 1.
                        val imageView = if (length < 6) imageViews[length - 1] else imageViews[length - 6 - 1]
                        imageView.setImageResource(R.drawable.password_null)
                    }

                    else -> {
                        //两次密码都已输入，多余的数字不再接收
                        if (length == 12) {
                            // Twelve digits are kept only after a matching pair, since a mismatch
                            // resets the string, so this also blocks input while the request runs.
                            return
                        }
                        password += keyCode
                        // length still holds the count before this digit, so it is also the index
                        // of the dot to fill; e.g. length 3 fills the fourth dot.
                        if (length < 5) {
                            imageViews[length].setImageResource(R.drawable.password)
                        } else if (length == 5) {
                            // The sixth digit completes the first entry. After 500 ms, on the main
                            // thread, all dots are cleared for the confirmation and input is
                            // enabled again.
                            imageViews[5].setImageResource(R.drawable.password)
                            //禁止点击
                            isClickable = false
                            Observable.timer(500, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        tipTv.text = "请再次输入以确认"
                                        for (i in 0..5) {
                                            imageViews[i].setImageResource(R.drawable.password_null)
                                        }
                                        isClickable = true
                                    }

                        } else if (length == 11) {
                            imageViews[5].setImageResource(R.drawable.password)
                            val ps1 = password.substring(0, 6)
                            val ps2 = password.substring(6, 12)
                            Logger.i(TAG, "password confirmed = ${ps1 == ps2}")
                            // Only the first six digits, passed through Common.md5, are sent.
                            // Responses that CommonHttpRequestCallback.filter rejects never reach
                            // the success handler, and errors go to
                            // CommonHttpRequestCallback.onError.
                            if (ps1 == ps2) {
                                //提交已设置的支付密码
                                HttpRequest.setPayPassword(Common.md5(ps1))
                                        .compose(bindToLifecycle())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .filter { CommonHttpRequestCallback.filter(me(), it) }
                                        .subscribe({
                                            showToast("设置成功")
                                            val userInfo = UserManager.getUserInfo()
                                            userInfo?.payPassword = true
                                            // Marks the cached user as having a payment password
                                            // and writes that info back to file.
                                            UserManager.saveUserInfoToFile(this@SetPayPasswordActivity, userInfo)
                                            if (type == 1) {
                                                startActivity(Intent(this@SetPayPasswordActivity, MainActivity::class.java))
                                            }
                                            // setResult and finish are skipped if the activity is
                                            // already finishing.
                                            if (!isFinishing) {
                                                //关闭这个页面
                                                setResult(Activity.RESULT_OK)
                                                finish()
                                            }
                                        }, { CommonHttpRequestCallback.onError(me(), it) })

                            } else {
                                showToast("两次密码不一致，请重新设置")
                                // A mismatch discards both entries and restarts from the first
                                // one, not just the confirmation.
                                password = ""
                                tipTv.text = "请输入6位支付密码"
                                for (i in 0..5) {
                                    imageViews[i].setImageResource(R.drawable.password_null)
                                }
                            }
                        } else {
                            // Confirmation digits seven to eleven fill dots 0-4 via length-6; e.g.
                            // length 9 fills dot 3.
                            imageViews[length - 6].setImageResource(R.drawable.password)
                        }
                    }
                }
            }
        })
    }

}
