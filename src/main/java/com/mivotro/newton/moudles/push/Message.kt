/*
 * Holds one push message with its title, creation time, state and attached link.
 */
package com.mivotro.newton.moudles.push

data class Message(
        val createTime: String,
        val id: Long,
        val link: Link,
        val state: Int,
        val title: String)
