package com.mivotro.newton.bean

/**
 * 余额
 */

data class BalanceBean(val balance: String

)
