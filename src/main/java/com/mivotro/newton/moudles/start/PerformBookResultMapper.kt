/*
 * An RxJava mapper that unwraps a ResponseEntity to its ExchangeInfo, throwing
 * NullPointerException when data is null.
 */
package com.mivotro.newton.moudles.start

import com.mivotro.newton.bean.ExchangeInfo
import com.mivotro.newton.bean.ResponseEntity

import io.reactivex.functions.Function

/**
 * 执行持仓请求的结果转换器
 */
object PerformBookResultMapper : Function<ResponseEntity<ExchangeInfo>, ExchangeInfo>
{
    override fun apply(it: ResponseEntity<ExchangeInfo>) = it.data!!
}
