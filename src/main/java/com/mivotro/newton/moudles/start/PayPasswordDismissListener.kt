/*
 * Stops an Rx subscription when its dialog is dismissed, and skips the dispose call if the
 * subscription is already disposed.
 */
package com.mivotro.newton.moudles.start

import android.content.DialogInterface
import io.reactivex.disposables.Disposable

class PayPasswordDismissListener(private val disposable: Disposable) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if (!disposable.isDisposed) disposable.dispose()
    }
}
