/*
 * Forwards tag operations to JPush through one instance created eagerly. handleAction passes the
 * caller's sequence number and tags to JPushInterface.setTags only for a non-null bean that is a
 * set action and not an alias action; every other bean is ignored.
 */
package com.mivotro.newton.utils.push.receiver;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送标签操作：把标签交给JPush
 */
public final class TagAliasOperatorHelper {

    /**
     * 设置（替换）标签
     */
    public static final int ACTION_SET = 2;

    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public boolean isAliasAction;
    }

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean != null && !tagAliasBean.isAliasAction && tagAliasBean.action == ACTION_SET) {
            JPushInterface.setTags(context, sequence, tagAliasBean.tags);
        }
    }
}
