package com.mivotro.newton.ui.expandablelist;

import java.util.List;

/**
 * 分组的基本接口
 * 每个自定义的群组类型都要实现这个接口
 */
public interface Group {
    /**
     * 得到分组的子元素的列表
     *
     * @return 得到分组的子元素的列表
     */
    <T> List<T> getChildren();
}
