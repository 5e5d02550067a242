/*
 * Response wrapper whose data is a page object; getList returns that object's content list, or
 * null when the data is missing.
 */
package com.mivotro.newton.bean;

import java.util.List;

/**
 * 从服务器端返回的一个用于列表的响应的数据
 */

public class ListResponseEntity3<T> extends ResponseEntity<ListResponseEntity3.ListEntity<T>> {

    /**
     * 从内部类表示的响应数据中获取列表
     */
    public List<T> getList() {
        ListEntity<T> entity = getData();
        // A page that is present but has no content list also returns null, so callers can't tell
        // the two cases apart.
        return entity == null ? null : entity.content;
    }

    /**
     * Besides content, it carries size, offset, number, total, the first- and last-page flags,
     * totalPages and empty, none of which has an accessor.
     */
    public static class ListEntity<T> {
        private int size;

        private int offset;

        /**
         * 结果
         */
        private List<T> content;

        private int number;

        /**
         * 总数
         */
        private int total;

        /**
         * 首页
         */
        private boolean firstPage;

        /**
         * 尾页
         */
        private boolean lastPage;

        /**
         * 总页数
         */
        private int totalPages;

        /**
         * 是否为空 empty
         */
        private boolean empty;
    }

}
