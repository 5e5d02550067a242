/*
 * Shows the focused items for one SkuType as a paged list with two sections, presale rows and
 * non-presale rows, each led by a header row, plus a sticky header that mirrors the header row for
 * the current scroll position. Responses from HttpRequest.getFocusedSkuInfoList in
 * onRefreshOrLoadMore become FocusItemInfo rows in the adapter. getItemViewType then uses each
 * row's type to pick the header or content layout. The sort fields order, sort, isPrice and
 * isRiseDown are shared by the header rows, the sticky header and the two click handlers, and a
 * click changes them and calls refresh to request the list again. An empty result replaces the
 * list with a state view whose image opens SearchActivity.
 */
package com.mivotro.newton.moudles.start

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.bean.FocusItemInfo
import com.mivotro.newton.bean.SkuType
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.list.PullableRecyclerViewFragment
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.mivotro.newton.utils.Environment
import com.mivotro.newton.view.stickyheadview.StickyHeadContainer
import com.mivotro.newton.view.stickyheadview.StickyItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FocusFragment : PullableRecyclerViewFragment<FocusItemInfo, ItemViewHolder>() {
    /**
     * Its id goes into every list request, with 0L sent when it is null; onCreate restores it from
     * saved state or arguments.
     */
    private var skuType: SkuType? = null
    /**
     * Title row inside the sticky container; it is made INVISIBLE whenever the empty state is
     * shown and VISIBLE after a successful load.
     */
    var fra_focus_title: LinearLayout? = null
    /**
     * When true, the price column shows the up arrow; only priceOrder sets it, and it starts
     * false, so arrows start pointing down.
     */
    private var isPrice: Boolean = false
    private var isRiseDown: Boolean = false
    private var stickContainer: StickyHeadContainer? = null
    /**
     * Both priceOrder and riseAndDown flip this between 1 and 2, so the two columns share one
     * direction value, which is sent with every request.
     */
    private var order = 1
    private var sort = 1//1是价格，2是涨跌

    /**
     * Both holder types only wrap the inflated view; onCreateViewHolder picks one by view type.
     */
    class TitleViewHolder(view: View) : ItemViewHolder(view)
    class ContentViewHolder(view: View) : ItemViewHolder(view)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        /**
         * Saved under the same key newInstance uses for arguments, so onCreate can read it with
         * one key either way.
         */
        outState.putParcelable(KEY_SKU_TYPE, skuType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state takes priority over the arguments, so after recreation the value comes
        // from onSaveInstanceState.
        skuType = if (savedInstanceState == null) arguments?.getParcelable(KEY_SKU_TYPE)
                else savedInstanceState.getParcelable(KEY_SKU_TYPE)
    }

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        addViewInBody(R.layout.fragment_sku_type)
        // Pull-down refresh is turned off; refreshes come from onResumeLazy and the sort clicks
        // instead.
        canPullDown(false)
        stickContainer = contentView.findViewById(R.id.stickContainer) as StickyHeadContainer?

        val tvTitle3 = stickContainer?.findViewById<TextView>(R.id.tvTitle3)
        val tvTitle2 = stickContainer?.findViewById<TextView>(R.id.tvTitle2)
        val tvTitle1 = stickContainer?.findViewById<TextView>(R.id.tvTitle1)
        val tvTypeName = stickContainer?.findViewById<TextView>(R.id.tvTypeName)
        fra_focus_title = stickContainer?.findViewById<LinearLayout>(R.id.fra_focus_title)
        // pos is the adapter position of the header row the container is showing; its title texts
        // are copied into the sticky views.
        stickContainer?.setDataCallback(object : StickyHeadContainer.DataCallback {
            override fun onDataChange(pos: Int) {
                if (tvTypeName != null) tvTypeName.text = itemAdapter[pos].titleTypeName
                if (tvTitle1 != null) tvTitle1.text = itemAdapter[pos].titleName_1
                if (tvTitle2 != null) tvTitle2.text = itemAdapter[pos].titleName_2
                if (tvTitle3 != null) tvTitle3.text = itemAdapter[pos].titleName_3
                // Only the header row built for the non-presale list carries this third title, so
                // only its sticky copy gets clickable sort arrows, while the presale copy has
                // arrows and clicks removed.
                if (itemAdapter[pos].titleName_3 == "涨跌幅") {
                    tvTitle2?.setClickable(true)
                    tvTitle3?.setClickable(true)
                    val pricedrawable: Drawable
                    // The arrows follow isPrice and isRiseDown, which only the sort clicks change,
                    // as the title rows in onBindViewHolder do.
                    if (isPrice) {
                        pricedrawable = resources.getDrawable(R.mipmap.ic_sort_up)
                    } else {
                        pricedrawable = resources.getDrawable(R.mipmap.ic_sort_down)
                    }
                    pricedrawable.setBounds(0, 0, pricedrawable.intrinsicWidth, pricedrawable.intrinsicHeight)
                    tvTitle2?.setCompoundDrawables(null, null, pricedrawable, null)
                    val risedrawable: Drawable
                    if (isRiseDown) {
                        risedrawable = resources.getDrawable(R.mipmap.ic_sort_up)
                    } else {
                        risedrawable = resources.getDrawable(R.mipmap.ic_sort_down)
                    }
                    risedrawable.setBounds(0, 0, risedrawable.intrinsicWidth, risedrawable.intrinsicHeight)
                    tvTitle3?.setCompoundDrawables(null, null, risedrawable, null)
                } else {
                    tvTitle2?.setClickable(false)
                    tvTitle3?.setClickable(false)
                    tvTitle2?.setCompoundDrawables(null, null, null, null)
                    tvTitle3?.setCompoundDrawables(null, null, null, null)
                }
            }
        })
        // These listeners stay attached; the clickable flag set in the callback above decides
        // whether taps reach them.
        tvTitle2?.setOnClickListener { view -> priceOrder(view as TextView) }
        tvTitle3?.setOnClickListener { view -> riseAndDown(view as TextView) }
        // The decoration is what drives the sticky container and its onDataChange calls as the
        // list scrolls.
        recyclerView.addItemDecoration(StickyItemDecoration(stickContainer, RecyclerView.VERTICAL))
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<RecyclerView>, pullType: PullType, pageNum: Int, pageSize: Int) {
        HttpRequest.getFocusedSkuInfoList(order, sort, skuType?.id ?: 0L, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(this, pullType, it) }
                .subscribe(Consumer {
                    // A missing presaleList is handled by the else branch below, which shows the
                    // same empty state as an empty first page.
                    if (it.data.presaleList != null) {
                        val preList = it.data.presaleList.content
                        val unpreList = it.data.unpresaleList.content
                        // The empty state and early return happen only when both lists are empty
                        // on page 1; an empty later page falls through and finishes as a success
                        // with nothing added.
                        if (unpreList.size == 0 && preList.size == 0 && it.data.unpresaleList.number == 1) {
                            fra_focus_title?.visibility = View.INVISIBLE
                            pullableViewContainer.finishRequest(pullType, true, R.mipmap.btn_add_people, "还没有添加发行人\n点击立刻添加")
                            pullableViewContainer.stateView.setBackgroundColor(Color.parseColor("#f0f5f6"))
                            val imageView = pullableViewContainer.stateView.findViewById<ImageView>(R.id.state_view_error_image)
                            // Tapping the empty-state image opens SearchActivity only while the
                            // network is available; otherwise the tap does nothing.
                            imageView.setOnClickListener {
                                if (Environment.getInstance().isNetworkAvailable)
                                    SearchActivity.start(activity!!)
                            }
                            return@Consumer
                        }
                        // Page 1 of both lists replaces the existing rows; any later page is
                        // appended to them.
                        if (it.data.presaleList.number == 1 && it.data.unpresaleList.number == 1 && (items == null || items.size != 0)) {
                            items?.clear()
                        }
                        if (preList.size != 0 && preList != null) {
                            // The presale section is built only when the adapter is empty, as
                            // after the clear above, so presale items arriving while rows already
                            // exist are not added.
                            if (itemCount == 0) {
                                add(FocusItemInfo(1,
                                        "名人",
                                        "发行价(币/秒)",
                                        "预购时间",
                                        "首发预购")
                                )
                                preList.forEach {
                                    val item = FocusItemInfo()
                                    item.id = it.id
                                    item.code = it.code
                                    item.name = it.name
                                    // Type 0 makes getItemViewType choose the content layout and
                                    // lets onItemClick open the detail screen.
                                    item.type = 0
                                    item.changeRatio = it.changeRatio
                                    item.changeType = it.changeType
                                    item.closePrice = it.closePrice
                                    item.avatar = it.avatar
                                    item.isPresale = it.isPresale
                                    add(item)
                                }
                            }
                        }
                        if (unpreList.size != 0 && unpreList != null) {
                            // The header is added only with page 1 of the non-presale list. For
                            // example, page 1 with 2 presale and 3 non-presale items gives 7 rows
                            // (header, 2, header, 3), and a page 2 with 3 more items appends them
                            // to make 10.
                            if (it.data.unpresaleList.number == 1) {
                                add(FocusItemInfo(1,
                                        "名人",
                                        "当前价(币/秒)",
                                        "涨跌幅",
                                        "全部")
                                )
                            }
                            unpreList.forEach {
                                val unpre = FocusItemInfo()
                                unpre.id = it.id
                                unpre.code = it.code
                                unpre.name = it.name
                                unpre.type = 0
                                unpre.changeRatio = it.changeRatio
                                unpre.changeType = it.changeType
                                unpre.closePrice = it.closePrice
                                unpre.avatar = it.avatar
                                unpre.isPresale = it.isPresale
                                add(unpre)
                            }
                        }
                        pullableViewContainer.finishRequestSuccess(pullType)
                        // The whole set is notified because rows may have been cleared as well as
                        // added.
                        notifyDataSetChanged()
                        fra_focus_title?.visibility = View.VISIBLE
                    } else {
                        fra_focus_title?.visibility = View.INVISIBLE
                        pullableViewContainer.finishRequest(pullType, true, R.mipmap.btn_add_people, "还没有添加发行人\n点击立刻添加")
                        pullableViewContainer.stateView.setBackgroundColor(Color.parseColor("#f0f5f6"))
                        val imageView = pullableViewContainer.stateView.findViewById<ImageView>(R.id.state_view_error_image)
                        imageView.setOnClickListener {
                            if (Environment.getInstance().isNetworkAvailable)
                                SearchActivity.start(activity!!)
                        }
                    }
                }
                )
    }

    companion object {
        private val TAG = FocusFragment::class.java.simpleName
        private var KEY_SKU_TYPE = "skuType"
        /**
         * Stores skuType under KEY_SKU_TYPE so onCreate can read it when there is no saved state.
         */
        fun newInstance(skuType: SkuType): FocusFragment {
            val args = Bundle()
            args.putParcelable(KEY_SKU_TYPE, skuType)
            val fragment = FocusFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val viewHolder: ItemViewHolder
        // View type 1 gets the header layout; every other value gets the content layout.
        if (viewType == 1) {
            val view = LayoutInflater.from(activity)
                    .inflate(R.layout.fragment_focus_title,
                            parent,
                            false)
            viewHolder = TitleViewHolder(view)
        } else {
            val view = LayoutInflater.from(activity)
                    .inflate(R.layout.fragment_focus_content,
                            parent,
                            false)
            viewHolder = ContentViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: FocusItemInfo) {
        if (getItemViewType(position) == 1) {
            holder.id(R.id.tvTypeName).text(item.titleTypeName)
            holder.id(R.id.tvTitle1).text(item.titleName_1)
            holder.id(R.id.tvTitle2).text(item.titleName_2)
            holder.id(R.id.tvTitle3).text(item.titleName_3)
            // The header at position 0 gets no arrows and no clicks, whichever section it leads;
            // any later header shows arrows from isPrice and isRiseDown. With both sections
            // present, position 0 is the presale header, so only the non-presale header can be
            // sorted.
            if (position == 0) {
                holder.id(R.id.tvTitle2).compoundDrawablesWithIntrinsicBounds(null, null, null, null)
                holder.id(R.id.tvTitle3).compoundDrawablesWithIntrinsicBounds(null, null, null, null)
                holder.id(R.id.tvTitle2).clickable(false)
                holder.id(R.id.tvTitle3).clickable(false)
            } else {
                val pricedrawable: Drawable
                if (isPrice) {
                    pricedrawable = resources.getDrawable(R.mipmap.ic_sort_up)
                } else {
                    pricedrawable = resources.getDrawable(R.mipmap.ic_sort_down)
                }
                pricedrawable.setBounds(0, 0, pricedrawable.intrinsicWidth, pricedrawable.intrinsicHeight)
                holder.id(R.id.tvTitle2).compoundDrawablesWithIntrinsicBounds(null, null, pricedrawable, null)
                val risedrawable: Drawable
                if (isRiseDown) {
                    risedrawable = resources.getDrawable(R.mipmap.ic_sort_up)
                } else {
                    risedrawable = resources.getDrawable(R.mipmap.ic_sort_down)
                }
                risedrawable.setBounds(0, 0, risedrawable.intrinsicWidth, risedrawable.intrinsicHeight)
                holder.id(R.id.tvTitle3).compoundDrawablesWithIntrinsicBounds(null, null, risedrawable, null)
                holder.id(R.id.tvTitle2).clickable(true)
                holder.id(R.id.tvTitle3).clickable(true)
                // Handlers are set again on each bind because holders are reused between
                // positions.
                holder.id(R.id.tvTitle2).clicked { view -> priceOrder(view as TextView) }
                holder.id(R.id.tvTitle3).clicked { view -> riseAndDown(view as TextView) }
            }
        } else {
            holder.id(R.id.ivheader).imageCircle(item.avatar, R.mipmap.img_default_avatar_100)
            holder.id(R.id.tvName).text(item.name)
            holder.id(R.id.tvCode).text(item.code)
            // Prices and change ratios are divided by 100 before formatting; for example,
            // closePrice 1234 passes 12.34 to Common.format.
            holder.id(R.id.tvPrice).text(Common.format(item.closePrice / 100f))
            // When isPresale is 0, tvApply shows the change ratio with a percent sign and tvState
            // is hidden; any other value shows tvState instead.
            if (item.isPresale == 0) {
                holder.id(R.id.tvApply).visibility(View.VISIBLE)
                holder.id(R.id.tvState).visibility(View.INVISIBLE)
                holder.id(R.id.tvApply).text(Common.format(item.changeRatio / 100f) + "%")
            } else {
                holder.id(R.id.tvState).visibility(View.VISIBLE)
                holder.id(R.id.tvApply).visibility(View.INVISIBLE)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Each row's own type field decides its layout, so header and content rows can mix freely
        // within one adapter.
        return getItem(position).type
    }

    override fun onItemClick(holder: ItemViewHolder, position: Int, item: FocusItemInfo) {
        super.onItemClick(holder, position, item)
        // Header rows open nothing; content rows open the detail screen with their id converted to
        // Long.
        if (item.type != 1) {
            SkuDetailActivity.start(activity!!, BaseSkuInfo(item.id.toLong(), item.name, item.code), 0)
        }
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Each lazy resume reloads the list with the current sort fields.
        refresh()
    }

    /**
     * Sets sort to 1 and flips the shared order value. Starting from order 1, a tap sets order 2,
     * shows the down arrow and sets isPrice false; a second tap sets order 1, shows the up arrow
     * and sets isPrice true. Only the tapped view's arrow changes here, and other header copies
     * pick up isPrice when next bound or shown.
     */
    fun priceOrder(textView: TextView) {
        sort = 1
        if (order == 1) {
            order = 2
            val drawable = resources.getDrawable(R.mipmap.ic_sort_down)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            textView.setCompoundDrawables(null, null, drawable, null)
            isPrice = false
        } else {
            val drawable = resources.getDrawable(R.mipmap.ic_sort_up)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            textView.setCompoundDrawables(null, null, drawable, null)
            order = 1
            isPrice = true
        }
        refresh()
    }

    /**
     * Same as priceOrder but with sort 2 and isRiseDown. Because order is shared, tapping price
     * (order 1 to 2) and then this column moves order back to 1 and shows the up arrow here.
     */
    fun riseAndDown(textView: TextView) {
        sort = 2
        if (order == 1) {
            order = 2
            isRiseDown = false
            val drawable = resources.getDrawable(R.mipmap.ic_sort_down)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            textView.setCompoundDrawables(null, null, drawable, null)
        } else {
            val drawable = resources.getDrawable(R.mipmap.ic_sort_up)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            textView.setCompoundDrawables(null, null, drawable, null)
            order = 1
            isRiseDown = true
        }
        refresh()
    }
}
