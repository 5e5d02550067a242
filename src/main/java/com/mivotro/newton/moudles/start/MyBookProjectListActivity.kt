/*
 * Lists the user's bookings page by page on top of a pull-to-refresh list activity. The base class
 * calls onRefreshOrLoadMore with a page number and size. The fetched page goes back through
 * finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty, which also receives a no-data image
 * and message for empty results. Rows bind in onBindViewHolder, a tap opens the detail screen with
 * the tapped item, and a successful login result reloads the list.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.MyBookProject
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.list.PullableRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 我的预约列表页面
 */
class MyBookProjectListActivity : PullableRecyclerViewActivity<MyBookProject, ItemViewHolder>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MyBookProjectListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的预约"
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<RecyclerView>, type: PullType, pageNum: Int, pageSize: Int) {
        // The request runs on the io scheduler and delivers on the main thread. Both the filter
        // and onError receive this activity and the pull type. A response that fails the filter
        // reaches neither subscribe branch; a passing page's list goes to the base class along
        // with the no-data image and text.
        HttpRequest.getMyBookProjectList(pageNum, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .filter { CommonHttpRequestCallback.filter(this, type, it) }
            .subscribe(
                { finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, it.list, R.mipmap.ic_no_data, "暂无数据") },
                { CommonHttpRequestCallback.onError(this, type, it) }
            )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder.newInstance(R.layout.activity_my_book_list, parent)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: MyBookProject) {
        holder.id(R.id.activity_my_book_list_item_avatar).imageRound(item.skuAvatar, R.mipmap.img_default_avatar_100, 10)
        holder.id(R.id.activity_my_book_list_item_name).text(item.skuName)
        holder.id(R.id.activity_my_book_list_item_state).text(item.stateName)

        holder.id(R.id.fragment_project_list_item_1_icon).imageRound(item.projectIndexPicUrl, R.mipmap.img_default_avatar_100, 10)
        holder.id(R.id.fragment_project_list_item_1_title).text(item.projectName)
        // Uses the same suffix rule as the detail screen but reads timeNum. Type 4 shows points,
        // so timeNum 10 gives "10积分"; type 3 shows nothing; any other type shows seconds, "10秒".
        if (item.type == 4) holder.id(R.id.fragment_project_list_item_1_summary).text("${item.timeNum}积分")
        else if (item.type == 3) holder.id(R.id.fragment_project_list_item_1_summary).text("")
        else holder.id(R.id.fragment_project_list_item_1_summary).text("${item.timeNum}秒")
    }

    /**
     * The whole list item becomes the detail screen's starting data, which that screen shows until
     * its own request returns.
     */
    override fun onItemClick(holder: ItemViewHolder, position: Int, item: MyBookProject) {
        super.onItemClick(holder, position, item)
        MyBookProjectDetailActivity.start(this, item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful login result reloads the list; any other result gets just the base
        // handling above.
        if (requestCode == Common.REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            refresh()
        }
    }
}
