/*
 * Carries the identifiers that a push notification's extra data supplies for opening a project or
 * SKU screen. All four fields are nullable object types with plain getters and setters, so any of
 * them may be absent and then reads as null.
 */
package com.mivotro.newton.utils.push.bean;

/**
 * 极光推送通知附带的参数（extra 中的 notificationParam）：打开项目或SKU详情所需的信息
 */
public class JPushNotificationParam {
    private Long projectId;
    private Long skuId;
    private String skuName;
    private String skuCode;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }
}
