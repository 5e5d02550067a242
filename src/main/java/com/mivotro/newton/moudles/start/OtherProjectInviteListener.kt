/*
 * A click listener that starts InviteGiftActivity from the step's host, whichever button was
 * pressed and whatever the dialog.
 */
package com.mivotro.newton.moudles.start

import android.content.DialogInterface
import android.content.Intent

class OtherProjectInviteListener(private val step: OtherProjectStep) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        step.host.startActivity(Intent(step.host, InviteGiftActivity::class.java))
    }
}
