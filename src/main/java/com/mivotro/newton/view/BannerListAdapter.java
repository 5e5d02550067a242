/*
 * Fills a RecyclerView banner with one image per BannerItem and opens a screen when an image is
 * tapped. createView inflates the item layout, createViewHolder finds its image, and showData
 * loads the cover and attaches a click handler chosen by the item's type. The Context given to the
 * constructor is used both to load images and to start screens.
 */
package com.mivotro.newton.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivotro.newton.R;
import com.mivotro.newton.bean.BannerItem;
import com.mivotro.newton.bean.BaseSkuInfo;
import com.mivotro.newton.moudles.start.ProjectDetailActivity;
import com.mivotro.newton.moudles.start.SkuDetailActivity;
import com.mivotro.newton.moudles.start.WebViewActivity;
import com.mivotro.newton.ui.image.loader.ImageLoaderManager;

import java.util.List;

/**banner条数据的填充适配器
 */
public class BannerListAdapter  extends RecyclerViewBaseAdapter<BannerItem> {
    private Context ctx;
    public BannerListAdapter(Context ctx){
        this.ctx = ctx;
    }

    @Override
    public View createView(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the layout parameters of the layout's root are not applied
        // here.
        return LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.banner_item, null);
    }

    @Override
    public RecyclerViewHolderBase createViewHolder(View view) {
        return new BannerViewHolder(view);
    }

    @Override
    public void showData(RecyclerViewHolderBase viewHolder, int position, List<BannerItem> mItemDataList) {
        final BannerItem bannerItem = mItemDataList.get(position);
        BannerViewHolder holder = (BannerViewHolder) viewHolder;
        ImageLoaderManager.getImageLoader().displayImage(ctx, holder.pic, bannerItem.getCover(), R.drawable.image_default);
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens the item URL in a web view, 2 opens the SKU detail screen and 3 the
                // project detail screen; any other type does nothing.
                switch (bannerItem.getType()) {
                    case 1:
                        WebViewActivity.Companion.start(ctx,bannerItem.getUrl(),bannerItem.getTitle(),Color.WHITE,true,false);
                        break;
                    case 2:
                        // This branch casts the context to Activity, so it must be one.
                        SkuDetailActivity.Companion.start((Activity) ctx,bannerItem.getProjectId(),new BaseSkuInfo(bannerItem.getSkuId(),bannerItem.getSkuName(),bannerItem.getSkuCode()),1);
                        break;
                    case 3:
                        ProjectDetailActivity.Companion.start(ctx, bannerItem.getProjectId(), bannerItem.getSkuId());
                        break;
                }
            }
        });
    }

    /**
     * Taps are handled on each image in showData, so this listener is not stored.
     */
    @Override
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {

    }

    class BannerViewHolder extends RecyclerViewHolderBase {
        public ImageView pic;
        public BannerViewHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
