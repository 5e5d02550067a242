/*
 * Models one entry of a focus list, which is either a group title or a focused item. Each
 * constructor fills one entry kind. The title constructor sets the type and the title names. The
 * item constructor sets the type, id, name, code, picture, close price, change ratio, change type
 * and presale fields. Whatever a constructor doesn't set stays 0 or null, so which getters carry
 * data depends on which constructor, or which setters, filled the object.
 */
package com.mivotro.newton.bean;

/**
 * model for focus item entry.<br>
 * define two type of entry: title and focus item.
 */
public class FocusItemInfo {
    /**
     * item type
     */
    private int type;

    /**
     * item id
     */
    private int id;

    /**
     * item title name
     */
    private String titleName_1;
    /**
     * Set only by the title constructor or its setter; it is null on an item entry.
     */
    private String titleName_2;
    private String titleName_3;
    private String titleTypeName;
    /**
     * item focus name
     */
    private String name;

    /**
     * item code
     */
    private String code;

    /**
     * item picture
     */
    private String avatar;

    /**
     * 今收盘价
     */
    private float closePrice;

    /**
     * 涨率
     */
    private float changeRatio;

    /**
     * A raw int code passed through unchanged by the item constructor and its setter.
     */
    private int changeType;

    /**
     * Held as an int flag rather than a boolean, so the class itself gives no meaning to any value
     * other than what callers assign.
     */
    private int isPresale;

    /**
     * The presale start and end are longs stored as given; nothing checks that the start comes
     * before the end.
     */
    private long presaleStartTime;

    private long presaleEndTime;

    /**
     * constructor for title entry
     *
     * @param type       item type
     * @param titleName1 item group 1 title
     * @param titleName2 item group 2 title
     * @param titleName3 item group 3 title
     */
    public FocusItemInfo(int type, String titleName1, String titleName2, String titleName3, String titleTypeName) {
        // Only the type and the title fields are set here, so id is 0, closePrice and changeRatio
        // are 0f, and name, code and avatar are null on a title entry.
        this.type = type;
        this.titleName_1 = titleName1;
        this.titleName_2 = titleName2;
        this.titleName_3 = titleName3;
        this.titleTypeName = titleTypeName;
    }

    /**
     * Leaves every field at its default value (0, 0f or null), so the object can be created empty
     * and then filled through the setters.
     */
    public FocusItemInfo() {
    }

    /**
     * constructor for focus entry
     *
     * @param type        item type
     * @param id          item id
     * @param name        item name
     * @param avatar      item picture
     * @param code        item code
     * @param closePrice  收盘价
     * @param changeRatio 涨率
     */
    public FocusItemInfo(int type, int id, String name, String code, String avatar, float closePrice,
            float changeRatio, int changeType, int isPresale, long presaleStartTime, long presaleEndTime) {
        // The title names and titleTypeName stay null on an entry built this way.
        this.type = type;
        this.id = id;
        this.name = name;
        this.code = code;
        this.avatar = avatar;
        this.closePrice = closePrice;
        this.changeRatio = changeRatio;
        this.changeType = changeType;
        this.isPresale = isPresale;
        this.presaleStartTime = presaleStartTime;
        this.presaleEndTime = presaleEndTime;
    }

    public String getTitleName_1() {
        return titleName_1;
    }

    public void setTitleName_1(String titleName_1) {
        this.titleName_1 = titleName_1;
    }

    public String getTitleName_2() {
        return titleName_2;
    }

    public void setTitleName_2(String titleName_2) {
        this.titleName_2 = titleName_2;
    }

    public String getTitleName_3() {
        return titleName_3;
    }

    public void setTitleName_3(String titleName_3) {
        this.titleName_3 = titleName_3;
    }

    public String getTitleTypeName() {
        return titleTypeName;
    }

    public void setTitleTypeName(String titleTypeName) {
        this.titleTypeName = titleTypeName;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing the type after construction neither sets nor clears any other field, so the fields
     * left over from the other entry kind keep their defaults.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public float getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(float closePrice) {
        this.closePrice = closePrice;
    }

    public float getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(float changeRatio) {
        this.changeRatio = changeRatio;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public int getIsPresale() {
        return isPresale;
    }

    public void setIsPresale(int isPresale) {
        this.isPresale = isPresale;
    }

    public long getPresaleStartTime() {
        return presaleStartTime;
    }

    public void setPresaleStartTime(long presaleStartTime) {
        this.presaleStartTime = presaleStartTime;
    }

    public long getPresaleEndTime() {
        return presaleEndTime;
    }

    public void setPresaleEndTime(long presaleEndTime) {
        this.presaleEndTime = presaleEndTime;
    }


}
