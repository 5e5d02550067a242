/*
 * Push target kinds, each carrying the string code that JGReceiver compares with a payload's
 * targetParam.
 */
package com.mivotro.newton.utils.push.bean;

public enum TargetParam {

    OPEN_APP("1"),
    OPEN_H5("2"),
    MESSAGE("3"),
    ORDER_LIST("4"),
    PURSE_DETAIL("5"),
    RESERVE_DETAIL("6"),
    PROJECT("7"),
    SKU("8");

    public String value;

    TargetParam(String value) {
        this.value = value;
    }
}
