package com.mivotro.newton.ui.image.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹类，每个文件夹中包含多个图片
 */
public class ImageSet implements Serializable {

    /**
     * 目录名字
     */
    public String name;

    /**
     * 目录路径
     */
    public String path;

    /**
     * 第一张图片作为封面
     */
    public ImageItem cover;

    /**
     * 这个目录下的所有图片
     */
    public List<ImageItem> imageItems;

    /**
     * Two sets are equal when both path and name match, ignoring case; an unset path or name
     * matches only an unset one. No set equals null.
     */
    @Override
    public boolean equals(Object o) {
        try {
            ImageSet other = (ImageSet) o;
            return other != null
                    && (this.path == null ? other.path == null : this.path.equalsIgnoreCase(other.path))
                    && (this.name == null ? other.name == null : this.name.equalsIgnoreCase(other.name));
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // This is reached only when the cast failed, and it falls back to identity comparison.
        return super.equals(o);
    }

    @Override
    public String toString() {
        return "ImageSet{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", cover=" + cover +
                ", imageItems=" + imageItems +
                '}';
    }
}
