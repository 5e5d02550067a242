package com.mivotro.newton.bean

/**
 * 绑定银行卡验证码的数据
 */
data class BindBankCardVerifyCodeData(val requestNo: String
)
