/*
 * Records whether the current app version has run before, as a boolean in the settings store keyed
 * by "is_first_login" plus the version name. isFirstRun reads that flag, and setIsNotFirstRun sets
 * it to false.
 */
package com.mivotro.newton.manager;

import android.content.Context;

import com.mivotro.newton.setting.SettingFactory;
import com.mivotro.newton.utils.Environment;

/**
 * 对于App的设置项的总管理
 */
public final class SettingManager {

    private SettingManager() {
    }

    /**
     * 标记当前版本已不是第一次运行
     */
    public static void setIsNotFirstRun(Context context) {
        String currentVersion = Environment.getInstance().getMyVersionName();
        String key = "is_first_login" + currentVersion;
        SettingFactory.getInstance(context).setBoolean(key, false);
    }

    /**
     * 当前版本是否第一次运行
     */
    public static boolean isFirstRun(Context context) {
        String currentVersion = Environment.getInstance().getMyVersionName();
        String key = "is_first_login" + currentVersion;
        // A missing key defaults to true, so each new version name starts out as a first run.
        return SettingFactory.getInstance(context).getBoolean(key, true);
    }
}
