/*
 * Shows one SKU's avatar and name above a pull-to-refresh list of its projects, and opens a
 * project's detail page when an item is tapped. The SkuBean arrives as an intent extra from start
 * and is saved to the instance state under the same key, so it survives activity recreation. Each
 * refresh or load-more fetches the project list for that skuId on the io scheduler and delivers it
 * on the main thread. Responses that pass the shared filter go to the base class, which shows an
 * empty-data image and message when the list is empty.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.ProjectDetail
import com.mivotro.newton.bean.ProjectItem
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_book_project.*

class BookProjectActivity : PullableScrollViewRecyclerViewActivity<ProjectItem, ItemViewHolder>() {

    companion object {
        fun start(activity: Activity, skuBean: ProjectDetail.SkuBean) {
            val intent = Intent(activity, BookProjectActivity::class.java)
            intent.putExtra(KEY_SKU, skuBean)
            activity.startActivity(intent)
        }

        /**
         * One key serves both the intent extra and the saved-state bundle, which is why onCreate
         * can read either source with it.
         */
        private var KEY_SKU = "sku"
    }


    private var skuBean: ProjectDetail.SkuBean? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_SKU, skuBean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh launch reads from the intent; after recreation the saved bundle takes
        // precedence.
        skuBean = if (savedInstanceState == null) {
            intent.getParcelableExtra<ProjectDetail.SkuBean>(KEY_SKU)
        } else {
            savedInstanceState.getParcelable<ProjectDetail.SkuBean>(KEY_SKU)
        }

        title = "预约"

        setViewBeforeBody(R.layout.activity_book_project)

        // If no SkuBean was supplied, the header images and name are left unset.
        skuBean?.let { bean ->

            ImageLoaderManager
                    .getImageLoader()
                    .displayCircleImage(skuAvatarBlurIv, bean.avatar, R.mipmap.img_default_avatar_100)

            ImageLoaderManager
                    .getImageLoader()
                    .displayCircleImage(skuAvatarIv, bean.avatar, R.mipmap.img_default_avatar_100)

            skuNameTv.text = bean.name
        }

        recyclerView.setBackgroundColor(Color.WHITE)
        clearItemDecorations()

    }

    // This depends on skuBean having been restored in onCreate, because skuId is read with !!.
    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType, pageNum: Int, pageSize: Int) {
        //项目列表
        HttpRequest
                .getProjectList(0L, skuBean!!.skuId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Responses rejected by CommonHttpRequestCallback.filter never reach
                    // subscribe, so the list is not finished here for them.
                    CommonHttpRequestCallback.filter(pullableViewContainer, type, it!!)
                }
                .subscribe({
                    // The base class receives the items, or shows ic_no_data with "暂无数据" when
                    // it.data is empty.
                    finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, it.data, R.mipmap.ic_no_data, "暂无数据")
                }, {
                    CommonHttpRequestCallback.onError(pullableViewContainer, type, it)
                })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        //Item样式
        return ItemViewHolder.newInstance(R.layout.fragment_project_list_item_1, parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: ProjectItem) {
        holder.id(R.id.fragment_project_list_item_1_icon).image(item.indexPicUrl, R.drawable.image_default)
        holder.id(R.id.fragment_project_list_item_1_title).text(item.name)
        holder.id(R.id.fragment_project_list_item_1_summary).text(item.describe)
        // The state badge is hidden only when state is 1.
        holder.id(R.id.fragment_project_list_item_1_state).visibility(if (item.state == 1) View.GONE else View.VISIBLE)
    }

    override fun onItemClick(holder: ItemViewHolder?, position: Int, projectItem: ProjectItem) {
        super.onItemClick(holder, position, projectItem)
        // Both the project id and its skuId are forwarded, so the detail page opens in the same
        // SKU context.
        ProjectDetailActivity.start(this, projectItem.id, projectItem.skuId)
    }
}
