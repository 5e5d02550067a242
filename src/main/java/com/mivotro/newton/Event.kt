/*
 * Constant string tags naming app events such as tab switch, login, logout, share and payment
 * success; whoever posts an event and whoever listens must use the same string.
 */
package com.mivotro.newton

object Event {
    /**交易页签切换*/
    const val TAG_CHANGE_TRADE_TAB = "change_trade_tab"

    /**登录成功*/
    const val TAG_LOGIN_SUCCESS = "login_success"

    /**登出*/
    const val TAG_LOGOUT = "loginOut"

    /**分享成功*/
    const val TAG_SHARE_SUCCESS = "share_success"

    const val TAG_WX_RECHARGE_SUCCESS = "wx_recharge_success" // 微信支付成功
    const val TAG_SINA_RECHARGE_SUCCESS = "sina_recharge_success" // 新浪支付成功
    const val TAG_ALI_RECHARGE_SUCCESS = "sli_recharge_success" // ali 支付成功

}
