/*
 * A generic envelope that a response is parsed into: the status code, a message to show and a
 * typed payload. The class only stores these values. It never checks code itself, so deciding
 * success or an invalid session is left to whoever reads it.
 */
package com.mivotro.newton.bean;

/**
 * 服务器端返回的响应的通用结构：{"code":1,"message":"...","data":{...}}。
 * code 1 is success; 103-107 mean the session is invalid (see CommonHttpRequestCallback.filter).
 */
public class ResponseEntity<T> {
    /**
     * 业务状态码
     */
    private int code;

    /**
     * 提示信息
     */
    private String message;

    /**
     * 数据，可能为null
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // message is wrapped in quotes and data is shown through its own toString, so a missing
        // payload prints as data=null.
        return "ResponseEntity{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
