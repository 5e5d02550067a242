/*
 * Carries one booking together with its progress steps, and makes both the booking and each FLow
 * step Parcelable so they can be passed between Android components. writeToParcel and the matching
 * Parcel constructor write and read the fields in one fixed order. flowList is written as a typed
 * list, and createTypedArrayList rebuilds it through FLow.CREATOR. The two layouts are therefore
 * nested: changing FLow's write order means changing its reader too.
 */
package com.mivotro.newton.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * 我的预约。type 4 为积分兑换，3 为现金，其他按秒；flowList 为预约的进度。
 */
data class MyBookProject(
        val id: Long,
        //预约编号
        val code: String,
        val type: Int,
        val stateName: String,
        val skuName: String,
        val skuAvatar: String,
        val projectName: String,
        val projectIndexPicUrl: String,
        val timeNum: Long,
        val projectExchangeTime: Long,
        val mobile: String,
        val message: String,
        val flowList: List<FLow>
) : Parcelable {

    /**
     * 预约进度的一步，userProjectId 为 0 表示尚未完成
     */
    data class FLow(
            val userProjectId: Long,
            val stateName: String,
            val createTime: String
    ) : Parcelable {

        /**
         * Writes userProjectId, stateName and createTime in the same order that the FLow Parcel
         * constructor reads them back.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(userProjectId)
            dest.writeString(stateName)
            dest.writeString(createTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FLow> = object : Parcelable.Creator<FLow> {
                override fun createFromParcel(source: Parcel): FLow {
                    return FLow(source)
                }

                override fun newArray(size: Int): Array<FLow?> {
                    // arrayOfNulls gives the nullable element array that the Creator contract
                    // expects for newArray.
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Reads the long and then the two strings, exactly in write order.
         */
        constructor(source: Parcel) : this(
                source.readLong(),
                source.readString(),
                source.readString()
        )
    }

    /**
     * The order must match the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(code)
        dest.writeInt(type)
        dest.writeString(stateName)
        dest.writeString(skuName)
        dest.writeString(skuAvatar)
        dest.writeString(projectName)
        dest.writeString(projectIndexPicUrl)
        dest.writeLong(timeNum)
        dest.writeLong(projectExchangeTime)
        dest.writeString(mobile)
        dest.writeString(message)
        // writeTypedList writes the list size and then each FLow through its own writeToParcel, so
        // FLow's layout sits inside this one.
        dest.writeTypedList(flowList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * This is the same static CREATOR rule as for FLow, so that the whole booking can be read
         * back from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MyBookProject> = object : Parcelable.Creator<MyBookProject> {
            override fun createFromParcel(source: Parcel): MyBookProject {
                return MyBookProject(source)
            }

            override fun newArray(size: Int): Array<MyBookProject?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads thirteen values in the exact order that writeToParcel wrote them. Swapping two reads
     * of the same type, for example the strings skuName and skuAvatar, would not fail but would
     * silently mix up the fields. The last read rebuilds flowList through FLow.CREATOR.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readLong(),
            source.readLong(),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(FLow.CREATOR)
    )
}
