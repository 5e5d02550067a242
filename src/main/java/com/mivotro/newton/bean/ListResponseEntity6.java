/*
 * Response wrapper whose data holds its list under the field rechargeMoney; getList returns that
 * list, or null when the data or the list is missing.
 */
package com.mivotro.newton.bean;

import java.util.List;

public class ListResponseEntity6<T> extends ResponseEntity<ListResponseEntity6.ListEntity<T>> {

    /**
     * 从内部类表示的响应数据中获取列表
     */
    public List<T> getList() {
        ListEntity<T> entity = getData();
        return entity == null ? null : entity.rechargeMoney;
    }

    public static class ListEntity<T> {
        /**
         * 结果
         */
        private List<T> rechargeMoney;
    }

}
