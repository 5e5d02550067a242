/*
 * Wraps Android runtime permission checks for several permission groups behind one callback
 * interface. Each request method stores the caller's callback in the single permissionCallback
 * field. It then reports success at once when every permission in its group is already granted, or
 * else asks the system through ActivityCompat.requestPermissions with that group's request code.
 * The host Activity must forward its own onRequestPermissionsResult to this object, which turns
 * the grant results into onPermissionGet or onPermissionLost and then clears the callback. Only
 * one request can be pending, because starting another replaces the stored callback.
 */
package com.mivotro.newton.ui.image;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限适配器
 */
public class PermissionAdapter {

    /**
     * 短信权限
     * 发送短信权限
     * 读取短信权限
     * 接收短信权限
     */
    private final int REQ_PERMISSION_SMS = 1;

    /**
     * 手机权限
     * 读取手机状态权限
     */
    private final int REQ_PERMISSION_PHONE = 2;

    /**
     * 位置权限
     * 精准定位、粗略定位权限
     */
    private final int REQ_PERMISSION_LOCATION = 3;

    /**
     * 联系人权限
     */
    private final int REQ_PERMISSION_CONTACTS = 4;

    /**
     * 相机权限
     */
    private final int REQ_PERMISSION_CAMERA = 5;

    /**
     * 麦克风权限
     * 录音权限
     */
    private final int REQ_PERMISSION_MICROPHONE = 6;

    /**
     * 储存权限
     * 读写权限
     */
    private final int REQ_PERMISSION_STORAGE = 7;
    /**
     * 日历权限
     */
    private final int REQ_PERMISSION_CALENDAR = 8;

    /**
     * Callback of the latest request. Each request method replaces it, and it is cleared after a
     * system result is delivered. It is left in place when success is reported immediately.
     */
    private PermissionVerifyCallBack permissionCallback;

    /**
     * The Activity serves both for permission checks and as the target of the request, so results
     * arrive at its onRequestPermissionsResult.
     */
    private Activity context;

    /**
     * Through onRequestPermissionsResult exactly one of these methods runs per result. The
     * immediate path in the request methods only ever calls onPermissionGet.
     */
    public interface PermissionVerifyCallBack {

        // 动态权限请求通过
        void onPermissionGet();

        // 动态权限请求未通过
        void onPermissionLost();
    }

    public PermissionAdapter(Activity context) {
        this.context = context;
    }

