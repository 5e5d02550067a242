/*
 * Holds app-wide device and build details in a single instance. init stores the application
 * context, and every method that reads that field needs init to have run first. The device id is
 * computed once under a lock and cached. The meta-data, version and network readers query the
 * system on each call. The date method is static and needs no context.
 */
package com.mivotro.newton.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivotro.newton.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 运行环境的信息：设备标识、渠道、版本、网络。init 须在 Application 中先调用。
 * The String getters never return null, because their values go into request headers.
 */
public final class Environment {

    private static final String TAG = Environment.class.getSimpleName();

    private static final Environment INSTANCE = new Environment();

    /**
     * Holds the application context rather than an activity, so holding it for the process
     * lifetime keeps no screen alive.
     */
    private Context context;

    private String imei;

    private Environment() {
    }

    public static Environment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The device id, or the Android id where the device id may not be read; "" when neither is
     * known.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public synchronized String getIMEI() {
        // Cached after the first call, including an empty result, so the system is asked only
        // once; synchronized keeps concurrent first calls from racing.
        if (imei == null) {
            String id = null;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    id = telephonyManager.getDeviceId();
                }
            } catch (SecurityException e) {
                // A missing phone permission is logged and handled like an empty id, so the
                // Android id is used instead.
                Logger.w(TAG, "getIMEI() " + e);
            }
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // Stores "" instead of null, so the cache check above stays satisfied after a failed
            // lookup.
            imei = id == null ? "" : id;
        }
        return imei;
    }

    /**
     * The application's meta-data value under key as text ("" when absent). aapt stores a
     * numeric value such as "0" as an Integer, so the value is read as an Object.
     */
    public String getAppMetaData(Context context, String key) {
        // Reads the passed context, not the stored one, so it works before init.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Logged, and falls through to "".
            Logger.e(TAG, "getAppMetaData()", e);
        }
        return "";
    }

    public String getMyVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getMyVersionName()", e);
        }
        return "";
    }

    public boolean isNetworkAvailable() {
        // A missing service or no active network both give false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isApkDebugable() {
        // Reflects the debuggable flag of the installed build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentFormatDateTimeSecond() {
        // A new formatter per call, because SimpleDateFormat instances are not thread-safe;
        // Locale.CHINA fixes the digits and separators.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
