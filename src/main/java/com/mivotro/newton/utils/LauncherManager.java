/*
 * Opens the user's mail app with a message addressed to the configured address, filled with the
 * given subject and body.
 */
package com.mivotro.newton.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mivotro.newton.Config;

/**
 * 说明：打开其他应用
 */
public class LauncherManager {

    /**
     * 打开邮件应用，给客服邮箱写信
     */
    public static void sendEmail(Activity activity, String subject, String body) {
        // ACTION_SENDTO with a mailto: address limits the choice to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Config.INSTANCE.getSERVICE_EMAIL()));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以发送邮件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
