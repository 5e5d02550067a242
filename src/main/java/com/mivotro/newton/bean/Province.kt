/*
 * Mutable province record with an optional nested list of City entries, which repeat the same id,
 * code, name and pinyin fields.
 */
package com.mivotro.newton.bean

/**
 * Every field has a default, so Province can be built with no arguments.
 */
class Province {
    var id: Int = 0
    //城市
    var cities: List<City>? = null
    var code: Int = 0
    var name: String? = null
    var parentCode: Int = 0
    var pinyin: String? = null
    var type: Int = 0

    class City {

        var id: Int = 0
        var code: Int = 0
        var name: String? = null
        var parentCode: Int = 0
        var pinyin: String? = null
        var type: Int = 0
    }
}
