// Stand-in for klinelib (a JitPack chart library, not on Maven Central): the shapes of chart entries.
package com.guoziwei.klinelib;

import java.util.Date;

public interface EntityImpl {

    /** One point of a minute (time-sharing) line. */
    interface MinuteLineImpl {
        float getAvgPrice();

        float getPrice();

        Date getDate();
    }
}