    /**
     * 检验权限结果
     *
     * @param grantResults 权限结果
     * @return true：权限已授权，false：权限未授权
     */
    public boolean verifyPermissions(int[] grantResults) {
        // 判断权限是否已经授予
        boolean hasAllPermission = true;
        // An empty results array counts as not granted, so a request that comes back with no
        // results reports onPermissionLost.
        if (grantResults.length >= 1) {
            // Stops at the first entry that is not granted; e.g. {GRANTED, DENIED} returns false.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermission = false;
                    break;
                }
            }
            if (hasAllPermission) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求日历授权
     */
    public void requestCalendarPermission(PermissionVerifyCallBack callback) {
        // The callback is stored before the check so the asynchronous result path can find it
        // later.
        permissionCallback = callback;
        // 判断手机是否允许了读写日历权限
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            permissionCallback.onPermissionGet();
        } else {
            // Both calendar permissions are requested together even when one of them is already
            // held.
            String[] permissionArr = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            // 申请权限
            ActivityCompat.requestPermissions(context, permissionArr, REQ_PERMISSION_CALENDAR);
        }
    }


    /**
     * 请求相机麦克风权限授权
     */
    public void requestCameraAndMicrophonePermission(PermissionVerifyCallBack callback) {
        permissionCallback = callback;
        // 判断手机是否允许了麦克风和相机权限
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                ) {
            permissionCallback.onPermissionGet();
        } else {
            // This request shares the microphone request code, so onRequestPermissionsResult
            // cannot tell it from requestMicrophonePermission. Both end in the same callback
            // handling.
            String[] permissionArr = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
            // 申请权限
            ActivityCompat.requestPermissions(context, permissionArr, REQ_PERMISSION_MICROPHONE);
        }
    }


    /**
     * 请求麦克风权限授权
     */
    public void requestMicrophonePermission(PermissionVerifyCallBack callback) {
        permissionCallback = callback;
        // 判断手机是否允许了麦克风权限
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            String[] permissionArr = new String[]{Manifest.permission.RECORD_AUDIO};
            // 申请权限
            ActivityCompat.requestPermissions(context, permissionArr, REQ_PERMISSION_MICROPHONE);
        } else {
            permissionCallback.onPermissionGet();
        }
    }

    /**
     * 请求相机权限
     */
    public void requestCameraPermission(PermissionVerifyCallBack callback) {
        permissionCallback = callback;
        // 判断手机是否允许了相机权限
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] permissionArr = new String[]{Manifest.permission.CAMERA};
            // 申请权限
            ActivityCompat.requestPermissions(context, permissionArr, REQ_PERMISSION_CAMERA);
        } else {
            permissionCallback.onPermissionGet();
        }
    }

    /**
     * 请求联系人权限
     */
    public void requestContactsPermission(PermissionVerifyCallBack callback) {
        permissionCallback = callback;
        // 判断手机是否允许了读取联系人权限
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            // Contacts access is checked and requested here through GET_ACCOUNTS only.
            String[] permissions = new String[]{Manifest.permission.GET_ACCOUNTS};
            // 申请权限
            ActivityCompat.requestPermissions(context, permissions, REQ_PERMISSION_CONTACTS);
        } else {
            permissionCallback.onPermissionGet();
        }
    }

    /**
     * 请求地理位置权限
     */
    public void requestLocationPermission(PermissionVerifyCallBack callback) {
        permissionCallback = callback;
        // Either location permission missing triggers a request for both.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            permissionCallback.onPermissionGet();
        } else {
            String[] permissionArr = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(context, permissionArr, REQ_PERMISSION_LOCATION);
        }
    }

    /**
     * 请求读取手机状态权限
     */
    public void requestPhonePermission(PermissionVerifyCallBack callback) {
        permissionCallback = callback;
        // 判断手机是否允许了读取手机状态权限
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissionArr = new String[]{Manifest.permission.READ_PHONE_STATE};
            // 申请权限
            ActivityCompat.requestPermissions(context, permissionArr, REQ_PERMISSION_PHONE);
        } else {
            permissionCallback.onPermissionGet();
        }
    }

    /**
     * 请求存储权限
     */
    public void requestStoragePermission(PermissionVerifyCallBack callback) {
        permissionCallback = callback;
        // 判断手机是否允许了读取或者写入存储权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            permissionCallback.onPermissionGet();
        } else {
            String[] permissionArr = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(context, permissionArr, REQ_PERMISSION_STORAGE);
        }
    }

    /**
     * 请求短信权限
     */
    public void requestSmsPermission(PermissionVerifyCallBack callback) {

        permissionCallback = callback;

        // Each SMS permission is checked separately, and any single one missing causes all three
        // to be requested.
        boolean hasAllPermission = true;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            hasAllPermission = false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            hasAllPermission = false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            hasAllPermission = false;
        }
        if (hasAllPermission) {
            permissionCallback.onPermissionGet();
        } else {
            String[] permissionArr = new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
            // 初次授权申请
            ActivityCompat.requestPermissions(context, permissionArr, REQ_PERMISSION_SMS);
        }
    }


    /**
     * 权限申请结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The codes run from 1 to 8 and are distinct. A result with any other code is ignored and
        // leaves the stored callback in place.
        switch (requestCode) {
            case REQ_PERMISSION_STORAGE:
            case REQ_PERMISSION_PHONE:
            case REQ_PERMISSION_CONTACTS:
            case REQ_PERMISSION_LOCATION:
            case REQ_PERMISSION_CALENDAR:
            case REQ_PERMISSION_CAMERA:
            case REQ_PERMISSION_MICROPHONE:
            case REQ_PERMISSION_SMS:
                // A null callback means nothing is pending, e.g. the result was already handled,
                // so nothing is reported.
                if (permissionCallback != null) {
                    if (verifyPermissions(grantResults)) {
                        permissionCallback.onPermissionGet();
                    } else {
                        permissionCallback.onPermissionLost();
                    }
                    // Clearing the callback makes a second delivery for the same request do
                    // nothing.
                    permissionCallback = null;
                }
                break;
        }
    }
}
