/*
 * Lists the push channels, each carrying a fixed integer code.
 */
package com.mivotro.newton.utils.push.type;

@SuppressWarnings("all")
public enum PushEnum {

    apns(1), mipush(2), jPush(3), bdPush(4);

    public int code;

    PushEnum(int code) {
        this.code = code;
    }
}
