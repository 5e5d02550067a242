/*
 * Shows a pull-to-refresh, paged list of orders that can be filtered by status and by a date
 * range, and lets the user cancel orders that are still in progress. The filter fields state,
 * startTime and endTime are saved and restored with the instance state, sent with every page
 * request, and changed only by the clicks handled in onClick, each change followed by refresh().
 * The list adapter hooks draw each item and expose a revoke button whose click comes back through
 * the same onClick, which asks for confirmation and then calls the revoke request. Analytics page
 * start and end are paired in the lazy resume and pause hooks.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.animation.AnimationInflater
import com.mivotro.newton.bean.ListResponseEntity3
import com.mivotro.newton.bean.OrderListItem
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.log.Logger
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.dialog.AlertDialogBuilder
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.CustomDialogBuilder
import com.mivotro.newton.ui.list.PullableRecyclerViewFragment
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.mivotro.newton.utils.ColorUtils
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_trade_order.*

/**
 * 交易记录页面 - 委托记录列表
 */
class TradeOrderFragment : PullableRecyclerViewFragment<OrderListItem, ItemViewHolder>(), View.OnClickListener {

    // Current status filter, one of the STATE_ constants in the companion; it is sent with each
    // list request and chooses which option showStateLayout marks as selected.
    private var state = STATE_ALL

    // Start of the date filter as a "yyyy-MM-dd" string; it stays null until a range is confirmed
    // in the date dialog, and is passed to the request as it is.
    private var startTime: String? = null

    private var endTime: String? = null

    // Shared by the date button, which parses the stored strings, and the dialog callback, which
    // formats the chosen days, so both sides use the same pattern.
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    // Stores the three filter values so a recreated fragment asks the server for the same list;
    // null strings are stored as null.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_START_TIME, startTime)
        outState.putString(KEY_END_TIME, endTime)
        outState.putInt(KEY_STATE, state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only restores when recreated; a missing KEY_STATE gives getInt's default of 0, which
        // equals STATE_ALL.
        savedInstanceState?.let {
            startTime = it.getString(KEY_START_TIME)
            endTime = it.getString(KEY_END_TIME)
            state = it.getInt(KEY_STATE)
        }
    }

