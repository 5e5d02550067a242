/*
 * Holds one read-only record whose five fields are all strings, including time and score.
 */
package com.mivotro.newton.bean

data class InviteFriendsItem(
        val createTime: String,
        val mobile: String,
        val name: String,
        val picUrl: String,
        val score: String
)
