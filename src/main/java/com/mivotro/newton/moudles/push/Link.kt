/*
 * Holds a message link's display text, numeric type and target url.
 */
package com.mivotro.newton.moudles.push

data class Link(val text: String, val type: Int, val url: String)
