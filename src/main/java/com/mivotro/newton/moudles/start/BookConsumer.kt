/*
 * Handles a view click: a logged-in user triggers activity.performBook with the activity's
 * projectId, while anyone else gets a LoginTipDialog that shakes in and whose callback starts
 * LoginActivity for a result with Common.REQUEST_CODE_LOGIN.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.view.View

import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.manager.UserManager

import io.reactivex.functions.Consumer

internal class BookConsumer(private val activity: ProjectDetailActivity, private val baseActivity: Activity) : Consumer<View> {
    @Throws(Exception::class)
    override fun accept(v: View) {
        // Login is checked on every click, not once at construction.
        if (UserManager.hasUserLogin()) {
            activity.performBook(activity.projectId)
        } else {
            LoginTipDialog(baseActivity, { LoginActivity.startForResult(baseActivity, Common.REQUEST_CODE_LOGIN) }).let {
                it.inAnimation = AnimationInflater.loadAnimation(it.activity, R.anim.cd_animation_shake)
                it.show()
            }
        }
    }
}
