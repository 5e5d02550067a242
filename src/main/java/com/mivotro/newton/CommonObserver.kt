/*
 * RxJava observer base ignoring subscribe and complete, so subclasses implement only onNext and
 * onError.
 */
package com.mivotro.newton

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class CommonObserver<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onComplete() {
    }
}
