/*
 * Shows a pull-to-refresh list of projects under a header that can hold a banner section and three
 * featured project cards. Each refresh or load-more first fetches the banner list and then the
 * project list, passing on how many banners arrived. headerLayout is shared by both steps: the
 * banner step puts its icon, title and horizontal banner list at children 0 to 2, and the project
 * step rebuilds whatever follows them. On a pull-down with more than three projects, the first
 * three are taken out of the page and drawn as cards, and the rest go to the list's rows.
 */
package com.mivotro.newton.moudles.start

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.ProjectItem
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewFragment
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.mivotro.newton.ui.image.loader.ImageLoaderManager
import com.mivotro.newton.utils.StringUtil
import com.mivotro.newton.view.BannerListAdapter
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The type arguments tie the base list to ProjectItem rows bound through ItemViewHolder, whose
 * rows and clicks are handled by the overrides at the end of this class.
 */
class ProjectListFragment : PullableScrollViewRecyclerViewFragment<ProjectItem, ItemViewHolder>() {
    companion object {
        private val TAG = ProjectListFragment::class.java.simpleName
    }

    /**
     * Stays null until a response with at least one banner builds the banner section, and goes
     * back to null when a pull-down with no banners clears the header.
     */
    private var banner: RecyclerView? = null
    /**
     * Built once in onCreateViewLazy and placed above the list body; both network callbacks add
     * and remove its children.
     */
    var headerLayout: LinearLayout? = null

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        headerLayout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // The same dimension pads left, top and bottom but not right; the featured cards add
            // their own right margin instead.
            var padding = context.resources.getDimension(R.dimen.dp750_30).toInt()
            setPadding(padding, padding, 0, padding)
            setBackgroundColor(Color.WHITE)
        }
        setViewBeforeBody(headerLayout)
        recyclerView.setBackgroundColor(Color.WHITE)
        // The list sits inside a ScrollView container, so the outer container handles scrolling.
        // The header in headerLayout scrolls together with the items.
        recyclerView.isNestedScrollingEnabled = false
        // Called after the background and scrolling setup, so the rows start with no item
        // decorations.
        clearItemDecorations()
    }

    /**
     * Every outcome of the banner request (filter rejection, success with or without items, error)
     * leads to exactly one requestProjectList call, so the page always finishes through the
     * project request.
     */
    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, pullType: PullType, pageNum: Int, pageSize: Int) {
        // The activity is passed on so the project request binds to the activity's lifecycle,
        // while the banner request binds to this fragment's.
        val act = activity as BaseActivity
        //设置轮播图
        HttpRequest.getBannerList()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // A rejected banner answer still loads the project list, with no banner.
                .filter { response -> CommonHttpRequestCallback.filter(response).also { if (!it) requestProjectList(act, pullType, pageNum, pageSize, 0) } }
                .subscribe({ response ->
                    val bannerItemList = response.data
                    // A null or empty banner list counts as zero length. requestProjectList uses
                    // that length to decide how much of headerLayout to clear.
                    if (bannerItemList == null || bannerItemList.isEmpty()) {
                        //轮播图为空
                        requestProjectList(act, pullType, pageNum, pageSize, 0)
                    } else {
                        //轮播图不为空
                        if (banner == null && headerLayout != null) {
                            // This icon gets a 50 px top margin and a 10 px bottom margin, as raw
                            // pixels rather than dimension resources.
                            val img = ImageView(act)
                            img.setImageResource(R.mipmap.ic_featuer)
                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            params.bottomMargin = 10
                            params.topMargin = 50
                            // The banner header goes first (children 0 to 2): requestProjectList
                            // keeps those three and rebuilds the cards after them.
                            headerLayout!!.addView(img, 0, params)
                            var tvname = TextView(act)
                            // Title shown above the banner list.
                            tvname.text = "黑猫精选推荐"
                            tvname.setTextColor(Color.BLACK)
                            tvname.textSize = 20F
                            var paint = tvname.paint
                            // Assigning the flags replaces the paint's existing flags with fake
                            // bold plus anti-aliasing.
                            paint.flags = Paint.FAKE_BOLD_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                            headerLayout!!.addView(tvname, 1, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))


                            // The layout's root view must be a RecyclerView, since the next line
                            // casts it directly.
                            val bannerView = View.inflate(act, R.layout.project_list_banner, null)
                            banner = bannerView as RecyclerView
                            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            lp.topMargin = headerLayout!!.context.resources.getDimension(R.dimen.dp750_30).toInt()
                            headerLayout!!.addView(banner, 2, lp)

                        }
                        // A new adapter is set on every pass, so the banner shows only this
                        // response's items and never adds them to an earlier page's.
                        banner?.apply {
                            // The banner scrolls horizontally.
                            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                            val adapter = BannerListAdapter(activity)
                            this.adapter = adapter
                            adapter.append(bannerItemList)
                        }
                        // A non-zero length tells requestProjectList to keep header children 0 to
                        // 2 when it rebuilds the cards.
                        requestProjectList(act, pullType, pageNum, pageSize, bannerItemList.size)
                    }
                }, { throwable ->
                    CommonHttpRequestCallback.onError(throwable)
                    //轮播图请求错误
                    requestProjectList(act, pullType, pageNum, pageSize, 0)
                })
    }

    /**
     * 请求列表数据
     *
     * @param bannerLength 轮播图列表长度
     */
    private fun requestProjectList(act: BaseActivity?, pullType: PullType, pageNum: Int, pageSize: Int, bannerLength: Int) {
        // With no activity, no project request is made and the page is not finished.
        act?: return

        HttpRequest.getProjectList(pageNum, pageSize)
                .compose(act.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { response -> CommonHttpRequestCallback.filter(this, pullType, response) }
                .subscribe({ response ->
                    val projectItemList = response.list

                    // A null or empty list shows the no-data image with a "no projects" message.
                    if (projectItemList != null && !projectItemList.isEmpty()) {
                        // Lists of one to three items leave the header as it is and all go to the
                        // rows; size 0 never gets here because of the check above.
                        when (projectItemList.size) {
                            1, 2, 3 -> run {
                            }
                            else -> {
                                // Only a pull-down rebuilds the header; a load-more with more than
                                // three items sends them all to the rows.
                                if (pullType == PullType.DOWN && headerLayout!= null) {
                                    // With no banner this pass, every child of headerLayout is
                                    // removed, including any icon, title and banner added by an
                                    // earlier refresh. The banner field is cleared with it, so a
                                    // later refresh with banners builds the banner header again.
                                    if (bannerLength == 0 && headerLayout?.childCount != 0) {
                                        //轮播图为空
                                        while (headerLayout?.childCount!!>0) {
                                            headerLayout?.removeViewAt(0)
                                        }
                                        banner = null
                                    } else {
                                        //轮播图不为空
                                        while (headerLayout?.getChildCount()!!>3) {
                                            headerLayout?.removeViewAt(3)
                                        }
                                    }
                                    // Each removeAt(0) shifts the list left, so p1, p2 and p3 are
                                    // the first three items; a page of 10 leaves 7 for
                                    // finishRequestSuccess.
                                    val p1 = projectItemList.removeAt(0)
                                    val p2 = projectItemList.removeAt(0)
                                    val p3 = projectItemList.removeAt(0)

                                    var tvname = TextView(act)
                                    tvname.textSize = 20F
                                    tvname.setTextColor(ContextCompat.getColor(act, R.color.tv_color))
                                    tvname.text = "预约你喜欢的项目"
                                    var paint = tvname.paint
                                    paint.flags = Paint.FAKE_BOLD_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                                    val pm10 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    pm10.topMargin = act.resources.getDimension(R.dimen.dp750_30).toInt()
                                    pm10.bottomMargin = act.resources.getDimension(R.dimen.dp750_30).toInt()
                                    // Appended after whatever children remain, so with banners it
                                    // lands at index 3 and without them at index 0.
                                    headerLayout?.addView(tvname, pm10)

                                    // Horizontal row that holds the first two cards side by side.
                                    val layout = LinearLayout(act)
                                    layout.orientation=LinearLayout.HORIZONTAL
                                    val pmParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    // Right margin that makes up for headerLayout having no right
                                    // padding.
                                    pmParam.rightMargin = headerLayout?.resources!!.getDimension(R.dimen.dp750_30).toInt()

                                    headerLayout?.addView(layout, pmParam)
                                    val partView1 = LayoutInflater.from(act).inflate(R.layout.fragment_project_list_item_2, layout, false)
                                    // Zero width with weight 1, matched by lp2, splits the row's
                                    // width equally between the two cards.
                                    val lp1 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    lp1.weight=1f
                                    layout.addView(partView1,lp1)
                                    // Clicking the card opens the detail screen for p1's id and
                                    // skuId.
                                    click(partView1).subscribe {
                                        ProjectDetailActivity.start(act, p1.id, p1.skuId)
                                    }
                                    val ivIcon =partView1.findViewById<ImageView>(R.id.fragment_project_list_item_2_icon)
                                    ImageLoaderManager.getImageLoader().displayImage(ivIcon, p1.indexPicUrl, R.drawable.default_img)
                                    val tvTitle = partView1.findViewById<TextView>(R.id.fragment_project_list_item_2_title)
                                    val tvSummary = partView1.findViewById<TextView>(R.id.fragment_project_list_item_2_summary)
                                    tvTitle.setText(p1.name)
                                    tvSummary.setText(p1.subtitle)
                                    // State 2 shows the card's state marker; any other state
                                    // leaves the freshly inflated layout's default.
                                    if (p1.state==2) {
                                        partView1.findViewById<View>(R.id.fragment_project_list_item_2_state).visibility=View.VISIBLE
                                    }

                                    //第二条
                                    val partView2 = LayoutInflater.from(act).inflate(R.layout.fragment_project_list_item_2, layout, false)
                                    val lp2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    // Left margin on the second card leaves a gap between the two.
                                    lp2.leftMargin = act.resources.getDimension(R.dimen.dp750_15).toInt()
                                    lp2.weight=1f
                                    layout.addView(partView2, lp2)
                                    click(partView2).subscribe  {
                                        ProjectDetailActivity.start(act, p2.id, p2.skuId)
                                    }
                                    val ivIcon2 =partView2.findViewById<ImageView>(R.id.fragment_project_list_item_2_icon)
                                    ImageLoaderManager.getImageLoader().displayImage(ivIcon2, p2.indexPicUrl, R.drawable.image_default)
                                    val tvTitle2 = partView2.findViewById<TextView>(R.id.fragment_project_list_item_2_title)
                                    val tvSummary2 = partView2.findViewById<TextView>(R.id.fragment_project_list_item_2_summary)
                                    tvTitle2.setText(p2.name)
                                    tvSummary2.setText(p2.subtitle)
                                    if (p2.state==2) {
                                        partView2.findViewById<View>(R.id.fragment_project_list_item_2_state).visibility=View.VISIBLE
                                    }

                                    //第三条
                                    val pm2 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    // Gives the wide third card the same top spacing as the
                                    // section title above the cards.
                                    pm2.topMargin=pm10.topMargin
                                    pm2.rightMargin= act.resources.getDimension(R.dimen.dp750_30).toInt()
                                    // Inflated with the row as parent only for layout-param
                                    // purposes, then added straight to headerLayout at full width
                                    // below the row.
                                    val partView3 = LayoutInflater.from(act).inflate(R.layout.fragment_project_list_item_2, layout, false)
                                    headerLayout?.addView(partView3,pm2)
                                    click(partView3).subscribe  {
                                        ProjectDetailActivity.start(act, p3.id, p3.skuId)
                                    }
                                    val ivIcon3 =partView3.findViewById<ImageView>(R.id.fragment_project_list_item_2_icon)
                                    // The icon's parent is cast to LinearLayout.LayoutParams, so
                                    // the card layout must wrap the icon in a view inside a
                                    // LinearLayout.
                                    val iconParent = ivIcon3.parent as ViewGroup
                                    val mlp = iconParent.layoutParams as LinearLayout.LayoutParams
                                    // The icon's parent is set to a fixed height from dimension
                                    // dp750_432, unlike the two smaller cards, whose image height
                                    // comes from their layout.
                                    mlp.height=act.resources.getDimension(R.dimen.dp750_432).toInt()
                                    iconParent.setLayoutParams(mlp)

                                    ImageLoaderManager.getImageLoader().displayImage(ivIcon3, p3.indexPicUrl, R.drawable.image_default)
                                    val tvTitle3 = partView3.findViewById<TextView>(R.id.fragment_project_list_item_2_title)
                                    val tvSummary3 = partView3.findViewById<TextView>(R.id.fragment_project_list_item_2_summary)
                                    tvTitle3.setText(p3.name)
                                    tvSummary3.setText(p3.subtitle)
                                    if (p3.state==2) {
                                        partView3.findViewById<View>(R.id.fragment_project_list_item_2_state).visibility=View.VISIBLE
                                    }
                                }
                            }
                        }


                        // Receives the list after any removals, so the featured three are not
                        // repeated as rows.
                        finishRequestSuccess(pullType, projectItemList)
                    } else {
                        finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(pullType, null, R.mipmap.ic_no_data, "没有项目")
                    }
                }, { throwable ->
                    CommonHttpRequestCallback.onError(this, pullType, throwable)
                })
    }

    /**
     * Every row uses the fragment_project_list_item_1 layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.fragment_project_list_item_1, parent)
    }

    /**
     * Binds icon, title and summary, then up to three colored tags from item.tags.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: ProjectItem) {

        holder.id(R.id.fragment_project_list_item_1_icon).image(item.indexPicUrl, R.drawable.image_default)
        holder.id(R.id.fragment_project_list_item_1_title).text(item.name)
        holder.id(R.id.fragment_project_list_item_1_summary).text(item.subtitle)
        // tags holds up to three segments split on ";", each "label,color". Example:
        // "New,#FF0000;Hot,#00AA00" shows "New" in red and "Hot" in green, and hides the third
        // tag.
        if (!StringUtil.isEmpty(item.tags)) {
            val tags = item.tags.split(";")
            // An empty first segment hides tag 1; the split gives at least one segment, so tags[0]
            // always exists.
            if (!StringUtil.isEmpty(tags[0])) {
                // Index 0 is the label and index 1 the color string used for both border and text
                // color.
                val tag1 = tags[0].split(",")
                holder.id(R.id.tvTag1).text(tag1[0])
                holder.id(R.id.tvTag1).background(getShape(tag1[1]))
                holder.id(R.id.tvTag1).textColor(Color.parseColor(tag1[1]))
                holder.id(R.id.tvTag1).visibility(View.VISIBLE)
            }else {
                holder.id(R.id.tvTag1).visibility(View.GONE)
            }
            // The second and third tags are set only when the string has that many segments, and
            // hidden otherwise, so a recycled row shows none of the previous item's tags.
            if (tags.size >= 2) {
                if (!StringUtil.isEmpty(tags[1])) {
                    val tag2 = tags[1].split(",")
                    holder.id(R.id.tvTag2).text(tag2[0])
                    holder.id(R.id.tvTag2).background(getShape(tag2[1]))
                    holder.id(R.id.tvTag2).textColor(Color.parseColor(tag2[1]))
                    holder.id(R.id.tvTag2).visibility(View.VISIBLE)
                }else{
                    holder.id(R.id.tvTag2).visibility(View.GONE)
                }
            } else {
                holder.id(R.id.tvTag2).visibility(View.GONE)
            }
            if (tags.size >= 3) {
                if (!StringUtil.isEmpty(tags[2])) {
                    val tag3 = tags[2].split(",")
                    holder.id(R.id.tvTag3).text(tag3[0])
                    holder.id(R.id.tvTag3).background(getShape(tag3[1]))
                    holder.id(R.id.tvTag3).textColor(Color.parseColor(tag3[1]))
                    holder.id(R.id.tvTag3).visibility(View.VISIBLE)
                }else{
                    holder.id(R.id.tvTag3).visibility(View.GONE)
                }
            } else {
                holder.id(R.id.tvTag3).visibility(View.GONE)
            }
            // The tag container is shown whenever the tag string is non-empty, even if every
            // segment was empty.
            holder.id(R.id.llTagsContainer).visibility(View.VISIBLE)
        }else{
            // An empty tag string hides the whole container, whatever the tags were on the row's
            // previous item.
            holder.id(R.id.llTagsContainer).visibility(View.GONE)
        }

    }


    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the color
     * segment must be a form it accepts, such as "#RRGGBB".
     */
    fun getShape( color:String):GradientDrawable {
        val gdShape = GradientDrawable()
        // A 5 px rounded rectangle with a 2 px border and no fill color set, so the tag's outline
        // takes the given color.
        gdShape.shape = GradientDrawable.RECTANGLE
        //设置圆角
        gdShape.cornerRadius=5f
        gdShape.setStroke(2, Color.parseColor(color))
        return gdShape
    }

    /**
     * After the base class handles the click, the detail screen opens for the row's id and skuId;
     * activity!! throws if the fragment is detached.
     */
    override fun onItemClick(holder: ItemViewHolder?, position: Int, item: ProjectItem) {
        super.onItemClick(holder, position, item)
        ProjectDetailActivity.start(activity!!, item.id, item.skuId)
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Sends the "hm_programlist" analytics event each time the fragment resumes lazily.
        MobclickAgent.onEvent(activity, "hm_programlist")
    }
}
