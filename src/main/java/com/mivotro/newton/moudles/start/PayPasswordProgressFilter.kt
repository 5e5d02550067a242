/*
 * An Rx predicate that keeps a response only if CommonHttpRequestCallback.filter, given the
 * progress dialog, accepts it; OtherProjectBookAction writes the same check as an inline lambda.
 */
package com.mivotro.newton.moudles.start

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.ui.dialog.CustomDialog
import io.reactivex.functions.Predicate

class PayPasswordProgressFilter(private val progressDialog: CustomDialog) : Predicate<ResponseEntity<Any>> {

    override fun test(response: ResponseEntity<Any>): Boolean {
        return CommonHttpRequestCallback.filter(progressDialog, response)
    }
}
