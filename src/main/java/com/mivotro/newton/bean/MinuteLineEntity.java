/*
 * Represents one point of a minute chart for the chart library's MinuteLineImpl interface. Gson
 * fills avg and vol from the averagePrice and volume keys. The point's date is built by joining
 * the day and time strings and parsing the result. Two static helpers turn a date-only string into
 * milliseconds and round a float to two decimals.
 */
package com.mivotro.newton.bean;

import com.google.gson.annotations.SerializedName;
import com.guoziwei.klinelib.EntityImpl.MinuteLineImpl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MinuteLineEntity implements MinuteLineImpl {

    /**
     * 日期
     */
    private String day;
    /**
     * 时间
     */
    private String time;
    /**
     * 平均价
     */
    @SerializedName("averagePrice")
    public float avg;

    /**
     * 成交量
     */
    @SerializedName("volume")
    public int vol;

    /**
     * 价格
     */
    public float price;

    @Override
    public float getAvgPrice() {
        return avg;
    }

    @Override
    public float getPrice() {
        return price;
    }

    @Override
    public Date getDate() {
        // string2Date joins the day field with the string it is given, so passing the time field
        // yields this point's full date and minute.
        return string2Date(time);
    }

    /**
     * 日期与时间字符串转日期，解析失败返回 null
     */
    public Date string2Date(String time) {
        Date date = null;
        // The pattern has no separator between the date and the time because day and time are
        // concatenated as they are, a yyyy-MM-dd day followed directly by an HH:mm time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm");
        try {
            date = sdf.parse(day + time);
        } catch (ParseException e) {
            // On a parse failure, including a null day that turns into the text "null", the stack
            // trace is printed and null is returned, so getDate can return null.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 日期字符串转毫秒数，解析失败返回 null
     */
    public static Long string2Long(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // Parses in the default time zone, so the result is midnight local time in
            // milliseconds.
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns a boxed Long that is null on failure, so callers must check for null before
        // unboxing it.
        return date != null ? date.getTime() : null;
    }

    /**
     * 保留两位小数点
     */
    public static float get2Float(float value) {
        // The decimal point is fixed to '.' so that Float.valueOf reads the text back whatever the
        // device locale. For example, 3.14159f formats to "3.14" and comes back as 3.14f.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // DecimalFormat rounds half-even by default, so 0.125f, which is exact in binary, formats
        // to "0.12" rather than "0.13".
        return Float.valueOf(df.format(value));
    }
}
