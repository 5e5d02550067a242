/*
 * Shows one booking project: a header, a project card, contact and code fields, and a list of
 * status steps. The project arrives as a parcelable intent extra from start, or from the saved
 * bundle after recreation, and updateUI renders it at once. onCreate then requests the full record
 * by its id and renders the response through the same updateUI on the main thread, so the
 * passed-in copy fills the screen until the server copy replaces it. The step list uses a custom
 * layout manager that makes the RecyclerView tall enough for every row.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mivotro.newton.H5Url
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.MyBookProject
import com.mivotro.newton.bean.MyBookProject.FLow
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.ui.recyclerview.adapter.ItemAdapter
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.mivotro.newton.view.RoundedImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyBookProjectDetailActivity : BaseActivity() {

    companion object {
        /**
         * The same key serves both the intent extra and the saved-instance bundle, so onCreate can
         * read either source.
         */
        private val KEY_MY_BOOK_PROJECT = "MyBookProject"
        private val PROJECT_TYPE = "projectType"

        fun start(activity: Activity, myBookProject: MyBookProject) {
            val intent = Intent(activity, MyBookProjectDetailActivity::class.java)
            intent.putExtra(KEY_MY_BOOK_PROJECT, myBookProject)
            activity.startActivity(intent)
        }
    }

    private var myBookProject: MyBookProject? = null

    /**
     * Saves the field as onCreate set it; the server response is shown but never written back to
     * this field, so recreation restores the passed-in copy and fetches again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_MY_BOOK_PROJECT, myBookProject)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved bundle takes priority over the intent. Either source may yield null, and then
        // both the request and the first render are skipped.
        myBookProject = if (savedInstanceState == null) intent?.getParcelableExtra<MyBookProject>(KEY_MY_BOOK_PROJECT)
        else savedInstanceState.getParcelable<MyBookProject>(KEY_MY_BOOK_PROJECT)

        title = "预约详情"
        addViewInBody(R.layout.activity_my_book_project_detail)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = object : LinearLayoutManager(this) {
            // Measures only row 0 and multiplies its height by the adapter's item count, with the
            // width taken from the spec's size. For example, 5 steps with a 48 px first row give
            // 240 px. Until children are attached, childCount is 0 and the default measure runs.
            override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
                // all rows are assumed to be as tall as the first one
                if (childCount > 0) {
                    val firstChildView = recycler.getViewForPosition(0)
                    measureChild(firstChildView, widthSpec, heightSpec)
                    val width = View.MeasureSpec.getSize(widthSpec)
                    val height = firstChildView.measuredHeight

                    findViewById<RecyclerView>(R.id.recyclerView).let {
                        setMeasuredDimension(width, it.adapter!!.itemCount * height)
                    }
                } else {
                    super.onMeasure(recycler, state, widthSpec, heightSpec)
                }
            }
        }
        // The adapter starts with no items; updateUI supplies the flow list later through
        // setItems.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = object : ItemAdapter<FLow, ItemViewHolder>(null) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
                ItemViewHolder.newInstance(R.layout.activity_my_book_project_detail_flow_list_item, parent)

            override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: FLow) {
                // A step with userProjectId 0 shows the wait icon, and any other value shows the
                // ok icon.
                holder.id(R.id.indicateIv).image(if (item.userProjectId == 0L) R.mipmap.ic_order_status_wait else R.mipmap.ic_order_status_ok)
                holder.id(R.id.stateTv).text(item.stateName)
                holder.id(R.id.dateTimeTv).text(item.createTime)
            }
        }

        click(findViewById<TextView>(R.id.ruleBtn)).subscribe {
            WebViewActivity.start(this, H5Url.yuejianguizeUrl, "行权规则说明")
        }

        // Runs only when a project was found in the bundle or intent; the request is keyed by that
        // project's id.
        myBookProject?.run {
            // A passing response with null data falls back to the passed-in project, so the screen
            // keeps its content. Errors go to the shared handler.
            HttpRequest.getMyBookProjectDetail(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(it) }
                .map<MyBookProject> { if (it.data == null) myBookProject else it.data }
                .subscribe({ it?.run { updateUI(this) } }, { CommonHttpRequestCallback.onError(it) })

            // Renders the local copy right away; the response above is delivered later on the main
            // thread and repaints the same views.
            updateUI(myBookProject!!)
        }
    }

    /**
     * Called first with the local copy and again with the server copy, so each call overwrites
     * every view and replaces the adapter's items.
     */
    private fun updateUI(myBookProject: MyBookProject) {

        ImageLoaderManager.getImageLoader().displayCircleImage(findViewById<ImageView>(R.id.skuAvatarBlurIv), myBookProject.skuAvatar, R.mipmap.img_default_avatar_100)
        ImageLoaderManager.getImageLoader().displayCircleImage(findViewById<ImageView>(R.id.skuAvatarIv), myBookProject.skuAvatar, R.mipmap.img_default_avatar_100)
        findViewById<TextView>(R.id.skuNameTv).text = myBookProject.skuName

        ImageLoaderManager.getImageLoader().displayImage(findViewById<RoundedImageView>(R.id.projectIconIv), myBookProject.projectIndexPicUrl, R.drawable.default_img)

        findViewById<TextView>(R.id.projectNameTv).text = myBookProject.projectName
        // The summary suffix depends on type. Type 4 shows points, so projectExchangeTime 30 gives
        // "30积分"; type 3 clears the text; any other type shows seconds, "30秒".
        if (myBookProject.type == 4) findViewById<TextView>(R.id.projectSummaryTv).text = "${myBookProject.projectExchangeTime}积分"
        else if (myBookProject.type == 3) findViewById<TextView>(R.id.projectSummaryTv).text = ""
        else findViewById<TextView>(R.id.projectSummaryTv).text = "${myBookProject.projectExchangeTime}秒"
        findViewById<TextView>(R.id.projectStateTv).text = myBookProject.stateName

        findViewById<TextView>(R.id.phoneNumberTv).text = myBookProject.mobile
        findViewById<TextView>(R.id.remarkTv).text = myBookProject.message
        findViewById<TextView>(R.id.bookIdTv).text = myBookProject.code

        // The step list becomes visible only after data has been bound here.
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        // The adapter property is typed as a plain RecyclerView adapter, so this cast is needed to
        // reach setItems.
        @Suppress("UNCHECKED_CAST")
        (findViewById<RecyclerView>(R.id.recyclerView).adapter as ItemAdapter<FLow, ItemViewHolder>).setItems(myBookProject.flowList)
    }
}
