/*
 * Caches one token per push channel (mi, jg and bd), each with a flag saying whether that token
 * has been uploaded, and lets the record travel between Android components as a Parcelable. Tokens
 * start as empty strings and flags as false. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, three strings then three bytes, because a Parcel carries no field
 * names.
 */
package com.mivotro.newton.utils.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushCacheInfo implements Parcelable {

    public String miToken = "";

    public String jgToken = "";

    public String bdToken = "";

    public boolean isMiTokenUpload = false;

    public boolean isJgTokenUpload = false;

    public boolean isBdTokenUpload = false;


    public String getMiToken() {
        return miToken;
    }

    public void setMiToken(String miToken) {
        this.miToken = miToken;
    }

    public String getJgToken() {
        return jgToken;
    }

    public void setJgToken(String jgToken) {
        this.jgToken = jgToken;
    }

    public boolean isMiTokenUpload() {
        return isMiTokenUpload;
    }

    public void setMiTokenUpload(boolean miTokenUpload) {
        isMiTokenUpload = miTokenUpload;
    }

    public boolean isJgTokenUpload() {
        return isJgTokenUpload;
    }

    public void setJgTokenUpload(boolean jgTokenUpload) {
        isJgTokenUpload = jgTokenUpload;
    }

    public String getBdToken() {
        return bdToken;
    }

    public void setBdToken(String bdToken) {
        this.bdToken = bdToken;
    }

    public boolean isBdTokenUpload() {
        return isBdTokenUpload;
    }

    public void setBdTokenUpload(boolean bdTokenUpload) {
        isBdTokenUpload = bdTokenUpload;
    }

    @Override
    public String toString() {
        return "PushCacheInfo{" +
                "miToken='" + miToken + '\'' +
                ", jgToken='" + jgToken + '\'' +
                ", bdToken='" + bdToken + '\'' +
                ", isMiTokenUpload=" + isMiTokenUpload +
                ", isJgTokenUpload=" + isJgTokenUpload +
                ", isBdTokenUpload=" + isBdTokenUpload +
                '}';
    }

    public PushCacheInfo() {
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes miToken, jgToken and bdToken, then the three flags; the Parcel constructor reads
        // in exactly this order, so adding or moving a field means changing both.
        dest.writeString(this.miToken);
        dest.writeString(this.jgToken);
        dest.writeString(this.bdToken);
        // Each flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isMiTokenUpload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isJgTokenUpload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBdTokenUpload ? (byte) 1 : (byte) 0);
    }

    protected PushCacheInfo(Parcel in) {
        // A null token written by writeString comes back as null here, not as the empty default.
        this.miToken = in.readString();
        this.jgToken = in.readString();
        this.bdToken = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written above.
        this.isMiTokenUpload = in.readByte() != 0;
        this.isJgTokenUpload = in.readByte() != 0;
        this.isBdTokenUpload = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PushCacheInfo> CREATOR = new Parcelable.Creator<PushCacheInfo>() {
        @Override
        public PushCacheInfo createFromParcel(Parcel source) {
            return new PushCacheInfo(source);
        }

        @Override
        public PushCacheInfo[] newArray(int size) {
            return new PushCacheInfo[size];
        }
    };
}
