/*
 * Shows the user's points history as a paged list under a header that shows the current total
 * score. Pull-down refresh is turned off in onCreate, and list pages are requested by the base
 * class through onRefreshOrLoadMore, with each row filled in onBindViewHolder. Separately, every
 * onResume fetches the user info from the server, keeps the stored copy in step with it and writes
 * the score into the header.
 */
package com.mivotro.newton.moudles.start

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.IntegralDetailItem
import com.mivotro.newton.bean.UserInfo
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.list.PullableRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyIntegralActivity : PullableRecyclerViewActivity<IntegralDetailItem, ItemViewHolder>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "积分记录"
        // Places the header layout before the list body; the score text view that onResume fills
        // is looked up among the activity's views after this.
        setViewBeforeBody(R.layout.integral_list_item_2)
        canPullDown(false)
    }

    override fun onResume() {
        super.onResume()
        HttpRequest.getUserInfo()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter{CommonHttpRequestCallback.filter(this, it)}
                .observeOn(Schedulers.io())
                .map {response ->
                    var data: UserInfo? = response.data
                    // This map runs on the io thread because saveUserInfoToFile is called here.
                    // When the server sends no data, the stored info from UserManager is used
                    // instead; otherwise the new data is saved first and then passed on.
                    if (data == null) {
                        //使用本地保存的信息
                        UserManager.getUserInfo()
                    } else {
                        //将服务器新的信息保存到本地
                        UserManager.saveUserInfoToFile(this, data)
                        data
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userInfo ->
                    val tvTotalScoreTV = findViewById<TextView>(R.id.tvTotalScore)
                    // This runs back on the main thread after the io-thread map, since it writes
                    // to a view.
                    tvTotalScoreTV.text = userInfo!!.score.toString()
                }, { error ->
                    CommonHttpRequestCallback.onError(error)
                })
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<RecyclerView>, type: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getIntegralDetailList(pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter{CommonHttpRequestCallback.filter(this, type, it)}
                .subscribe({ integralDetailListResponse ->
                    finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, integralDetailListResponse.list, R.mipmap.ic_no_data, "暂无数据")
                }, {error ->  CommonHttpRequestCallback.onError(this, type, error)})
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: IntegralDetailItem) {
        holder.id(R.id.tvIntegralTitle).text(item.scoreName)
        // A score string that contains "+" is shown in yellow and anything else in red: "+10" is
        // yellow, while "-5" and "10" are red.
        if (item.score.contains("+")) {
            holder.id(R.id.tvIntegralScore).text(item.score).textColorWithId(R.color.yellow_fbd45d)
        } else {
            holder.id(R.id.tvIntegralScore).text(item.score).textColorWithId(R.color.red_e23034)
        }
        holder.id(R.id.tvIntegralDate).text(item.createTime)
        // Visibility is set on every bind, so a recycled row shows the date whatever state it had
        // before.
        holder.id(R.id.tvIntegralDate).visibility(View.VISIBLE)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemViewHolder.newInstance(R.layout.integral_list_item_1, parent)

}
