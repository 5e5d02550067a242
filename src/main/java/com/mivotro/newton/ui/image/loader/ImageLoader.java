/*
 * Declares the image-display contract that an implementation fills in. It offers three shapes:
 * plain display, display cropped to a circle, and display with rounded corners of a given radius.
 * Each shape has overloads that take an image URL or a drawable resource id. They come with or
 * without a Context and, for URLs, with or without a placeholder drawable.
 */
package com.mivotro.newton.ui.image.loader;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

public interface ImageLoader {

    /**
     * @param url 加载显示原始图片
     */
    void displayImage(Context context, ImageView imageView, String url, @DrawableRes int placeholder);

    /**
     * Same as the four-argument form but without a Context, so where one comes from is left to the
     * implementation.
     */
    void displayImage(ImageView imageView, String url, @DrawableRes int placeholder);

    void displayImage(Context context, ImageView imageView, String url);

    void displayImage(ImageView imageView, String url);

    void displayImage(Context context, ImageView imageView, @DrawableRes int resId);

    void displayImage(ImageView imageView, @DrawableRes int resId);

    /**
     * @param url 加载显示原始图片 裁剪显示成圆形图片 不支持GIF解码播放
     */
    void displayCircleImage(Context context, ImageView imageView, String url, @DrawableRes int placeholder);

    void displayCircleImage(ImageView imageView, String url, @DrawableRes int placeholder);

    void displayCircleImage(Context context, ImageView imageView, String url);

    void displayCircleImage(ImageView imageView, String url);

    void displayCircleImage(Context context, ImageView imageView, @DrawableRes int resId);

    void displayCircleImage(ImageView imageView, @DrawableRes int resId);

    /**
     * @param url 加载显示原始图片 裁剪显示成圆角图片 不支持GIF解码播放
     */
    void displayRoundImage(Context context, ImageView imageView, String url, int radius, @DrawableRes int placeholder);

    /**
     * The radius is a plain int with no unit annotation, so its unit is set by the implementation.
     */
    void displayRoundImage(ImageView imageView, String url, int radius, @DrawableRes int placeholder);

    void displayRoundImage(Context context, ImageView imageView, String url, int radius);

    void displayRoundImage(ImageView imageView, String url, int radius);

    void displayRoundImage(Context context, ImageView imageView, @DrawableRes int resId, int radius );

    void displayRoundImage(ImageView imageView, @DrawableRes int resId, int radius);
}
