/*
 * A no-argument function object that dismisses the pay-password dialog, then the book-project
 * dialog.
 */
package com.mivotro.newton.moudles.start

import android.app.Dialog

class DismissDialogsAction(private val tradePayPasswordDialog: Dialog, private val bookProjectDialog: BookProjectDialog) : () -> Unit
{
    override fun invoke()
    {
        tradePayPasswordDialog.dismiss()
        bookProjectDialog.dismiss()
    }
}
