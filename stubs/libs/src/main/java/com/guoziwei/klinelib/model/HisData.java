// Stand-in for klinelib (a JitPack chart library, not on Maven Central): one point of a chart, a
// daily candle (open/high/low/close, volume, date) or a minute point (close is the price, avePrice
// the average price); dates are epoch milliseconds.
package com.guoziwei.klinelib.model;

public class HisData {
    private float open;
    private float close;
    private float high;
    private float low;
    private int vol;
    private long date;
    private float avePrice;
    private boolean minute;

    public HisData() {
    }

    public HisData(int open, int close, int high, int low, int vol, long date) {
        this.open = open;
        this.close = close;
        this.high = high;
        this.low = low;
        this.vol = vol;
        this.date = date;
    }

    public float getOpen() {
        return open;
    }

    public void setOpen(float open) {
        this.open = open;
    }

    public float getClose() {
        return close;
    }

    public void setClose(float close) {
        this.close = close;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getAvePrice() {
        return avePrice;
    }

    public void setAvePrice(float avePrice) {
        this.avePrice = avePrice;
    }

    public boolean isMinute() {
        return minute;
    }

    public void setMinute(boolean minute) {
        this.minute = minute;
    }
}
