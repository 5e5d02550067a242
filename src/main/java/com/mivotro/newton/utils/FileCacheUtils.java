/*
 * Measures and empties the app's internal and external cache directories. Both directories are
 * walked recursively, and a null or missing directory counts as zero and is skipped. Sizes are
 * shown in 1024-based units.
 */
package com.mivotro.newton.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 说明：应用缓存（内部与外部缓存目录）的大小与清理
 */
public class FileCacheUtils {

    /**
     * The size of both cache directories as text: "0.0Byte", "512.0Byte", "1.50KB", "2.25MB",
     * "1.00GB".
     */
    public static String getCacheSize(Context context) {
        // getExternalCacheDir can be null when external storage is unavailable; getFolderSize
        // counts null as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清除缓存：删除内部与外部缓存目录中的文件，目录本身保留
     */
    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied before deletion, because File.delete fails on a non-empty
                // directory.
                deleteContents(child);
                child.delete();
            }
        }
    }

    /**
     * Takes a double, so bytes print with ".0". For example, 1536 gives 1.5 KB, which prints as
     * "1.50KB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
