/*
 * Watches the external images collection and hands a likely screenshot's path to a callback.
 * startObserve must come first: it stores the context and callback and registers the observer,
 * while stopObserve unregisters and clears both. On each change the images are queried
 * newest-modified first, and work continues only when the row count is unset or has grown. The top
 * row is reported if it was added within the last 1.5 seconds and its path contains "screenshot"
 * in any letter case.
 */
package com.mivotro.newton.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mivotro.newton.log.Logger;

/**
 * 说明：截屏监听器
 */
public final class ScreenshotContentObserver extends ContentObserver {

    private static final String TAG = ScreenshotContentObserver.class.getSimpleName();

    private Callback callback;
    private Context context;
    /**
     * This is the last row count seen, and 0 means nothing has been counted yet.
     */
    private int imageNum = 0;// 图片的数量

    /**
     * No Handler is given, so change notices are not posted to a particular looper thread.
     */
    public ScreenshotContentObserver() {
        super(null);
    }

    /**
     * 启动截屏监听
     */
    public void startObserve(Context context, Callback callback) {
        this.callback = callback;
        this.context = context;
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this);
        Logger.i(TAG, "startObserve()");
    }

    /**
     * 停止监听
     */
    public void stopObserve() {
        context.getContentResolver().unregisterContentObserver(this);
        context = null;
        callback = null;
        Logger.i(TAG, "stopObserve()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.i(TAG, "onChange() selfChange = " + selfChange);
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DATA};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
            // The query can return null, and then the change is ignored.
            if (cursor == null) return;
            int count = cursor.getCount();
            // When the count stays equal or shrinks, the method returns and keeps the old count.
            // After 50 is stored, a deletion down to 49 leaves 50 in place, so a later addition
            // that brings the count back to 50 is skipped too.
            if (imageNum == 0) {
                imageNum = count;
            } else if (imageNum < count) {
                imageNum = count;
            } else {
                return;
            }

            // The descending sort makes the first row the most recently modified image.
            if (cursor.moveToFirst()) {
                // 获取最新图片的路径
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                Logger.i(TAG, "filePath = " + filePath);
                long addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                if (matchAddTime(addTime) && matchPath(filePath) && matchSize(filePath)) {
                    if (callback != null) {
                        callback.onChange(filePath);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * 判断截屏图片时间是否符合要求
     */
    private boolean matchAddTime(long addTime) {
        Logger.i(TAG, "matchAddTime() addTime = " + addTime);
        // DATE_ADDED is in seconds, so it is multiplied by 1000 before the comparison. A row added
        // at 1,000 s checked at 1,001,200 ms gives 1,200 ms, which is under 1,500 and matches.
        return System.currentTimeMillis() - addTime * 1000 < 1500;
    }

    /**
     * 判断截屏图片大小是否符合要求，目前总是符合
     */
    private boolean matchSize(String filePath) {
        Logger.i(TAG, "matchSize() filePath = " + filePath);
        return true;
    }

    /**
     * 判断图片路径是否满足要求
     */
    private boolean matchPath(String filePath) {
        Logger.i(TAG, "matchPath() filePath = " + filePath);
        // The whole path is checked, so a folder name containing "screenshot" also matches. A null
        // path throws here, and onChange catches and logs the exception.
        return filePath.toLowerCase().contains("screenshot");
    }

    /**
     * 截屏的结果回调
     */
    public interface Callback {
        /**
         * This receives the path of the image that passed all the checks.
         */
        void onChange(String filePath);
    }
}
