/*
 * Pairs a push channel code with that channel's token for upload to the server. The constructor
 * sets both, setters may replace either, and toString prints both values.
 */
package com.mivotro.newton.utils.push.bean;

/**
 * 上传给服务器的一个推送token：type 为推送渠道（PushEnum.code），token 为该渠道的token
 */
public class PushRequestInfo {
    private int type;

    private String token;

    public PushRequestInfo(int type, String token) {
        this.type = type;
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "PushRequestInfo{type=" + type + ", token='" + token + "'}";
    }
}
