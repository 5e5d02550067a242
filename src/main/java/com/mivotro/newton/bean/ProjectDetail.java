/*
 * A plain bean for one project's detail screen, filled through its setters and read through its
 * getters, with no logic of its own. It nests a list of ProjectPicsBean media entries and one
 * SkuBean for the owning SKU. Of these types only SkuBean is Parcelable, so the SKU can be put
 * into an Intent or Bundle on its own while ProjectDetail itself cannot.
 */
package com.mivotro.newton.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 项目详情。type 2 可多次持有，3 现金，4 积分；state 2 表示已抢光。
 */
public class ProjectDetail {

    private String name;

    /**
     * 项目介绍（HTML）
     */
    private String summary;

    /**
     * Read by callers to choose between the kinds listed on the class; it reads 0 when never set,
     * which matches none of them.
     */
    private int type;

    /**
     * It reads 0 when never set, so only an explicit 2 marks the project as sold out.
     */
    private int state;

    /**
     * 兑换所需：秒数（type 4 时为积分）
     */
    private long exchangeTime;

    /**
     * 每秒的价值（分）
     */
    private long skuWorth;

    /**
     * 当前用户已持有的份额
     */
    private long userSkuNum;

    private long num;

    private long useNum;

    private long useNumPlus;

    /**
     * Stays null until setProjectPics is called, so readers must handle a missing list as well as
     * an empty one.
     */
    private List<ProjectPicsBean> projectPics;

    /**
     * Stays null until setSku is called; callers that pass the SKU on as a Parcelable need to
     * check it first.
     */
    private SkuBean sku;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(long exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public long getSkuWorth() {
        return skuWorth;
    }

    public void setSkuWorth(long skuWorth) {
        this.skuWorth = skuWorth;
    }

    public long getUserSkuNum() {
        return userSkuNum;
    }

    public void setUserSkuNum(long userSkuNum) {
        this.userSkuNum = userSkuNum;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getUseNum() {
        return useNum;
    }

    public void setUseNum(long useNum) {
        this.useNum = useNum;
    }

    public long getUseNumPlus() {
        return useNumPlus;
    }

    public void setUseNumPlus(long useNumPlus) {
        this.useNumPlus = useNumPlus;
    }

    public List<ProjectPicsBean> getProjectPics() {
        return projectPics;
    }

    public void setProjectPics(List<ProjectPicsBean> projectPics) {
        this.projectPics = projectPics;
    }

    public SkuBean getSku() {
        return sku;
    }

    public void setSku(SkuBean sku) {
        this.sku = sku;
    }

    /**
     * 项目的图片或视频：type 1 为图片，其他为视频（cover 为视频封面）
     */
    public static class ProjectPicsBean {
        /**
         * Only 1 is treated specially, so any other value, including an unset 0, falls into the
         * video case.
         */
        private int type;

        private String url;

        private String cover;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    /**
     * 项目所属的SKU
     */
    public static class SkuBean implements Parcelable {
        private long skuId;

        private String name;

        private String code;

        private String avatar;

        private String summary;

        private List<String> tags;

        /**
         * The public no-arg constructor lets an empty SkuBean be created and filled through
         * setters; the Parcel constructor below is protected and is used only by CREATOR.
         */
        public SkuBean() {
        }

        public long getSkuId() {
            return skuId;
        }

        public void setSkuId(long skuId) {
            this.skuId = skuId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        /**
         * The Parcel constructor reads the fields back in this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(skuId);
            dest.writeString(name);
            dest.writeString(code);
            dest.writeString(avatar);
            dest.writeString(summary);
            // writeStringList writes the size and then each string, and writes a null list as a
            // marker that createStringArrayList turns back into null.
            dest.writeStringList(tags);
        }

        /**
         * Reads skuId, name, code, avatar, summary and tags in write order. A new field has to be
         * added at the same place both here and in writeToParcel.
         */
        protected SkuBean(Parcel in) {
            skuId = in.readLong();
            name = in.readString();
            code = in.readString();
            avatar = in.readString();
            summary = in.readString();
            tags = in.createStringArrayList();
        }

        /**
         * CREATOR must be public static final and carry exactly this name, because Parcel finds it
         * by that name when unparcelling.
         */
        public static final Parcelable.Creator<SkuBean> CREATOR = new Parcelable.Creator<SkuBean>() {
            @Override
            public SkuBean createFromParcel(Parcel source) {
                return new SkuBean(source);
            }

            @Override
            public SkuBean[] newArray(int size) {
                // Returns an array of the requested size whose slots are all null, ready for
                // Parcel to fill.
                return new SkuBean[size];
            }
        };
    }
}
