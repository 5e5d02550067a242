/*
 * A Serializable holder of one image's file path, which toString prints inside
 * ImageItem{path='...'}.
 */
package com.mivotro.newton.ui.image.bean;

import java.io.Serializable;

/**
 * 图片，path为文件路径
 */
public class ImageItem implements Serializable
{
    /**
     * 图片路径
     */
    public String path;

    public ImageItem(String path)
    {
        this.path = path;
    }

    @Override
    public String toString()
    {
        return "ImageItem{path='" + path + "'}";
    }
}
