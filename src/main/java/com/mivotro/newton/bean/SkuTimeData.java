/*
 * Holds a mutable snapshot of one SKU's market figures: prices, turnover, volume and counts as
 * longs, codes and flags as ints, and the name, code and picture address as strings. Each field is
 * read and written through a getter and setter with no checks or derived values. No value is
 * computed from another, so the figures agree with each other only if whoever fills the object
 * keeps them consistent.
 */
package com.mivotro.newton.bean;

public class SkuTimeData {

    /**
     * 涨跌幅
     */
    private long currentIncrease;

    /**
     * A rate stored as a long, so it holds whole numbers only; any scaling into a fraction has to
     * happen where the value is produced or shown.
     */
    private long currentIncreaseRate;

    /**
     * The current, opening, highest and lowest prices are longs stored as given; nothing keeps
     * highest at or above lowest, or current between them.
     */
    private long currentPrice;

    /**
     * 藏品代码
     */
    private String code;

    /**
     * 流通数量
     */
    private long issueNum;

    /**
     *   藏品名称
     */
    private String name;

    /**
     *   商品skuId
     */
    private long skuId;

    /**
     * 今日开盘价
     */
    private long todayOpenPrice;

    /**
     * 总成交额
     */
    private long totalTurnover;

    /**
     * 总成交量
     */
    private long totalVolume;

    /**
     * 涨跌
     */
    private int changType;

    /**
     *   商品图片
     */
    private String picUrl;

    /**
     * 最高价
     */
    private long highestPrice;

    /**
     * 最低价
     */
    private long lowestPrice;

    /**
     * Stored independently of totalTurnover and totalVolume; the class doesn't derive it from
     * them.
     */
    private long totalTurnoverRate;

    /**
     * Not derived from highestPrice and lowestPrice here; it holds only what a caller sets.
     */
    private long range;

    /**
     * 是否关注
     */
    private int follow;

    /**
     * The follow flag is an int passed through unchanged; the class defines no allowed values.
     */
    public void setFollow(int follow){
        this.follow = follow;
    }

    public int getFollow() {
        return follow;
    }

    /**
     * The getter and setter keep the field's spelling, changType, unlike the changeType members of
     * the other beans here.
     */
    public int getChangType() {
        return changType;
    }

    public void setChangType(int changType) {
        this.changType = changType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCurrentIncrease() {
        return currentIncrease;
    }

    public void setCurrentIncrease(long currentIncrease) {
        this.currentIncrease = currentIncrease;
    }

    public long getCurrentIncreaseRate() {
        return currentIncreaseRate;
    }

    public void setCurrentIncreaseRate(long currentIncreaseRate) {
        this.currentIncreaseRate = currentIncreaseRate;
    }

    public long getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(long currentPrice) {
        this.currentPrice = currentPrice;
    }

    public long getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(long highestPrice) {
        this.highestPrice = highestPrice;
    }

    public long getIssueNum() {
        return issueNum;
    }

    public void setIssueNum(long issueNum) {
        this.issueNum = issueNum;
    }

    public long getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(long lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returns the stored value only; nothing recomputes it when the prices change.
     */
    public long getRange() {
        return range;
    }

    public void setRange(long range) {
        this.range = range;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public long getTodayOpenPrice() {
        return todayOpenPrice;
    }

    public void setTodayOpenPrice(long todayOpenPrice) {
        this.todayOpenPrice = todayOpenPrice;
    }

    public long getTotalTurnover() {
        return totalTurnover;
    }

    public void setTotalTurnover(long totalTurnover) {
        this.totalTurnover = totalTurnover;
    }

    public long getTotalTurnoverRate() {
        return totalTurnoverRate;
    }

    public void setTotalTurnoverRate(long totalTurnoverRate) {
        this.totalTurnoverRate = totalTurnoverRate;
    }

    public long getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(long totalVolume) {
        this.totalVolume = totalVolume;
    }



}
