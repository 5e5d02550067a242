/*
 * Limits how often something happens by storing the time of the last accepted call and comparing
 * the current time against waitTime, which defaults to 1000 ms. Both checks share lastTime, and
 * because it starts at 0 the first call always counts as past the interval.
 */
package com.mivotro.newton.utils;

/**
 * 说明：时间间隔检查器
 */
public final class TimeIntervalChecker {

    private static final long WAIT_TIME = 1000;// 默认时间间隔为1000毫秒

    private long waitTime = WAIT_TIME;

    private long lastTime = 0;// 标记时间戳

    public TimeIntervalChecker() {

    }

    public TimeIntervalChecker(long waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * 判断是不是小于间隔值
     *
     * @return true 小于间隔值 false 大于间隔值
     */
    public boolean isLessThan() {
        long currentTime = System.currentTimeMillis();
        long diff;
        // If the clock went backwards, lastTime resets to 0, and the call is treated as past the
        // interval and stamped.
        if ((diff = currentTime - lastTime) < 0) {
            lastTime = 0;
        } else if (diff < waitTime) {
            // A call inside the window does not refresh the stamp. With a stamp at 1,000 ms, a
            // call at 1,500 ms returns true and the stamp stays at 1,000.
            return true;
        }
        lastTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 判断是不是大于于间隔值
     *
     * @return true 大于间隔值 false 小于于间隔值
     */
    public boolean isMoreThan() {
        long currentTime = System.currentTimeMillis();
        long diff;
        if ((diff = currentTime - lastTime) < 0) {
            lastTime = 0;
        } else if (diff >= waitTime) {
            lastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
