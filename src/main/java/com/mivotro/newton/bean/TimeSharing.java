package com.mivotro.newton.bean;

import java.util.List;

/**
 * 分时图数据
 */
public class TimeSharing {
    private List<MinuteLineEntity> sharing;

    /**
     * Returns null when the response carried no list.
     */
    public List<MinuteLineEntity> getSharing() {
        return sharing;
    }

    public void setSharing(List<MinuteLineEntity> sharing) {
        this.sharing = sharing;
    }
}
