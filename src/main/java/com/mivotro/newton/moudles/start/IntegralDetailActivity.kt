/*
 * Shows the user's points: a header with the point total and a link to the points record screen,
 * above a list of point tasks with their completion state. onCreate adds the header and turns off
 * both pull gestures. onStart requests user info each time the screen becomes visible and writes
 * the score into the header. onRefreshOrLoadMore fetches the task list and hands it to
 * finishRequestSuccess, and onCreateViewHolder and onBindViewHolder draw each row.
 */
package com.mivotro.newton.moudles.start

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.IntegralDetail
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 积分明细界面
 */
class IntegralDetailActivity : PullableScrollViewRecyclerViewActivity<IntegralDetail, ItemViewHolder>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The header layout is attached before the findViewById call below that looks up the
        // record link.
        setViewBeforeBody(R.layout.activity_integral_head)
        setTitle("我的积分")
        findViewById<TextView>(R.id.tvIntegralRecord).setOnClickListener({
            startActivity(Intent(this@IntegralDetailActivity, MyIntegralActivity::class.java))
        })
        // With pull up and pull down both disabled, the user cannot refresh or page through the
        // list by gesture.
        canPullUp(false)
        canPullDown(false)
    }

    override fun onStart() {
        // This runs on every onStart, so the total is fetched again after returning from
        // MyIntegralActivity; bindToLifecycle ties the request to the activity's lifecycle.
        super.onStart()
        //请求积分统计信息
        HttpRequest.getUserInfo()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { httpResponse -> CommonHttpRequestCallback.filter(this@IntegralDetailActivity, httpResponse) }
            .observeOn(Schedulers.io())
            .map {
                // The mapping runs on the io scheduler because it may write to a file. A response
                // with no data falls back to the user info held by UserManager; otherwise the
                // fresh info is saved first.
                var userInfo = it.data
                if (userInfo == null) {
                    userInfo = UserManager.getUserInfo()
                } else {
                    UserManager.saveUserInfoToFile(this@IntegralDetailActivity, userInfo)
                }
                userInfo
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val tvIntegralTotal = findViewById<TextView>(R.id.tvIntegralTotal)
                // The score is shown as plain text; for example, a score of 120 displays as "120".
                tvIntegralTotal.text = it!!.score.toString() + ""
            }, {
                CommonHttpRequestCallback.onError(it)
            })
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: IntegralDetail) {
        holder.id(R.id.ivIntegralIcon).image(item.iconUrl, R.drawable.image_default)
        holder.id(R.id.tvIntegralName).text(item.name)
        holder.id(R.id.tvIntegralMessage).text(item.breif)
        // Any state other than 1, not only 0, takes the unfinished branch.
        if (item.state == 1) {//0未完成 1完成
            holder.id(R.id.tvIntegralFinish).text("已完成")
            holder.id(R.id.tvIntegralFinish).textColorWithId(R.color.orange_fdab2f)
            holder.id(R.id.tvIntegralFinish).background(R.drawable.shape_integral_finish_background)
            // A finished row is made non-clickable, while an unfinished row below stays clickable.
            holder.id(R.id.rlLayout).clickable(false)
        } else {
            holder.id(R.id.tvIntegralFinish).text("未完成")
            holder.id(R.id.tvIntegralFinish).textColorWithId(R.color.blue_009fea)
            holder.id(R.id.tvIntegralFinish).background(R.drawable.shape_integral_ready_background)
            holder.id(R.id.rlLayout).clickable(true)
        }
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType, pageNum: Int, pageSize: Int) {
        // pageNum and pageSize are not sent, so each call fetches the whole list. The incoming
        // type is passed back unchanged to finishRequestSuccess.
        HttpRequest.getIntegralDetail().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter({ CommonHttpRequestCallback.filter(it) })
                .subscribe({
                    finishRequestSuccess(type, it.list)
                }, {
                    CommonHttpRequestCallback.onError(it)
                })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.activity_integral_list_item, parent)
    }
}
