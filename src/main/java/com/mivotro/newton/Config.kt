/*
 * Holds app constants; the API base URL can be overridden through the newton.baseUrl system
 * property.
 */
package com.mivotro.newton

object Config {
    /**
     * 客服邮箱
     */
    val SERVICE_EMAIL = "service@mail.example"

    /**
     * 接口地址
     */
    val BASE_URL = System.getProperty("newton.baseUrl") ?: "https://app.service.example/black-cat-app-web/"
}
