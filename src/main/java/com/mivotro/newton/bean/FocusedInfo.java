/*
 * Holds the two paged lists that a focus or category screen shows: presale issuers and all the
 * others. Each list is a Page of FocusItemInfo with its own page number, so the two lists page
 * independently. The getters return whatever was set, which is null for a list that was never
 * filled.
 */
package com.mivotro.newton.bean;

import java.util.List;

/**
 * 关注/分类列表：首发预购中的发行人和其余发行人，各自分页。
 */
public class FocusedInfo {
    /**
     * 首发预购
     */
    private Page presaleList;

    /**
     * 全部（非预购）
     */
    private Page unpresaleList;

    public Page getPresaleList() {
        return presaleList;
    }

    public void setPresaleList(Page presaleList) {
        this.presaleList = presaleList;
    }

    public Page getUnpresaleList() {
        return unpresaleList;
    }

    public void setUnpresaleList(Page unpresaleList) {
        this.unpresaleList = unpresaleList;
    }

    /**
     * 一页数据，number 为页码（从1开始）
     */
    public static class Page {
        private List<FocusItemInfo> content;

        /**
         * This is the page number of this content and stays 0 when it is never set.
         */
        private int number;

        public List<FocusItemInfo> getContent() {
            return content;
        }

        public void setContent(List<FocusItemInfo> content) {
            this.content = content;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
