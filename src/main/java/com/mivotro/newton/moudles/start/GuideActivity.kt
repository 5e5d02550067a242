/*
 * Shows a three-page welcome pager in which each page has a background image and an overlay image
 * from xx at the same index. A bottom-centered indicator switches between selected and unselected
 * images. After the first layout, a view inflated from activity_guide is added bottom-centered
 * over the content, and tapping it starts MainActivity. On each page change, the new page's
 * overlay is found by its position tag and scaled with an overshoot animation. onCreate also
 * records through SettingManager that the first run has happened.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimatorBuilder
import com.mivotro.newton.manager.SettingManager
import com.mivotro.newton.ui.list.ViewHolder
import com.mivotro.newton.ui.tab.OnTransitionImageListener
import com.mivotro.newton.ui.tab.RelationShipAndPosition
import com.mivotro.newton.ui.tab.TabViewActivity

class GuideActivity : TabViewActivity<Int>() {

    /**
     * These are the overlay images, read by page position in getViewForPage, so this list needs at
     * least as many entries as items.
     */
    private val xx = arrayListOf(
            R.mipmap.welcome_xx_1,
            R.mipmap.welcome_xx_2,
            R.mipmap.welcome_xx_3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        items = arrayListOf(
                R.mipmap.welcome_1,
                R.mipmap.welcome_2,
                R.mipmap.welcome_3)

        setIndicatorWrapAndInCenter(0)

        onTransitionListener =
                OnTransitionImageListener(R.mipmap.indicator_unselected, R.mipmap.indicator_selected)

        val indicatorView = indicator as View
        // The listener removes itself on the first layout pass. Without that, every later layout
        // would add another overlay view.
        indicatorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                indicatorView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The dimension is truncated to whole pixels.
                layoutParams.bottomMargin = resources.getDimension(R.dimen.dp750_156).toInt()
                layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

                val enterMainActivityView = View.inflate(me(), R.layout.activity_guide, null)
                enterMainActivityView.setOnClickListener {
                    MainActivity.start(me())
                }
                addContentView(enterMainActivityView, layoutParams)
            }
        })
        // The flag is set as soon as the guide is created, whether or not the user goes on to
        // MainActivity.
        SettingManager.setIsNotFirstRun(this)
    }

    override fun getRelationShipAndPosition() = RelationShipAndPosition.FRAME_BOTTOM

    override fun getViewForTab(position: Int, convertView: View?, viewGroup: ViewGroup, resId: Int) =
            ViewHolder.getInstance(R.layout.activity_guide_tab_item, convertView, viewGroup).itemView

    override fun getViewForPage(position: Int, convertView: View?, viewGroup: ViewGroup, resId: Int) =
            ViewHolder.getInstance(R.layout.activity_guide_page_item, convertView, viewGroup)
                    .id(R.id.page_item_image)
                    .background(resId)
                    .id(R.id.page_item_image2)
                    .image(xx[position])
                    .tag(position)
                    .itemView

    override fun onIndicatorPageChange(preItem: Int, currentItem: Int) {
        super.onIndicatorPageChange(preItem, currentItem)
        val viewWithTag = viewPager.findViewWithTag<View>(currentItem)
        AnimatorBuilder.obtain()
                .target(viewWithTag)
                .scale(0f, 1f, 1.5f, 2f, 1.5f, 1f)
                .interpolator(OvershootInterpolator())
                .duration(800)
                .start()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, GuideActivity::class.java))
        }
    }
}
