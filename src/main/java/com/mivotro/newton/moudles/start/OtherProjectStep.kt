package com.mivotro.newton.moudles.start

import com.mivotro.newton.ui.base.BaseActivity

/**
 * A booking paid with points: the screen it runs on, the project booked and the dialog that asks
 * for the phone number and remark.
 */
class OtherProjectStep(val host: BaseActivity, val projectId: Long) {
    lateinit var bookOtherDialog: BookOtherDialog
    val activity: BaseActivity
        get() = host
}
