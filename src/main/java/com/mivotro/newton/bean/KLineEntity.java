/*
 * A plain public-field holder for one candle: open, high, low and close prices, its volume and its
 * date.
 */
package com.mivotro.newton.bean;

/**
 * 日K线的一根：价格单位为分，Date 为 "yyyy-MM-dd"。字段名即服务器的键名（首字母大写）。
 */
public class KLineEntity {
    public float Open;

    public float High;

    public float Low;

    public float Close;

    /**
     * 成交量
     */
    public long Volume;

    public String Date;
}
