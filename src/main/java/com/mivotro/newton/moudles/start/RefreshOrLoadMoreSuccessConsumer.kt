/*
 * Fills the project detail screen from a successful detail response, then starts a second request
 * for the list of other projects. It writes straight into the detail activity's views and sets
 * that activity's skuBean and skuId, which later click handlers such as PerformBookDialogAction
 * read. The banner, tags, SKU block, summaries and bottom bar are filled in that order. The
 * project type and state choose the bottom text, whether the book button is enabled and which
 * consumer it subscribes. A null payload ends the call early, before the second request.
 */
package com.mivotro.newton.moudles.start

import android.graphics.Color
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.donkingliang.banner.CustomBanner
import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.bean.ProjectDetail
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.adapter.ItemAdapter
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.ms.square.android.expandabletextview.ExpandableTextView

import io.reactivex.functions.Consumer

/**
 * 刷新或者加载更多中的onSuccess函数
 * 依赖detailActivity的内置成员
 *
 * @see ProjectDetailActivity.onRefreshOrLoadMore
 */
class RefreshOrLoadMoreSuccessConsumer(private val detailActivity: ProjectDetailActivity, private val pullType: PullType, private val baseActivity: ProjectDetailActivity, private val pullableViewContainer: PullableViewContainer<android.widget.ScrollView>) :
    Consumer<ResponseEntity<ProjectDetail>>
{
    /**
     * The suppression covers the unchecked casts of the banner and of the tags adapter below.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(it: ResponseEntity<ProjectDetail>)
    {
        // The state view is hidden and the footer shown before the payload is checked, so a
        // response with null data also leaves the state view gone.
        detailActivity.stateView?.visibility = View.GONE
        detailActivity.footerView?.visibility = View.VISIBLE

        val projectDetail = it.data
        // Null data is reported with the pull-to-refresh hint and the method returns, so no view
        // is filled and requestOtherProjectList is not called.
        if (projectDetail == null)
        {
            detailActivity.finishRequestSuccessWithErrorMessageIfItemsEmpty(
                pullType,
                null,
                "请求失败，请下拉刷新"
            )
            return
        }

        val picUrls = projectDetail.projectPics
        // The banner is shown only for a non-null, non-empty picture list; otherwise it is hidden.
        if (picUrls != null && !picUrls.isEmpty())
        {
            val banner = detailActivity.findViewById<CustomBanner<*>>(R.id.banner)
            // The height is 0.625 of the screen width, truncated by toInt: a screen 1080 px wide
            // gives 675 px.
            banner.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (UIUtil.getScreenWidth(detailActivity) * 0.625f).toInt()
            )
            // ProjectPicViewCreator builds the pages from the same list that is passed as the page
            // data.
            detailActivity.findViewById<CustomBanner<*>>(R.id.banner).visibility = View.VISIBLE
            (detailActivity.findViewById<View>(R.id.banner) as CustomBanner<ProjectDetail.ProjectPicsBean>).setPages(
                ProjectPicViewCreator(picUrls),
                picUrls
            )
            detailActivity.findViewById<CustomBanner<*>>(R.id.banner).startTurning(3600)
        }
        else
        {
            detailActivity.findViewById<CustomBanner<*>>(R.id.banner).visibility = View.GONE
        }

        // skuBean is assigned before skuId is checked, so a response without a sku stores a null
        // skuBean and then throws NullPointerException out of this consumer.
        detailActivity.skuBean = projectDetail.sku
        detailActivity.skuId = detailActivity.skuBean?.skuId ?: throw NullPointerException()

        // The SKU avatar is loaded as a circle, with user_icon_default as the fallback drawable.
        ImageLoaderManager.getImageLoader().displayCircleImage(
            detailActivity.findViewById<ImageView>(R.id.skuAvatarIv),
            detailActivity.skuBean?.avatar,
            R.drawable.user_icon_default
        )
        detailActivity.findViewById<TextView>(R.id.skuNameTv).text = projectDetail.name
        // setItems runs before the emptiness check, so it is called even when tags are null or
        // empty.
        val tags = detailActivity.skuBean?.tags

        (detailActivity.findViewById<RecyclerView>(R.id.tagsRecyclerView).adapter as ItemAdapter<String, ItemViewHolder>)
            .setItems(tags)
        // The tag list is shown, and the activity's recyclerView gets a 50 dp bottom padding, only
        // when tags exist; the else branch hides the list but leaves any padding that was already
        // set.
        if (tags != null && !tags.isEmpty())
        {
            detailActivity.findViewById<RecyclerView>(R.id.tagsRecyclerView).visibility =
                View.VISIBLE
            detailActivity.recyclerView.setPadding(
                0,
                0,
                0,
                UIUtil.dip2px(detailActivity, 50.0)
            )
        }
        else
        {
            detailActivity.findViewById<RecyclerView>(R.id.tagsRecyclerView).visibility = View.GONE
        }

        //点击了SKU链接
        detailActivity.click(detailActivity.findViewById<TextView>(R.id.skuDetailLinkTv))
            .subscribe(SkuDetailConsumer(detailActivity, baseActivity))

        // A missing SKU summary shows as empty text.
        detailActivity.findViewById<ExpandableTextView>(R.id.skuSummaryTv).text =
            detailActivity.skuBean?.summary ?: ""

        // API 24 and up use the flags overload of Html.fromHtml; older versions use the deprecated
        // single-argument overload.
        if (Build.VERSION.SDK_INT >= 24)
        {
            detailActivity.findViewById<TextView>(R.id.projectSummaryTv).text =
                Html.fromHtml(projectDetail.summary, Html.FROM_HTML_MODE_LEGACY)
        }
        else
        {
            @Suppress("DEPRECATION")
            detailActivity.findViewById<TextView>(R.id.projectSummaryTv).text =
                Html.fromHtml(projectDetail.summary)
        }

        //点击了规则的按钮
        detailActivity.click(detailActivity.findViewById<TextView>(R.id.ruleBtn))
            .subscribe(WebViewConsumer(baseActivity))

        //刷新底部的信息
        val projectType = projectDetail.type
        // The bottom value depends on the type: 4 shows exchangeTime in points (积分), 3 shows a
        // yuan amount, and every other type shows exchangeTime in seconds (秒).
        if (projectType == 4)
        {
            //兑换中
            detailActivity.findViewById<TextView>(R.id.holdDurationTv).text =
                projectDetail.exchangeTime.toString() + "积分"
        }
        else if (projectType == 3)
        {
            // exchangeTime times skuWorth divided by 100 as a float, passed to Common.format:
            // exchangeTime 3 and skuWorth 250 give 7.5 before formatting.
            detailActivity.findViewById<TextView>(R.id.holdDurationTv).text =
                Common.format(projectDetail.exchangeTime * projectDetail.skuWorth / 100f) + "元"
        }
        else
        {
            detailActivity.findViewById<TextView>(R.id.holdDurationTv).text =
                projectDetail.exchangeTime.toString() + "秒"
        }

        // For type 2, BookConsumer is subscribed only while userSkuNum is below exchangeTime:
        // userSkuNum 2 with exchangeTime 3 enables the button, while 3 with 3 greys it out and
        // disables it.
        if (projectType == 2)
        {
            //可多次持有
            if (projectDetail.userSkuNum < projectDetail.exchangeTime)
            {
                //还可以继续持有
                detailActivity.findViewById<TextView>(R.id.bookBtn).isEnabled = true
                detailActivity.click(detailActivity.findViewById<TextView>(R.id.bookBtn))
                    .subscribe(BookConsumer(detailActivity, baseActivity))
            }
            else
            {
                detailActivity.findViewById<TextView>(R.id.bookBtn).setBackgroundColor(Color.GRAY)
                detailActivity.findViewById<TextView>(R.id.bookBtn).isEnabled = false
            }

            // The remaining count is num - useNum + useNumPlus: num 100, useNum 30 and useNumPlus
            // 5 give 剩余75份.
            detailActivity.findViewById<TextView>(R.id.holdCountTv).text =
                "剩余${projectDetail.num - projectDetail.useNum + projectDetail.useNumPlus}份"
        }
        else if (projectType == 4)
        {
            //兑换中
            if (projectDetail.state == 2)
            {
                //来迟了,已经有人购买了这个
                detailActivity.findViewById<TextView>(R.id.bookBtn).isEnabled = false
                // In type 4, state 2 makes the button disabled and grey with the text 已抢光; any
                // other state subscribes OtherProjectConsumer with this projectDetail instead of
                // BookConsumer.
                detailActivity.findViewById<TextView>(R.id.bookBtn)
                    .setBackgroundColor(Color.GRAY)
                detailActivity.findViewById<TextView>(R.id.bookBtn).text = "已抢光"
            }
            else
            {
                //还可以继续兑换
                detailActivity.findViewById<TextView>(R.id.bookBtn).isEnabled = true
                detailActivity.click(detailActivity.findViewById<TextView>(R.id.bookBtn))
                    .subscribe(
                        OtherProjectConsumer(
                            detailActivity, baseActivity,
                            projectDetail
                        )
                    )
            }
            // Type 4 shows only the sold count, with no remaining count.
            detailActivity.findViewById<TextView>(R.id.holdCountTv).text =
                "已售${projectDetail.useNum}份"
        }
        else if (projectType == 3)
        {
            // Type 3 uses the same state 2 rule and the same OtherProjectConsumer as type 4, but
            // its count line shows both the sold and the remaining amounts.
            if (projectDetail.state == 2)
            {
                //来迟了，已经有人购买了这个
                detailActivity.findViewById<TextView>(R.id.bookBtn).isEnabled = false
                detailActivity.findViewById<TextView>(R.id.bookBtn)
                    .setBackgroundColor(Color.GRAY)
                detailActivity.findViewById<TextView>(R.id.bookBtn).text = "已抢光"
            }
            else
            {
                //正在进行中的，可以继续购买
                detailActivity.findViewById<TextView>(R.id.bookBtn).isEnabled = true
                detailActivity.click(detailActivity.findViewById<TextView>(R.id.bookBtn))
                    .subscribe(OtherProjectConsumer(detailActivity, baseActivity, projectDetail))
            }
            detailActivity.findViewById<TextView>(R.id.holdCountTv).text =
                "已售${projectDetail.useNum}份/剩余${projectDetail.num - projectDetail.useNum + projectDetail.useNumPlus}份"
        }
        else
        {
            // Every other type handles state 2 the same way but books through BookConsumer,
            // without the userSkuNum check that type 2 uses.
            if (projectDetail.state == 2)
            {
                //来迟了,已经有人购买了这个
                detailActivity.findViewById<TextView>(R.id.bookBtn)
                    .setBackgroundColor(Color.GRAY)
                detailActivity.findViewById<TextView>(R.id.bookBtn).text = "已抢光"
                detailActivity.findViewById<TextView>(R.id.bookBtn).isEnabled = false
            }
            else
            {
                //还没有被买过的
                detailActivity.findViewById<TextView>(R.id.bookBtn).isEnabled = true
                detailActivity.click(detailActivity.findViewById<TextView>(R.id.bookBtn))
                    .subscribe(BookConsumer(detailActivity, baseActivity))
            }
            // The same remaining formula is used as in types 2 and 3.
            detailActivity.findViewById<TextView>(R.id.holdCountTv).text =
                "已售${projectDetail.useNum}份/剩余${projectDetail.num - projectDetail.useNum + projectDetail.useNumPlus}份"
        }

        //第二次请求数据，这次请求的是其他项目的列表
        detailActivity.requestOtherProjectList(
            baseActivity,
            pullableViewContainer,
            pullType
        )
    }
}
