/*
 * Loads images into ImageView instances through Glide as an ImageLoader, in three shapes: as they
 * are, cropped to a circle, or with rounded corners. Each shape has one full method that takes a
 * Context, an ImageView, a source and a fallback drawable or radius. The shorter overloads fill in
 * the view's own Context or a default drawable and delegate to that method. When the Context is
 * null, the full methods fall back to the view's Context, and they return without doing anything
 * if the view is null too.
 */
package com.mivotro.newton.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mivotro.newton.R;
import com.mivotro.newton.ui.image.loader.ImageLoader;

import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class ImageManager implements ImageLoader {

    @Override
    public void displayImage(Context context, ImageView imageView, String url, int resId) {
        // A null Context is replaced by the view's own Context; if both are null there is no
        // target to load into, so the call does nothing.
        if (context == null) {
            if (imageView == null) {
                return;
            }
            context = imageView.getContext();
        }

        // A null or empty URL skips Glide and shows resId directly through the resource overload,
        // so a resId of 0 clears the view.
        if (TextUtils.isEmpty(url)) {
            displayImage(context, imageView, resId);
        } else {
            // Only a URL ending in ".gif" is decoded as a GIF; like any other image it shows resId
            // while loading and when the load fails.
            if (url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                Glide.with(context).asGif().load(url).apply(new RequestOptions().placeholder(resId).error(resId)).into(imageView);
            } else {
                // Non-GIF images cache only the decoded resource on disk, and dontTransform and
                // dontAnimate drop any scaling transformation and fade-in, so the loaded bitmap
                // simply replaces the placeholder.
                Glide.with(context).load(url).apply(new RequestOptions().placeholder(resId).error(resId)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate()).into(imageView);
            }
        }
    }

    @Override
    public void displayImage(Context context, ImageView imageView, String url) {
        displayImage(context, imageView, url, R.drawable.image_default);
    }

    @Override
    public void displayImage(ImageView imageView, String url, int resId) {
        displayImage(imageView.getContext(), imageView, url, resId);
    }

    @Override
    public void displayImage(ImageView imageView, String url) {
        displayImage(imageView.getContext(), imageView, url);
    }


    @Override
    public void displayImage(Context context, ImageView imageView, int resId) {
        // A resId of 0 stands for no image, so the view is cleared rather than given a resource id
        // that does not exist.
        if (resId == 0) {
            imageView.setImageBitmap(null);
        } else {
            imageView.setImageResource(resId);
        }
    }

    @Override
    public void displayImage(ImageView imageView, int resId) {
        displayImage(imageView.getContext(), imageView, resId);
    }

    /**
     * 加载圆形图片
     */
    @Override
    public void displayCircleImage(Context context, ImageView imageView, String url, int resId) {
        if (context == null) {
            if (imageView == null) {
                return;
            }
            context = imageView.getContext();
        }
        // Unlike displayImage, an empty URL still goes through Glide here and ends on the resId
        // placeholder and error drawable. No disk cache strategy is set, so Glide's default
        // applies.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(resId).error(resId).transform(new CircleCrop()))
                .into(imageView);
    }

    @Override
    public void displayCircleImage(Context context, ImageView imageView, String url) {
        displayCircleImage(context, imageView, url, R.drawable.user_icon_default);
    }

    @Override
    public void displayCircleImage(ImageView imageView, String url, int resId) {
        displayCircleImage(imageView.getContext(), imageView, url, resId);
    }

    @Override
    public void displayCircleImage(ImageView imageView, String url) {
        // Unlike the Context overload, which defaults to user_icon_default, this overload falls
        // back to head_default.
        displayCircleImage(imageView.getContext(), imageView, url, R.mipmap.head_default);
    }

    /**
     * 加载本地圆形图片
     */
    @Override
    public void displayCircleImage(Context context, ImageView imageView, int resId) {
        if (context == null) {
            if (imageView == null) {
                return;
            }
            context = imageView.getContext();
        }
        // A local resource is circle-cropped with no placeholder or error drawable, since the
        // resource itself is the image.
        Glide.with(context)
                .load(resId)
                .apply(new RequestOptions().transform(new CircleCrop()))
                .into(imageView);
    }

    @Override
    public void displayCircleImage(ImageView imageView, int resId) {
        displayCircleImage(imageView.getContext(), imageView, resId);
    }

    /**
     * 加载圆角图片
     */
    @Override
    public void displayRoundImage(Context context, ImageView imageView, String url, int resId, int roundingRadius) {
        if (context == null) {
            if (imageView == null) {
                return;
            }
            context = imageView.getContext();
        }
        // The image is sized to the view's current width and height and center-cropped. All four
        // corners are then rounded by roundingRadius with no margin, and the original data is
        // cached on disk. A thumbnail at a tenth of the full size is shown while the full image
        // loads.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().centerCrop()
                        .override(imageView.getWidth(), imageView.getHeight())
                        .placeholder(resId)
                        .error(resId).transform(new RoundedCornersTransformation(roundingRadius, 0, RoundedCornersTransformation.CornerType.ALL))
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                .thumbnail(0.1f).into(imageView);
    }

    @Override
    public void displayRoundImage(Context context, ImageView imageView, String url, int roundingRadius) {
        displayRoundImage(context, imageView, url, R.mipmap.head_default, roundingRadius);
    }

    @Override
    public void displayRoundImage(ImageView imageView, String url, int resId, int roundingRadius) {
        displayRoundImage(imageView.getContext(), imageView, url, resId, roundingRadius);
    }

    @Override
    public void displayRoundImage(ImageView imageView, String url, int roundingRadius) {
        displayRoundImage(imageView.getContext(), imageView, url, R.mipmap.head_default, roundingRadius);
    }

    @Override
    public void displayRoundImage(Context context, ImageView imageView, int resId, int roundingRadius) {
        if (context == null) {
            if (imageView == null) {
                return;
            }
            context = imageView.getContext();
        }
        // The same corner rounding and sizing are applied to a local resource, but without center
        // crop, placeholder or thumbnail.
        Glide.with(context)
                .load(resId)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransformation(roundingRadius, 0, RoundedCornersTransformation.CornerType.ALL))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .override(imageView.getWidth(), imageView.getHeight()))
                .into(imageView);
    }

    @Override
    public void displayRoundImage(ImageView imageView, int resId, int roundingRadius) {
        displayRoundImage(imageView.getContext(), imageView, resId, roundingRadius);
    }
}
