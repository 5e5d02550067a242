/*
 * Bottom sheet that offers to share an image, text, title and link to WeChat friends or WeChat
 * Moments. Each constructor inflates the share layout, registers the WeChat app credentials and
 * wires four views to onClick; the second constructor also keeps a share listener. Callers set the
 * content through the setters before a share option is tapped, because onClick reads the fields
 * only at that moment. Choosing a platform builds a ShareAction from the current fields, starts it
 * and closes the dialog, while the cancel button and the transparent view only close it.
 */
package com.mivotro.newton.view;

import android.app.Activity;
import android.view.View;

import com.mivotro.newton.MyApplication;
import com.mivotro.newton.R;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class CommonShareDialog extends BottomDialog implements View.OnClickListener {
    private UMImage umImage;
    private Activity activity;
    private String targetUrl;
    private String title;
    private String content;
    private UMShareListener umShareListener;

    /**
     * No listener is stored here, so shares started from this dialog pass a null callback.
     */
    public CommonShareDialog(Activity activity) {
        super(activity, R.layout.weather_share_dialog);
        this.activity = activity;
        // Sets the WeChat app ID and secret from the application before any ShareAction can run.
        PlatformConfig.setWeixin(MyApplication.Companion.getWXAPPID(),MyApplication.Companion.getWXAPPSECRET());
        getContentView().findViewById(R.id.tv_weather_share_cancel).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_weather_share_wechat_circle).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_weather_share_wechat_friends).setOnClickListener(this);
        getContentView().findViewById(R.id.v_weather_share_transparent).setOnClickListener(this);
    }

    public CommonShareDialog(Activity activity, UMShareListener umShareListener) {
        super(activity, R.layout.weather_share_dialog);
        this.activity = activity;
        PlatformConfig.setWeixin(MyApplication.Companion.getWXAPPID(),MyApplication.Companion.getWXAPPSECRET());
        getContentView().findViewById(R.id.tv_weather_share_cancel).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_weather_share_wechat_circle).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_weather_share_wechat_friends).setOnClickListener(this);
        getContentView().findViewById(R.id.v_weather_share_transparent).setOnClickListener(this);
        this.umShareListener = umShareListener;
    }

    public UMImage getUmImage() {
        return umImage;
    }

    public void setUmImage(UMImage umImage) {
        this.umImage = umImage;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Cancel and the transparent view only dismiss; the Moments and friends entries share through
     * WEIXIN_CIRCLE and WEIXIN respectively, then dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_weather_share_cancel:
            case R.id.v_weather_share_transparent:
                dismiss();
                break;
            case R.id.ll_weather_share_wechat_circle:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(umImage)
                        .withText(content)
                        .withTitle(title)
                        .withTargetUrl(targetUrl).setCallback(umShareListener)
                        .share();
                // Dismissed right after the share starts; results arrive later through
                // umShareListener.
                dismiss();
                break;
            case R.id.ll_weather_share_wechat_friends:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umImage)
                        .withText(content)
                        .withTitle(title)
                        .withTargetUrl(targetUrl)
                        .setCallback(umShareListener)
                        .share();
                dismiss();
                break;
        }
    }

}
