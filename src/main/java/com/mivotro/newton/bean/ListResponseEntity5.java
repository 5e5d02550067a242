/*
 * Response wrapper whose data holds its list under the field banks; getList returns that list, or
 * null when the data is missing.
 */
package com.mivotro.newton.bean;

import java.util.List;

/**
 * 从服务器端返回的一个用于列表的响应的数据
 */

public class ListResponseEntity5<T> extends ResponseEntity<ListResponseEntity5.ListEntity<T>> {

    /**
     * 从内部类表示的响应数据中获取列表
     */
    public List<T> getList() {
        ListEntity<T> entity = getData();
        return entity == null ? null : entity.banks;
    }

    public static class ListEntity<T> {
        /**
         * 结果
         */
        private List<T> banks;
    }

}
