/*
 * Holds three unread message counts: a total, system messages and user messages.
 */
package com.mivotro.newton.bean

data class MessageNumState(
    val unReadMsgTotal: Int,
    val unReadSysMsgNum: Int,
    val unReadUserMsgNum: Int
)
