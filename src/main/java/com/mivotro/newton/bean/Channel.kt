package com.mivotro.newton.bean

/**
 * 首页的频道标签，只在本地使用
 */
data class Channel(val id: Int, val name: String)
