package com.mivotro.newton.utils.push.type;

/**
 * @see PushEnum
 */
@SuppressWarnings("all")
public class PushActionType {

    /**
     * 启动app
     */
    public static final String ACTION_APP_SATRT = "1";

    /**
     * h5
     */
    public static final String ACTION_H5 = "2";

    /**
     * 公告
     */
    public static final String ACTION_NOTICE = "3";

    /**
     * 自动护理
     */
    public static final String ACTION_WEATHER = "9";

    /**
     * 智能皮肤检测
     */
    public static final String ACTION_SMARTH = "8";

    /**
     * 工单更新
     */
    public static final String ACTION_REPAIR = "6";
    /**
     * 预售秒杀活动
     */
    public static final String ACTION_PRESELL= "10";

    /**
     * 进入商城（5）
     */
    public static final String ACTION_SHOP_FRAGMENT = "5";
}
