/*
 * Response wrapper whose data holds a picture address and a list. Two getters read those two
 * fields, and each returns null when the data is missing.
 */
package com.mivotro.newton.bean;

import java.util.List;

/**
 * 从服务器端返回的一个用于列表的响应的数据
 */
public class ListResponseEntity4<T> extends ResponseEntity<ListResponseEntity4.ListEntity<T>> {

    /**
     * 图片
     */
    public String getPicUrl() {
        // Each getter calls getData on its own, so both return null when the data is absent.
        ListEntity<T> entity = getData();
        return entity == null ? null : entity.pic;
    }

    /**
     * 从内部类表示的响应数据中获取列表
     */
    public List<T> getList() {
        ListEntity<T> entity = getData();
        return entity == null ? null : entity.list;
    }

    public static class ListEntity<T> {
        /**
         * 图片
         */
        private String pic;

        /**
         * 列表内容
         */
        private List<T> list;
    }

}
