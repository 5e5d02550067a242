/*
 * Holds the values of one exchange record as plain fields, each read and written through its own
 * getter and setter with no checks, conversion or derived values. Amounts, counts, ids and the
 * time are kept as numbers, and the picture address and name as strings. A field that is never set
 * stays at 0 or null, so a reader can't tell an unset value from a real zero.
 */
package com.mivotro.newton.bean;

public class ExchangeInfo {

    /**
     * Kept as a raw int code, like projectState and changeType; nothing in this class limits or
     * interprets its values.
     */
    private int buyState;
    /**
     * 手续费
     */
    private long poundage;

    /**
     * 余额
     */
    private int balance;

    /**
     * Stored apart from profitLossMoney, and neither is derived from the other here, so whoever
     * fills the object must set both.
     */
    private long profitLoss;

    private long profitLossMoney;
    private long projectExchangeTime;
    private long projectId;
    private String projectIndexPicUrl;
    private String projectName;
    private long projectNum;
    private int projectState;
    private long projectUseNum;
    private long skuId;
    private long skuWorth;
    private long userNumber;

    /**
     * 变化状态
     */
    private int changeType;

    public int getBuyState() {
        return buyState;
    }

    public void setBuyState(int buyState) {
        this.buyState = buyState;
    }

    public long getPoundage() {
        return poundage;
    }

    public void setPoundage(long poundage) {
        this.poundage = poundage;
    }

    /**
     * Balance is an int, unlike the long poundage and profit fields, so it can only hold values up
     * to 2147483647.
     */
    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public long getProfitLoss() {
        return profitLoss;
    }

    public void setProfitLoss(long profitLoss) {
        this.profitLoss = profitLoss;
    }

    public long getProfitLossMoney() {
        return profitLossMoney;
    }

    public void setProfitLossMoney(long profitLossMoney) {
        this.profitLossMoney = profitLossMoney;
    }

    public long getProjectExchangeTime() {
        return projectExchangeTime;
    }

    public void setProjectExchangeTime(long projectExchangeTime) {
        this.projectExchangeTime = projectExchangeTime;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getProjectIndexPicUrl() {
        return projectIndexPicUrl;
    }

    public void setProjectIndexPicUrl(String projectIndexPicUrl) {
        this.projectIndexPicUrl = projectIndexPicUrl;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public long getProjectNum() {
        return projectNum;
    }

    public void setProjectNum(long projectNum) {
        this.projectNum = projectNum;
    }

    public int getProjectState() {
        return projectState;
    }

    public void setProjectState(int projectState) {
        this.projectState = projectState;
    }

    public long getProjectUseNum() {
        return projectUseNum;
    }

    public void setProjectUseNum(long projectUseNum) {
        this.projectUseNum = projectUseNum;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public long getSkuWorth() {
        return skuWorth;
    }

    public void setSkuWorth(long skuWorth) {
        this.skuWorth = skuWorth;
    }

    public long getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    /**
     * The setter stores the code as given with no range check.
     */
    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }
}
