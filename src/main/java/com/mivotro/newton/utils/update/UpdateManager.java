/*
 * Prompts the user about a new version and, on confirmation, downloads the package to a cache file
 * and hands it to the system installer. showNoticeDialog builds the dialog, and its positive
 * button calls download. A successful download calls install on the main thread, while a failure
 * shows a toast and leaves the dialog's outcome at that.
 */
package com.mivotro.newton.utils.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.mivotro.newton.log.Logger;
import com.mivotro.newton.moudles.network.HttpRequest;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 版本更新：提示对话框，下载安装包并打开安装。
 * type "2" is an optional update; any other type that reaches here is forced, so its dialog can't
 * be cancelled and offers no "later".
 */
public class UpdateManager {
    private static final String TAG = UpdateManager.class.getSimpleName();
    public static final String TYPE_OPTIONAL = "2";

    private final Activity activity;
    private final String type;
    private final String url;
    private final String content;

    public UpdateManager(Activity activity, String type, String url, String content) {
        this.activity = activity;
        this.type = type;
        this.url = url;
        this.content = content;
    }

    /**
     * A null type also counts as forced, because equals is called on the constant rather than on
     * type.
     */
    private boolean isForced() {
        return !TYPE_OPTIONAL.equals(type);
    }

    public AlertDialog showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(content)
                .setCancelable(!isForced())
                .setPositiveButton("立即更新", (dialog, which) -> download());
        if (!isForced()) {
            builder.setNegativeButton("以后再说", null);
        }
        return builder.show();
    }

    private void download() {
        // Prefers the external cache directory and falls back to the internal one when it is
        // unavailable; every download targets the same file name.
        File apk = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "update.apk");
        Toast.makeText(activity, "正在下载新版本", Toast.LENGTH_SHORT).show();
        HttpRequest.downloadAsync(url, apk)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> install(apk), e -> {
                    Logger.e(TAG, "download()", e);
                    Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
