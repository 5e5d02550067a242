/*
 * A Parcelable holder for a SKU category's id and name, so that a category can be passed between
 * Android components and rebuilt from a parcel through CREATOR.
 */
package com.mivotro.newton.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SKU分类；id -1 为本地的"关注"分类
 */
public class SkuType implements Parcelable {
    private long id;

    private String name;

    public SkuType() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id and then name; the Parcel constructor reads them in this same order, so the
        // two must change together.
        dest.writeLong(id);
        dest.writeString(name);
    }

    /**
     * Protected so that only CREATOR, or a subclass, builds an instance from a Parcel.
     */
    protected SkuType(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    /**
     * Parcel looks up this public static field by name to rebuild SkuType instances and arrays.
     */
    public static final Parcelable.Creator<SkuType> CREATOR = new Parcelable.Creator<SkuType>() {
        @Override
        public SkuType createFromParcel(Parcel source) {
            return new SkuType(source);
        }

        @Override
        public SkuType[] newArray(int size) {
            return new SkuType[size];
        }
    };
}
