/*
 * Marks only Enter key-down events as handled; every other event, including Enter key-up, passes
 * through.
 */
package com.mivotro.newton.moudles.start

import android.view.KeyEvent
import android.view.View

object EnterKeyListener : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent) = keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
}
