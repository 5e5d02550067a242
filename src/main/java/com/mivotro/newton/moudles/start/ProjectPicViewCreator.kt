/*
 * Builds and fills the banner pages for a project's pictures: createView picks a view from the
 * type of the item at that position, and updateUI later loads that item's content into it. Type 1
 * gets an ImageView showing the url; every other type gets a JZVideoPlayerStandard set up with the
 * url and showing the cover as its thumbnail.
 */
package com.mivotro.newton.moudles.start

import android.content.Context
import android.view.View
import android.widget.ImageView

import cn.jzvd.JZVideoPlayerStandard

import com.donkingliang.banner.CustomBanner
import com.mivotro.newton.R
import com.mivotro.newton.bean.ProjectDetail
import com.mivotro.newton.log.Logger
import com.mivotro.newton.ui.image.loader.ImageLoaderManager

/**
 * 轮播图片管理类
 */
class ProjectPicViewCreator(private val projectPics: List<ProjectDetail.ProjectPicsBean>) : CustomBanner.ViewCreator<ProjectDetail.ProjectPicsBean> {

    override fun createView(context: Context, position: Int): View {
        Logger.i(ProjectDetailActivity.TAG, "createView() position = $position")
        (projectPics[position]).let {
            // Any type other than 1, including unknown values, falls to the video player branch.
            if (it.type == 1) {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                return imageView
            } else {
                val player = JZVideoPlayerStandard(context)
                val thumbImageView = player.thumbImageView
                thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP

                return player
            }
        }
    }

    override fun updateUI(context: Context, view: View, position: Int, item: ProjectDetail.ProjectPicsBean) {
        Logger.i("XX", "updateUI() view = $view, position = $position")
        item.let {
            if (it.type == 1) {
                // Both casts assume the view came from createView for an item of the same type; a
                // mismatch throws ClassCastException.
                ImageLoaderManager.getImageLoader().displayImage(view as ImageView, it.url, R.drawable.image_default)
            } else {
                (view as JZVideoPlayerStandard).let {v->
                    v.setUp(it.url, 0, "")
                    ImageLoaderManager.getImageLoader().displayImage(v.thumbImageView, it.cover, R.drawable.image_default)
                }
            }
        }
    }
}
