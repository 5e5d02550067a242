package com.mivotro.newton.bean

/**
 * 银行卡
 */
data class BankCardItem(val bankAccountNo: String,
                        val bankCode: String,
                        val bankName: String,
                        val credType: String,
                        val id: Long,
                        val picUrl: String

)
