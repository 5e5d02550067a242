/*
 * Holds one read-only header record; totals and score sum are strings, so arithmetic needs
 * parsing.
 */
package com.mivotro.newton.bean

data class InviteFriendsHead(
        val inviteCode: String,
        val inviteTotal: String,
        val inviteUrl: String,
        val scoreSum: String
)
