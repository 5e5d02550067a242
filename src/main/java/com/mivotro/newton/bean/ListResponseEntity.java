/*
 * Narrows the response wrapper so that its data is a list; getList simply returns getData().
 */
package com.mivotro.newton.bean;

import java.util.List;

/**
 * 从服务器端返回的一个用于列表的响应的数据
 */
public class ListResponseEntity<T> extends ResponseEntity<List<T>> {
    /**
     * 获取列表
     */
    public List<T> getList() {
        return getData();
    }
}
