/*
 * Collects share content, link, title and image through chained setters, then opens a
 * CommonShareDialog with them and reports the outcome. getInstance builds a new object on each
 * call and stores it statically, and every setter returns that static object, so a chain started
 * from getInstance keeps working on the same one. share must come last, because it copies the
 * fields into the dialog at that moment. The listener shows a toast for success, failure or
 * cancel, and on success it also posts an event on the default EventBus.
 */
package com.mivotro.newton.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivotro.newton.R;
import com.mivotro.newton.view.CommonShareDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import org.simple.eventbus.EventBus;

public class ShareUtils {
    private Context context;
    private View bottomView;
    private UMImage umImage;
    private String shareContent;
    private String targetUrl;
    private String title;

    private static ShareUtils instance;

    /**
     * Never reuses an earlier object: each call replaces the stored one.
     */
    public static ShareUtils getInstance(Context context, View bottomView) {
        instance = new ShareUtils(context, bottomView);
        return instance;
    }

    private ShareUtils(Context context, View bottomView) {
        this.context = context;
        this.bottomView = bottomView;
    }

    public ShareUtils setContnet(String content) {
        // Empty or null content becomes a single space rather than null.
        if (TextUtils.isEmpty(content)) {
            shareContent = " ";
        } else {
            shareContent = content;
        }
        return instance;
    }

    public ShareUtils setUMImageUrl(String url) {
        // Without a URL, the launcher icon is decoded and shared instead.
        if (TextUtils.isEmpty(url)){
            umImage = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }else {
            umImage = new UMImage(context, url);
        }
        return instance;
    }

    public ShareUtils setUMImageBitmap(Bitmap bitmap) {
        umImage = new UMImage(context,bitmap);
        return instance;
    }

    public ShareUtils setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return instance;
    }

    public ShareUtils setTitle(String title) {
        this.title = title;
        return instance;
    }

    public void share() {
        // The context must be an Activity, or this cast throws.
        CommonShareDialog commonShareDialog = new CommonShareDialog((Activity) context, umShareListener);
        commonShareDialog.setContent(shareContent);
        commonShareDialog.setTargetUrl(targetUrl);
        commonShareDialog.setTitle(title);
        commonShareDialog.setUmImage(umImage);
        commonShareDialog.show();
    }

    private static final String TAG = "ShareUtils";
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            // Posts the string "1" with the tag share_success so that subscribers can react to a
            // completed share.
            EventBus.getDefault().post("1", "share_success");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

}
