/*
 * A no-argument function object that opens SetPayPasswordActivity for a result, using
 * Common.REQUEST_CODE_SET_PAY_PASSWORD as the request code.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity

import com.mivotro.newton.Common

class SetPayPasswordAction(private val activity: Activity) : () -> Unit
{
    override fun invoke()
    {
        SetPayPasswordActivity.startForResult(
            activity,
            Common.REQUEST_CODE_SET_PAY_PASSWORD
        )
    }
}
