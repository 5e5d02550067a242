/*
 * Asks the user for an invite code in a dialog that is four fifths of the screen wide. Cancel
 * simply closes it. Commit trims the input, refuses an empty code with a toast, and otherwise
 * closes the dialog before passing the code to onSuccess.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.mivotro.newton.R
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.UIUtil
import com.jakewharton.rxbinding2.view.RxView

class SetInviteCodeDialog(activity: Activity, private val onSuccess: (inviteCode: String) -> Unit) : CustomDialog(activity) {

    init {
        // Integer math multiplies first, so a 1080 pixel screen gives 864 pixels.
        setWindowWidth(UIUtil.getScreenWidth(activity) * 4 / 5)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_set_invite_code)

        RxView.clicks(findViewById<TextView>(R.id.cancelBtn)).subscribe {
            dismiss()
        }

        RxView.clicks(findViewById<TextView>(R.id.commitBtn)).subscribe {
            val inviteCode = findViewById<EditText>(R.id.inviteCodeEt).text.toString().trim()
            // Blank or all-space input leaves the dialog open so the user can retry.
            if (inviteCode.isEmpty()) {
                Toast.makeText(activity, "请输入邀请码", Toast.LENGTH_SHORT).show()
            } else {
                dismiss()
                onSuccess(inviteCode)
            }
        }
    }
}
