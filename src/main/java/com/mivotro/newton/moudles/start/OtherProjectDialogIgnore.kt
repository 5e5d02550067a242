/*
 * A booking-dialog callback that ignores the dialog it is given.
 */
package com.mivotro.newton.moudles.start

object OtherProjectDialogIgnore : (BookOtherDialog) -> Unit {

    override fun invoke(dialog: BookOtherDialog) {
    }
}
