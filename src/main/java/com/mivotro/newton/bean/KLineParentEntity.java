/*
 * Wraps one list of K-line entries under the name daily, which is read and replaced as a whole
 * through the getter and setter.
 */
package com.mivotro.newton.bean;

import java.util.List;

public class KLineParentEntity {
    private List<KLineEntity> daily;

    public List<KLineEntity> getDaily() {
        return daily;
    }

    public void setDaily(List<KLineEntity> daily) {
        this.daily = daily;
    }
}
