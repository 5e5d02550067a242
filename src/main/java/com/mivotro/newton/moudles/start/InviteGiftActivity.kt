/*
 * Shows an invite-reward screen with a header (invite code, number of invited friends, score
 * total) above a pull-to-refresh list of invited friends. Each refresh loads the header first. The
 * list page is requested only when the header response passes the filter, so a failed header
 * request leaves the list unloaded. The invite button shares a bitmap stamped with the invite
 * code. A share_success event posted while this activity is registered sends a score request.
 */
package com.mivotro.newton.moudles.start

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.bean.InviteFriendsItem
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseView
import com.mivotro.newton.ui.base.ImageBtn
import com.mivotro.newton.ui.list.PullableScrollViewRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.mivotro.newton.utils.ImageUtils
import com.mivotro.newton.utils.RegexUtils
import com.mivotro.newton.utils.share.ShareUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode

/**
 * 邀请有礼界面
 */
class InviteGiftActivity :
        PullableScrollViewRecyclerViewActivity<InviteFriendsItem, ItemViewHolder>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("邀请有礼")
        // Registered here and unregistered in onDestroy, so onEvent receives share_success posts
        // only while this activity exists.
        EventBus.getDefault().register(this)

        // The header's right button shows a help icon, and its clicks open the score-rules web
        // page.
        contentView.setRightViewStrategy(object : ImageBtn() {
            override fun onCreateView(headView: RelativeLayout?): ImageButton {
                return super.onCreateView(headView).apply {
                    setImageResource(R.mipmap.gift_invite_help)
                }
            }
        }).rightBtnClickObservable.subscribe {
            WebViewActivity.start(this, H5Url.integralUrl, "积分规则")
        }

        setViewBeforeBody(R.layout.activity_invite_gift_header)
        canPullUp(false)
        // The list sits inside a ScrollView container, so nested scrolling is turned off and the
        // outer scroll view drives scrolling.
        recyclerView.isNestedScrollingEnabled = false
        //邀请
        click(findViewById<TextView>(R.id.tvInvite)).subscribe {
            val bitmap = ImageUtils.getBitmap(resources, R.mipmap.ic_share_invitecode)
            val userInfo = UserManager.getUserInfo()
            // The watermark position scales with the image. For a 900×1200 bitmap, baseX is 900/3
            // − 28 = 272 and baseY is 1200·4/5 + 90 = 1050. If no user info is loaded, a null code
            // is passed.
            val shareBitmap = ImageUtils.addTextWatermark(
                    src = bitmap,
                    content = userInfo?.inviteCode,
                    textSize = 120,
                    color = Color.rgb(254, 4, 92),
                    baseX = bitmap.width / 3f - 28,
                    baseY = bitmap.height * 4 / 5f + 90
            )
            ShareUtils.getInstance(this, findViewById<TextView>(R.id.tvInvite)).setUMImageBitmap(shareBitmap).share()
        }

        //我的积分
        findViewById<RelativeLayout>(R.id.rlIntegral).setOnClickListener {
            startActivity(Intent(this, MyIntegralActivity::class.java))
        }
    }

    /**
     * The header request does not use the page arguments; they are passed on to
     * requestInviteFriends after the header succeeds.
     */
    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType, pageNum: Int, pageSize: Int) {
        //请求头部数据
        HttpRequest.getInviteFriendInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(it) }
                .subscribe({
                    val data = it.data
                    findViewById<TextView>(R.id.tvInviteCode).text = data.inviteCode   //邀请码
                    findViewById<TextView>(R.id.tvFriends).text = data.inviteTotal     //成功邀请多少位好友
                    findViewById<TextView>(R.id.tvTotalIntegral).text = data.scoreSum  //从好友那里获得积分总额

                    // Chaining here keeps the order header first, then list. An errored or
                    // filtered-out header response never reaches this line, so the list is not
                    // fetched.
                    requestInviteFriends(pullableViewContainer, type, pageNum, pageSize)
                }, { CommonHttpRequestCallback.onError(this, type, it) })
    }

    /**
     * Loads one page of invited friends. Unlike the header filter, this filter also receives the
     * activity and the pull type.
     */
    private fun requestInviteFriends(pullableViewContainer: PullableViewContainer<ScrollView>, type: PullType, pageNum: Int, pageSize: Int) {
        //请求列表数据
        HttpRequest.getInviteFriendList(pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(this, type, it) }
                .subscribe({
                    // An empty page finishes the request with the encouragement message shown in
                    // place of items.
                    finishRequestSuccessWithErrorMessageIfItemsEmpty(type, it.list, "还没有好友接受邀请\n 快快行动吧！(〒︿〒)")
                }, { CommonHttpRequestCallback.onError(this, type, it) })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.gift_invite_list_item, parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: InviteFriendsItem) {
        // The avatar loads as a circle with a default image, and RegexUtils masks the phone number
        // before display.
        holder.id<ItemViewHolder>(R.id.ivHead).imageCircle(item.picUrl, R.mipmap.img_default_avatur)
        holder.id<ItemViewHolder>(R.id.tvName).text(item.name)
        holder.id<ItemViewHolder>(R.id.tvIntegral).text(item.score)
        holder.id<ItemViewHolder>(R.id.tvPhone).text(RegexUtils.hidePhoneNumber(item.mobile))
        holder.id<ItemViewHolder>(R.id.tvTime).text(item.createTime)
    }

    /**
     * The tag must match what the share flow posts. The response is only filtered, and nothing on
     * screen changes; a failed request shows its error.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "share_success")
    fun onEvent(type: String) {
        HttpRequest.getScoreByShare(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(it) }
                .subscribe({ }, { CommonHttpRequestCallback.onError(this, it) })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so data is requested again
        // whenever the screen returns to the foreground.
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the destroyed activity does not stay a
        // subscriber.
        EventBus.getDefault().unregister(this)
    }
}
