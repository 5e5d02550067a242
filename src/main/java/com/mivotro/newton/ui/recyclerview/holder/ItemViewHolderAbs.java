/*
 * Lets bind code reach a holder's views by id and set them in one chained expression, each setter
 * returning the holder typed as its own subclass H through self(). The holder keeps a cursor
 * (currentView and currentId) that id() moves and the setters read. The cursor is not reset
 * between binds, so a chain that skips id() works on whatever view the last chain left selected.
 * The image setters rely on one static ImageLoader shared by all holders, so setImageLoader must
 * run before any bind that wants images.
 */
package com.mivotro.newton.ui.recyclerview.holder;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A RecyclerView holder that sets up its views in chains: id(R.id.name).text("…").visible().
 * id() picks the view the following calls work on (the item view until then); a call whose view
 * is missing or of another kind does nothing. Images go through the ImageLoader set at start.
 */
public abstract class ItemViewHolderAbs<H extends ItemViewHolderAbs<H>> extends RecyclerView.ViewHolder
{
    /**
     * Static, so one loader serves holders of every subclass; while it is null the image setters
     * do nothing.
     */
    private static ImageLoader imageLoader;

    /**
     * Starts as the item view; becomes null after id() with an id nothing in the item view has,
     * which every non-image setter checks before use.
     */
    private View currentView;
    /**
     * The id last passed to id(), kept only as the tag key for tagWithCurrentId; 0 until id() is
     * first called.
     */
    private int currentId;

    public ItemViewHolderAbs(View itemView)
    {
        super(itemView);
        currentView = itemView;
    }

    public static ImageLoader getImageLoader()
    {
        return imageLoader;
    }

    public static void setImageLoader(ImageLoader imageLoader)
    {
        ItemViewHolderAbs.imageLoader = imageLoader;
    }

    /**
     * The unchecked cast holds as long as each subclass names itself as H, as ItemViewHolder does
     * with ItemViewHolderAbs<ItemViewHolder>.
     */
    @SuppressWarnings("unchecked")
    private H self()
    {
        return (H) this;
    }

    public View getCurrentView()
    {
        return currentView;
    }

    /**
     * T is inferred from where the result goes, so it can be assigned to any holder type;
     * assigning it to a type this holder is not fails with ClassCastException there. The item view
     * itself is matched first, otherwise findViewById searches inside it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends ItemViewHolderAbs> T id(@IdRes int id)
    {
        currentId = id;
        currentView = itemView.getId() == id ? itemView : itemView.findViewById(id);
        return (T) this;
    }

    public H text(CharSequence text)
    {
        if (currentView instanceof TextView)
        {
            ((TextView) currentView).setText(text);
        }
        return self();
    }

    public H textColor(int color)
    {
        if (currentView instanceof TextView)
        {
            ((TextView) currentView).setTextColor(color);
        }
        return self();
    }

    /**
     * The resource is resolved to a colour int against the item view's context, then goes through
     * textColor, so the same TextView check applies.
     */
    public H textColorWithId(@ColorRes int colorId)
    {
        return textColor(ContextCompat.getColor(itemView.getContext(), colorId));
    }

    public H compoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        if (currentView instanceof TextView)
        {
            ((TextView) currentView).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
        return self();
    }

    public H image(String url, @DrawableRes int defaultRes)
    {
        if (currentView instanceof ImageView && imageLoader != null)
        {
            imageLoader.image((ImageView) currentView, url, defaultRes);
        }
        return self();
    }

    public H image(@DrawableRes int resId)
    {
        if (currentView instanceof ImageView && imageLoader != null)
        {
            imageLoader.image((ImageView) currentView, resId);
        }
        return self();
    }

    public H imageCircle(String url, @DrawableRes int defaultRes)
    {
        if (currentView instanceof ImageView && imageLoader != null)
        {
            imageLoader.imageCircle((ImageView) currentView, url, defaultRes);
        }
        return self();
    }

    public H imageRound(String url, @DrawableRes int defaultRes, int radius)
    {
        if (currentView instanceof ImageView && imageLoader != null)
        {
            imageLoader.imageRoundRect((ImageView) currentView, url, defaultRes, radius);
        }
        return self();
    }

    /**
     * A drawable or colour resource.
     */
    public H background(int resId)
    {
        // Resource 0 removes the view's background.
        if (currentView != null)
        {
            currentView.setBackgroundResource(resId);
        }
        return self();
    }

    public H background(Drawable drawable)
    {
        if (currentView != null)
        {
            currentView.setBackground(drawable);
        }
        return self();
    }

    public H visibility(int visibility)
    {
        if (currentView != null)
        {
            currentView.setVisibility(visibility);
        }
        return self();
    }

    public H visible()
    {
        return visibility(View.VISIBLE);
    }

    public H gone()
    {
        return visibility(View.GONE);
    }

    public H enabled(boolean enabled)
    {
        if (currentView != null)
        {
            currentView.setEnabled(enabled);
        }
        return self();
    }

    public H clickable(boolean clickable)
    {
        if (currentView != null)
        {
            currentView.setClickable(clickable);
        }
        return self();
    }

    /**
     * Replaces the view's earlier listener. On the item view, ItemAdapter sets its own listener
     * right after onBindViewHolder(holder, position, item) returns, so a listener set here during
     * binding is overwritten.
     */
    public H clicked(View.OnClickListener listener)
    {
        if (currentView != null)
        {
            currentView.setOnClickListener(listener);
        }
        return self();
    }

    /**
     * Tags the view under its own id: read back with view.getTag(id).
     */
    public H tagWithCurrentId(Object tag)
    {
        // Nothing is tagged when the last id() found no view.
        if (currentView != null)
        {
            currentView.setTag(currentId, tag);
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
