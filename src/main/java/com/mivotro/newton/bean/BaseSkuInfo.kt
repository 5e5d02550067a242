/*
 * Carries a SKU's id, name and code, and flattens them into a Parcel as long, string, string; the
 * Parcel constructor used by CREATOR reads them back in that order.
 */
package com.mivotro.newton.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * SKU基本信息
 */
data class BaseSkuInfo(val id: Long,       //SKU的ID
                       val name: String,   //SKU的名字
                       val code: String    //SKU的编码

) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseSkuInfo> = object : Parcelable.Creator<BaseSkuInfo> {
            override fun createFromParcel(source: Parcel): BaseSkuInfo {
                return BaseSkuInfo(source)
            }

            // Returns slots filled with null for the platform to fill in.
            override fun newArray(size: Int): Array<BaseSkuInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads must mirror the write order in writeToParcel, or values land in the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString()
    )
}
