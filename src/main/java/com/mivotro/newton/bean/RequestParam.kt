/*
 * Mutable holder for bank account, certificate, phone and region values; every field can be
 * reassigned after construction.
 */
package com.mivotro.newton.bean

data class RequestParam(
    var bankAccountNo: String,
    var bankCode: String,
    var certNo: String,
    var phoneNo: String,
    var province: String,//省份
    var city: String//城市
)
