package com.mivotro.newton.moudles.start

import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable

/**
 * The text of this view now and after each change.
 */
fun TextView.afterTextChange(): Observable<String> =
        RxTextView.afterTextChangeEvents(this).map { it.editable().toString() }
