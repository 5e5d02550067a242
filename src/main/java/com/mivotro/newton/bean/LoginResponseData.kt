/*
 * Login result; only loginPhoneNumber has a default and can change, while salt and token are
 * fixed.
 */
package com.mivotro.newton.bean

data class LoginResponseData(
        var loginPhoneNumber: String = "",
        val salt: String,
        val token: String
)
