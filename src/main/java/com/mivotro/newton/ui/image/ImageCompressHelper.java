/*
 * toFile reads only the image's size and picks a scale no greater than 1. It decodes with the
 * largest power-of-two sample that still leaves at least the target size, scales that bitmap
 * exactly to the target, and writes it as a JPEG to a new cache file. It throws IOException when
 * the size cannot be read or the pixels cannot be decoded.
 */
package com.mivotro.newton.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks an image file to fit within a maximum width and height (px, aspect kept; smaller images
 * keep their size) and writes it as a JPEG in the cache directory.
 */
public class ImageCompressHelper
{
    private float maxWidth = 720;
    private float maxHeight = 1280;
    /**
     * Set only here; no setter changes the quality.
     */
    private int quality = 80;

    public ImageCompressHelper maxWidth(float maxWidth)
    {
        this.maxWidth = maxWidth;
        return this;
    }

    public ImageCompressHelper maxHeight(float maxHeight)
    {
        this.maxHeight = maxHeight;
        return this;
    }

    public File toFile(Context context, File source) throws IOException
    {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
        {
            throw new IOException("not an image: " + source);
        }
        // A 3000x2000 image with the defaults gives min(0.24, 0.64) = 0.24, a 720x480 target; the
        // cap at 1 keeps small images from growing.
        float scale = Math.min(1f, Math.min(maxWidth / bounds.outWidth, maxHeight / bounds.outHeight));

        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // For that image the sample goes 1, 2, 4 and stops there, since 3000 / 8 = 375 is below
        // 720, so about 750x500 is decoded.
        while (bounds.outWidth / (sample * 2) >= bounds.outWidth * scale
                && bounds.outHeight / (sample * 2) >= bounds.outHeight * scale)
        {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (decoded == null)
        {
            throw new IOException("cannot decode " + source);
        }
        // At least 1 px, so a very thin image never rounds to 0.
        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        Bitmap scaled = decoded.getWidth() == width && decoded.getHeight() == height
                ? decoded
                : Bitmap.createScaledBitmap(decoded, width, height, true);

        File target = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(target))
        {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (scaled != decoded)
        {
            scaled.recycle();
        }
        decoded.recycle();
        return target;
    }
}
