package com.mivotro.newton.bean

/**
 * 检查是否已经绑定银行卡
 */

data class BindBankCardChecker(val bindBankCard: Boolean)
