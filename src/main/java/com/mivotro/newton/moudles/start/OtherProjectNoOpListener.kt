/*
 * A dialog click listener that does nothing for any button.
 */
package com.mivotro.newton.moudles.start

import android.content.DialogInterface

object OtherProjectNoOpListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