    override fun onCreateViewLazy(baseView: BaseView, savedInstanceState: Bundle?) {
        super.onCreateViewLazy(baseView, savedInstanceState)
        // An empty strip the height of the dimension resource, placed before the list body through
        // setViewBeforeBody, before the fragment's own layout is added.
        val paddingParent = LinearLayout(activity)
        paddingParent.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            paddingParent.context.resources.getDimension(R.dimen.dp750_88).toInt())
        setViewBeforeBody(paddingParent)
        baseView.addView(R.layout.fragment_trade_order)
        clearItemDecorations()
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        MobclickAgent.onPageStart("订单页面")
        // The synthetic view lookups return null when the layout is not present, so listeners are
        // only attached once it exists; they are attached again on every resume.
        if (orderStateBtn != null) {
            orderStateBtn.setOnClickListener(this)
            orderStateAllTv.setOnClickListener(this)
            orderStateIngTv.setOnClickListener(this)
            orderStateWellDoneTv.setOnClickListener(this)
            orderStateRevokedTv.setOnClickListener(this)
            orderTimeBtn.setOnClickListener(this)
            xx1.setOnClickListener(this)
            xx2.setOnClickListener(this)
        }
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<RecyclerView>, type: PullType, pageNum: Int, pageSize: Int) {
        // Requests the given page with the current filters; the request runs on the IO thread,
        // results arrive on the main thread and the subscription is bound to the lifecycle.
        // Responses rejected by CommonHttpRequestCallback.filter for this pull type are dropped;
        // otherwise the list is handed to the base class, which shows the no-data image and
        // message when it is empty.
        HttpRequest.getOrderList(startTime, endTime, state, pageNum)
            .compose(bindToLifecycle<ListResponseEntity3<OrderListItem>>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { CommonHttpRequestCallback.filter(this@TradeOrderFragment, type, it) }
            .subscribe({ t -> this@TradeOrderFragment.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(type, t.list, R.mipmap.ic_no_data, "暂无数据") }, { t -> CommonHttpRequestCallback.onError(this@TradeOrderFragment, type, t) })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.fragment_trade_order_list_item, viewGroup)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: OrderListItem) {
        holder.id(R.id.fragment_trade_order_list_item_avatar)
                .imageRound(item.skuPicUrl, R.drawable.user_icon_default, 10)
        holder.id(R.id.fragment_trade_order_list_item_name).text(item.name)
        holder.id(R.id.fragment_trade_order_list_item_code).text(item.code)
        holder.id(R.id.fragment_trade_order_list_item_state).text(ColorUtils.setColor(item.stateStr, item.state))

        // The stored price is divided by 100 before Common.format; the matched price below is
        // handled the same way.
        holder.id(R.id.fragment_trade_order_list_item_price).text("委托价格：" + Common.format(item.price / 100f) + "元/秒")
        holder.id(R.id.fragment_trade_order_list_item_number).text("委托数量：" + item.num)

        holder.id(R.id.fragment_trade_order_list_item_price2).text("成交价格：" + Common.format(item.transactionPrice / 100f) + "元/秒")
        holder.id(R.id.fragment_trade_order_list_item_number2).text("成交数量：" + item.useNum)

        holder.id(R.id.fragment_trade_order_list_item_time).text("委托时间：" + item.createTime)
        // Only in-progress orders can be cancelled. The else branch must hide the section again
        // because recycled holders may still show it from an earlier item.
        if (item.state == STATE_ING) {
            holder.id(R.id.fragment_trade_order_list_item_revoke_line).visible()
            holder.id(R.id.fragment_trade_order_list_item_revoke_layout).visible()
            // The adapter position is stored as a tag keyed by the revoke button's id; the confirm
            // callback in onClick reads it back with that same key.
            holder.id(R.id.fragment_trade_order_list_item_revoke_btn).tagWithCurrentId(position).clicked(this)
        } else {
            holder.id(R.id.fragment_trade_order_list_item_revoke_line).gone()
            holder.id(R.id.fragment_trade_order_list_item_revoke_layout).gone()
        }
    }

    // Dispatches by comparing the view with each known control; any view that matches none of them
    // is treated as a revoke button from a list item.
    override fun onClick(view: View) {
        if (view == orderStateBtn) {
            toggleStateLayout()
        } else if (view == orderTimeBtn) {
            hideStateLayout()
            var startTimeValue: Long
            var endTimeValue: Long

            // An empty or unparsable stored date falls back to the current time, so the dialog
            // then opens on today.
            if (TextUtils.isEmpty(startTime)) {
                startTimeValue = System.currentTimeMillis()
            } else {
                try {
                    startTimeValue = dateFormat.parse(startTime).time
                } catch (e: Exception) {
                    Logger.e(TAG, "", e)
                    startTimeValue = System.currentTimeMillis()
                }

            }

            if (TextUtils.isEmpty(endTime)) {
                endTimeValue = System.currentTimeMillis()
            } else {
                try {
                    endTimeValue = dateFormat.parse(endTime).time
                } catch (e: Exception) {
                    Logger.e(TAG, "", e)
                    endTimeValue = System.currentTimeMillis()
                }

            }

            DateSelectDialogBuilder(activity)
                    .setInitDate(startTimeValue, endTimeValue)
                    .setTitle("委托日期")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定", object : CustomDialogBuilder.OnClickListener<IntArray> {
                        override fun onClick(dialog: CustomDialog, result: IntArray) {
                            val startCalendar = Calendar.getInstance(Locale.CHINA)
                            // Calendar months start at zero, so a dialog month of 5 becomes 4;
                            // indices 0 to 2 hold the start day and 3 to 5 the end day.
                            startCalendar.set(result[0], result[1] - 1, result[2], 0, 0)

                            val endCalendar = Calendar.getInstance(Locale.CHINA)
                            endCalendar.set(result[3], result[4] - 1, result[5], 0, 0)

                            // If the start is later than the end, a toast is shown, the stored
                            // range is kept and the list is not refreshed.
                            if (startCalendar.timeInMillis > endCalendar.timeInMillis) {
                                showToast("开始时间不能晚于结束时间")
                                return
                            }
                            // Both bounds are stored only after the order check passes, and
                            // refresh() then reloads from the first page with the new range.
                            startTime = dateFormat.format(startCalendar.timeInMillis)
                            endTime = dateFormat.format(endCalendar.timeInMillis)

                            Logger.i(TAG, "startTime = $startTime, endTime = $endTime")
                            refresh()
                        }
                    })
                    .create()
                    .show(Gravity.BOTTOM, 0, 0)

        } else if (view == xx1) {
            // Clicking either xx1 or xx2 only hides the status options; it leaves the filter
            // unchanged.
            hideStateLayout()
        } else if (view == xx2) {
            hideStateLayout()
        } else if (view == orderStateAllTv) {
            hideStateLayout()
            // Each status option hides the menu, sets the filter, reloads, and writes the chosen
            // status onto the button.
            state = STATE_ALL
            refresh()
            orderStateBtn.text = "委托状态"
        } else if (view == orderStateIngTv) {
            hideStateLayout()
            state = STATE_ING
            refresh()
            orderStateBtn.text = "委托中"
        } else if (view == orderStateWellDoneTv) {
            hideStateLayout()
            state = STATE_WELL_DONE
            refresh()
            orderStateBtn.text = "委托成功"
        } else if (view == orderStateRevokedTv) {
            hideStateLayout()
            state = STATE_REVOKED
            refresh()
            orderStateBtn.text = "已撤销"
        } else {
            // The activity is captured here and used by the request callbacks; the non-null
            // assertion for the animation throws if the fragment is detached when the dialog is
            // built.
            val activity = this.activity
            AlertDialogBuilder(activity)
                    .setMessage("您确定要撤销吗？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定", object : CustomDialogBuilder.OnClickListener<Any> {

                        override fun onClick(dialog: CustomDialog, result: Any) {
                            // the list position was stored as a tag on the revoke button
                            val position = view.getTag(R.id.fragment_trade_order_list_item_revoke_btn) as Int
                            val item = getItem(position)
                            HttpRequest.revokeOrder(item.applyId)
                                    .compose(bindToLifecycle<ResponseEntity<Any>>())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .filter { CommonHttpRequestCallback.filter(activity, it) }
                                    .subscribe({
                                        showToast("撤销成功")
                                        // After a successful cancel the list is reloaded so the
                                        // item shows its new status and the revoke section
                                        // disappears.
                                        refresh()
                                    },
                                            { t -> CommonHttpRequestCallback.onError(activity, t) })
                        }
                    })
                    .setInAnimation(AnimationInflater.loadAnimation(activity!!,
                            R.anim.cd_animation_shake))
                    .create()
                    .show()
        }
    }

    private fun showStateLayout() {
        orderStateLayout.visibility = View.VISIBLE
        xx1.visibility = View.VISIBLE
        xx2.visibility = View.VISIBLE

        // Marks only the option that matches the current filter; earlier selections are cleared by
        // hideStateLayout, which every option click calls.
        if (state == STATE_ALL) {
            orderStateAllTv.isSelected = true
        } else if (state == STATE_ING) {
            orderStateIngTv.isSelected = true
        } else if (state == STATE_WELL_DONE) {
            orderStateWellDoneTv.isSelected = true
        } else if (state == STATE_REVOKED) {
            orderStateRevokedTv.isSelected = true
        }
    }

    // Resets every selected flag and the bold title so the next showStateLayout starts from a
    // clean state.
    private fun hideStateLayout() {
        orderStateLayout.visibility = View.GONE
        xx1.visibility = View.GONE
        xx2.visibility = View.GONE
        orderStateBtn.paint.isFakeBoldText = false
        orderStateAllTv.isSelected = false
        orderStateIngTv.isSelected = false
        orderStateWellDoneTv.isSelected = false
        orderStateRevokedTv.isSelected = false
    }

    // Visibility of orderStateLayout decides the direction; the button title is bold only while
    // the options are open.
    private fun toggleStateLayout() {
        val textPaint = orderStateBtn.paint
        if (orderStateLayout.visibility == View.VISIBLE) {
            hideStateLayout()
            textPaint.isFakeBoldText = false
        } else {
            showStateLayout()
            textPaint.isFakeBoldText = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only after a successful return from the login screen.
        if (requestCode == Common.REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    override fun onPauseLazy() {
        super.onPauseLazy()
        // Ends the same page name that onResumeLazy started.
        MobclickAgent.onPageEnd("订单页面")
    }

    companion object {

        /**
         * Tag used for every log call in this fragment.
         */
        private val TAG = TradeOrderFragment::class.java.simpleName

        private const val KEY_START_TIME = "startTime"

        private const val KEY_END_TIME = "endTime"

        private const val KEY_STATE = "state"

        /**
         * Status codes compared with OrderListItem.state and sent as the list filter; STATE_ALL is
         * also the default when nothing is restored.
         */
        private const val STATE_ALL = 0

        private const val STATE_ING = 1

        private const val STATE_WELL_DONE = 2

        private const val STATE_REVOKED = 3
    }
}
