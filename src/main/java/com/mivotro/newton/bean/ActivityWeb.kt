package com.mivotro.newton.bean

/**
 * 活动页面
 */

data class ActivityWeb(val type: String,
                         val typeval: String

)
