package com.mivotro.newton.ui.image.crop;

import android.graphics.Bitmap;

/**
 * Called when cropping finishes, with the result bitmap and the path of its file.
 */
public interface ImageCropCompleteListener {

    /**
     * 图片裁剪完成
     *
     * @param bitmap      裁剪结果
     * @param newFilePath 图片路径
     */
    void onImageCropComplete(Bitmap bitmap, String newFilePath);
}
