package com.mivotro.newton.ui.image.loader;

/**
 * Holds the app's ImageLoader, set once at start.
 */
public class ImageLoaderManager
{
    private static ImageLoader imageLoader;

    public static ImageLoader getImageLoader()
    {
        return imageLoader;
    }

    public static void setImageLoader(ImageLoader imageLoader)
    {
        ImageLoaderManager.imageLoader = imageLoader;
    }
}
