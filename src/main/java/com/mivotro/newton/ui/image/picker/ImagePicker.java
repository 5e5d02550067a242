package com.mivotro.newton.ui.image.picker;

import android.app.Activity;
import android.content.Intent;

import com.mivotro.newton.ui.image.bean.ImageItem;

import java.util.List;

/**
 * Picks an image from the gallery (or the camera) through ImageGridActivity:
 * getInstance().needShowCamera(true).singleMode().imagePickCompleteListener(l).pick(activity).
 * The listener hears once, with the picked image, and only if one was picked.
 */
public class ImagePicker
{
    private static final ImagePicker INSTANCE = new ImagePicker();

    private boolean showCamera;
    private OnImagePickCompleteListener imagePickCompleteListener;

    public static ImagePicker getInstance()
    {
        return INSTANCE;
    }

    /**
     * A camera cell first in the grid.
     */
    public ImagePicker needShowCamera(boolean showCamera)
    {
        this.showCamera = showCamera;
        return this;
    }

    boolean isShowCamera()
    {
        return showCamera;
    }

    /**
     * One image per pick: a tap picks it.
     */
    public ImagePicker singleMode()
    {
        return this;
    }

    public ImagePicker imagePickCompleteListener(OnImagePickCompleteListener listener)
    {
        this.imagePickCompleteListener = listener;
        return this;
    }

    public void pick(Activity activity)
    {
        activity.startActivity(new Intent(activity, ImageGridActivity.class));
    }

    void onPicked(List<ImageItem> items)
    {
        OnImagePickCompleteListener listener = imagePickCompleteListener;
        imagePickCompleteListener = null;
        if (listener != null)
        {
            listener.onImagePickComplete(items);
        }
    }

    void onCancelled()
    {
        imagePickCompleteListener = null;
    }

    public interface OnImagePickCompleteListener
    {
        void onImagePickComplete(List<ImageItem> items);
    }
}
