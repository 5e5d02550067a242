/*
 * Plain holder for three push extra strings (an action type, a target parameter and a message id),
 * filled either by the three-argument constructor or by setters after the empty one. toString
 * prints all three in quotes, so an unset field shows as 'null'.
 */
package com.mivotro.newton.utils.push.bean;

public class MiPushExtraInfo {
    private String actionType;
    private String targetParam;
    private String messageId;

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setTargetParam(String targetParam) {
        this.targetParam = targetParam;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    public String getActionType() {
        return actionType;
    }

    public String getTargetParam() {
        return targetParam;
    }

    public String getMessageId() {
        return messageId;
    }
    public MiPushExtraInfo(String actionType, String targetParam, String messageId) {
        this.actionType = actionType;
        this.targetParam = targetParam;
        this.messageId = messageId;
    }

    /**
     * Leaves all three fields null until a setter is called.
     */
    public MiPushExtraInfo() {

    }

    @Override
    public String toString() {
        return "MiPushExtraInfo{" +
                "actionType='" + actionType + '\'' +
                ", targetParam='" + targetParam + '\'' +
                ", messageId='" + messageId + '\'' +
                '}';
    }
}
