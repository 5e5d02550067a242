/*
 * Holds one user's account state as a single value: boolean flags, identity and invite strings,
 * integer counters and Long asset amounts.
 */
package com.mivotro.newton.bean

/**
 * As a data class, equals, hashCode and copy use every constructor property, so changing any var
 * field after storing the object in a hash-based set or map changes its hash.
 */
data class UserInfo(
    // 银行帐号
    var bank: Boolean,
    val coupon: Boolean,
    var payPassword: Boolean,
    var paySinaPassword: Boolean,
    val holdAssets: Long,
    var institutionCode: String,
    var inviteCode: String,
    val invited: Boolean,
    val message: Boolean,

    // 用户手机号码
    val mobile: String,
    var nickname: String,
    var picUrl: String,
    var realName: Int,
    var score: Int,

    //提现到钱包百分比
    val toSinaFeeRatio: Int,
    val totalAssets: Long,
    val totalProfit: Long,

    // 用户ID
    val uid: Long,
    val usableAssets: Long
)
