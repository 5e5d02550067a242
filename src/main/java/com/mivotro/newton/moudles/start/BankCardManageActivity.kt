/*
 * Lists the user's bound bank cards in a pull-to-refresh list and opens the bind or unbind
 * screens. Each refresh or load-more fetches the bound-card list on an IO thread and handles it on
 * the main thread. A non-empty result fills the list and hides the no-card panel. An empty
 * pull-down clears the list and shows that panel, inflating it the first time. Coming back from
 * either screen under its request code triggers a refresh.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.mivotro.newton.Common
import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.BankCardItem
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.list.PullableRecyclerViewActivity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BankCardManageActivity : PullableRecyclerViewActivity<BankCardItem, ItemViewHolder>(), View.OnClickListener {

    companion object {

        var REQUEST_CODE_BIND = 100

        private var REQUEST_CODE_UNBIND = 101

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, BankCardManageActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("银行卡管理")
        clearItemDecorations()
    }

    override fun onResume() {
        super.onResume()
        // The page name must match the one passed to onPageEnd in onPause, so the analytics page
        // session opens and closes as a pair.
        MobclickAgent.onPageStart("银行卡管理")
        MobclickAgent.onResume(this)
    }

    override fun onRefreshOrLoadMore(pullableViewContainer: PullableViewContainer<RecyclerView>, type: PullType, pageNum: Int, pageSize: Int) {
        // pageNum and pageSize are not sent, so every load fetches the whole list; a response for
        // which CommonHttpRequestCallback.filter returns false never reaches the success handler.
        HttpRequest.getMyBindBankCardList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { CommonHttpRequestCallback.filter(this, type, it) }
                .subscribe({
                    val data = it.data
                    if (data != null && data.isNotEmpty()) {
                        // The panel exists only after an earlier empty pull-down inflated it, so a
                        // first load that returns cards has nothing to hide.
                        if (findViewById<LinearLayout?>(R.id.noBindLayout) != null) {
                            val noBindLayout = findViewById<LinearLayout>(R.id.noBindLayout)
                            //已经绑定银行卡了
                            noBindLayout.visibility = View.GONE
                        }
                        finishRequestSuccess(type, data)
                    } else {
                        pullableViewContainer.finishRequest(type, true, "")
                        //没有绑定银行卡
                        if (type == PullType.DOWN && findViewById<LinearLayout?>(R.id.noBindLayout) == null) {
                            addViewInBody(R.layout.activity_bank_card_manage)
                            findViewById<TextView>(R.id.bindBtn).setOnClickListener(this)
                        }
                        // On an empty load-more the items already shown stay; only a pull-down
                        // clears the list.
                        if (type == PullType.DOWN) {
                            setItems(emptyList())
                            findViewById<LinearLayout>(R.id.noBindLayout).visibility = View.VISIBLE
                        }
                    }
                }, {
                    CommonHttpRequestCallback.onError(this, type, it)
                })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.bank_card_list_item, parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: BankCardItem) {
        // The card item is attached to unbindBtn so onClick can read it back with
        // getTag(R.id.unbindBtn) and pass its id on.
        holder.id(R.id.bankIcon).image(item.picUrl, R.drawable.default_img)
        holder.id(R.id.bankNameTv).text(item.bankName)
        holder.id(R.id.bankCardTypeTv).text(item.credType)
        holder.id(R.id.bankCardNumberTv).text(item.bankAccountNo)
        //点击该按钮会触发onClick()这个方法
        holder.id(R.id.unbindBtn).tagWithCurrentId(item).clicked(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The bind screen opens only from the second callback of checkHasBindBankCard, which
            // itself runs inside the checkHasSetRealName callback; the first callback checks the
            // Sina pay password instead.
            R.id.bindBtn ->
                //进入绑定界面
                Common.checkHasSetRealName(this, {
                    Common.checkHasBindBankCard(this, {
                        //检查是否在新浪支付设置过支付密码
                        Common.checkHasSetPayPasswordSina(this, { showToast("您已经绑定过了") }, { Common.performSetSinaPayPassword(this, false) })
                    }, { startActivityForResult(Intent(this@BankCardManageActivity, BankCardBindActivity::class.java), REQUEST_CODE_BIND) })
                })
            R.id.unbindBtn -> {
                //获取绑定银行卡的ID
                val item = view.getTag(R.id.unbindBtn) as BankCardItem
                //进入解绑界面
                BankCardUnbindActivity.startForResult(this, REQUEST_CODE_UNBIND, item.id)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("银行卡管理")
        MobclickAgent.onPause(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so backing out of either screen also refreshes the list.
        if (requestCode == REQUEST_CODE_BIND || requestCode == REQUEST_CODE_UNBIND) {
            //从绑定或解绑界面返回后刷新
            refresh()
        }
    }
}
