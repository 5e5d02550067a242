/*
 * Holds one bank list entry and makes it Parcelable so it can be passed inside an Android Parcel.
 * writeToParcel writes the seven fields in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Adding or reordering a field means changing
 * both places together.
 */
package com.mivotro.newton.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * 银行列表
 */

data class Bank(val code: String,
                         val createTime: Long,

                         val id: Long,

                         val name: String,

                         val picUrl: String,

                         val state: Int,

                         val updateTime: Long
): Parcelable{

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeLong(createTime)
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(picUrl)
        dest.writeInt(state)
        dest.writeLong(updateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Bank> = object : Parcelable.Creator<Bank> {
            override fun createFromParcel(source: Parcel): Bank {
                return Bank(source)
            }

            override fun newArray(size: Int): Array<Bank?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each read must match writeToParcel position by position, as string, long, long, string,
     * string, int, long; one mismatch shifts every later field.
     */
    constructor(source: Parcel) : this(
    source.readString(),
    source.readLong(),
    source.readLong(),
    source.readString(),
    source.readString(),
    source.readInt(),
    source.readLong()
    )
}
