package com.mivotro.newton.ui.list;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A holder for convertView adapters that sets up its views in chains:
 * id(R.id.name).text("…").tag(x), ending with itemView. id() picks the view the following calls
 * work on (the item view until then); a call whose view is missing or of another kind does nothing.
 */
public abstract class ViewHolderAbs<H extends ViewHolderAbs<H>>
{
    private static ImageLoader imageLoader;

    public final View itemView;
    private View currentView;

    protected ViewHolderAbs(View itemView)
    {
        this.itemView = itemView;
        this.currentView = itemView;
    }

    public static ImageLoader getImageLoader()
    {
        return imageLoader;
    }

    public static void setImageLoader(ImageLoader imageLoader)
    {
        ViewHolderAbs.imageLoader = imageLoader;
    }

    @SuppressWarnings("unchecked")
    private H self()
    {
        return (H) this;
    }

    public View getItemView()
    {
        return itemView;
    }

    void reset()
    {
        currentView = itemView;
    }

    public H id(@IdRes int id)
    {
        currentView = itemView.getId() == id ? itemView : itemView.findViewById(id);
        return self();
    }

    public H text(CharSequence text)
    {
        if (currentView instanceof TextView)
        {
            ((TextView) currentView).setText(text);
        }
        return self();
    }

    /**
     * A drawable or colour resource.
     */
    public H background(int resId)
    {
        if (currentView != null)
        {
            currentView.setBackgroundResource(resId);
        }
        return self();
    }

    public H image(@DrawableRes int resId)
    {
        if (currentView instanceof ImageView)
        {
            if (imageLoader != null)
            {
                imageLoader.image((ImageView) currentView, resId);
            }
            else
            {
                ((ImageView) currentView).setImageResource(resId);
            }
        }
        return self();
    }

    public H tag(Object tag)
    {
        if (currentView != null)
        {
            currentView.setTag(tag);
        }
        return self();
    }

    /**
     * How holders show images; set once at start.
     */
    public interface ImageLoader
    {
        void image(ImageView imageView, String url, @DrawableRes int defaultRes);

        void image(ImageView imageView, @DrawableRes int resId);

        void imageCircle(ImageView imageView, String url, @DrawableRes int defaultRes);

        void imageCircle(ImageView imageView, @DrawableRes int resId);

        void imageRoundRect(ImageView imageView, String url, @DrawableRes int defaultRes, int radius);

        void imageRoundRect(ImageView imageView, @DrawableRes int resId, int radius);
    }
}
