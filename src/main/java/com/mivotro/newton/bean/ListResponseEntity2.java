/*
 * Response wrapper whose data is a paging object holding counters and a result list. getList
 * reaches into that object for the list and returns null when the data itself is null.
 */
package com.mivotro.newton.bean;

import java.util.List;

/**
 * 从服务器端返回的一个用于列表的响应的数据
 */
public class ListResponseEntity2<T> extends ResponseEntity<ListResponseEntity2.ListEntity<T>> {
    /**
     * 从内部类表示的响应数据中获取列表
     */
    public List<T> getList() {
        ListEntity<T> entity = getData();
        // The check covers only missing data; a present page without a result list also yields
        // null.
        return entity == null ? null : entity.result;
    }

    /**
     * The paging counters have no accessors, so getList is the only way code outside this file
     * reaches any of this object's content.
     */
    public static class ListEntity<T> {
        /**
         * 页数
         */
        private int totalPages;
        /**
         * 当前页数
         */
        private int pageNum;
        /**
         * 总数据
         */
        private int totalItems;
        /**
         * 每页数量
         */
        private int numPerPage;
        /**
         * 结果
         */
        private List<T> result;
    }

}
