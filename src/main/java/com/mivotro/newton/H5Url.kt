/*
 * Builds full web page addresses by appending each page's file name to one shared parent address,
 * all evaluated once when the object is first used.
 */
package com.mivotro.newton

/**
 * 链接
 */
object H5Url {
    //h5 父路径
    val parentUrl = "http://h5.site.example/"

    /**风险提示*/
    val fengxiantishiUrl = parentUrl + "fengxiantishi.html"

    /**买卖协议*/
    val maimaixieyiUrl = parentUrl + "maimaixieyi.html"

    /**积分规则*/
    val integralUrl = parentUrl + "jifenguize.html"

    /**
     * Same pattern as its neighbours, so changing parentUrl changes this and every other page
     * address.
     */
    val yuejianguizeUrl = parentUrl + "yuejianguize.html"

    /**自负承诺函*/
    val zifuchengnuohanUrl = parentUrl + "zifuchengnuohan.html"

    /**关于我们*/
    val aboutUrl = parentUrl + "about.html"

    /**新浪支付说明*/
    val sinaPayInfoUrl = parentUrl + "sinaPayInfo.html"

    /**帮助中心*/
    val bangzhuUrl = parentUrl + "bangzhu.html"
}
