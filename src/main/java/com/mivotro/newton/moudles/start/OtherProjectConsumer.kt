/*
 * Handles a view click like BookConsumer, but a logged-in user triggers
 * activity.performOtherProject; without login it shows the same shaking LoginTipDialog that starts
 * LoginActivity for a result with Common.REQUEST_CODE_LOGIN.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.view.View

import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.bean.ProjectDetail
import com.mivotro.newton.manager.UserManager

import io.reactivex.functions.Consumer

internal class OtherProjectConsumer(private val activity: ProjectDetailActivity, private val baseActivity: Activity, private val projectDetail: ProjectDetail) : Consumer<View> {
    @Throws(Exception::class)
    override fun accept(v: View) {
        if (UserManager.hasUserLogin()) {
            // projectId is read from the activity at click time, while type comes from the
            // ProjectDetail held since construction.
            activity.performOtherProject(activity.projectId, projectDetail.type)
        } else {
            LoginTipDialog(baseActivity, { LoginActivity.startForResult(baseActivity, Common.REQUEST_CODE_LOGIN) }).let {
                it.inAnimation = AnimationInflater.loadAnimation(it.activity, R.anim.cd_animation_shake)
                it.show()
            }
        }
    }
}
