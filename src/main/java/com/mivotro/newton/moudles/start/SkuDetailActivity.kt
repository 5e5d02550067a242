/*
 * Shows one sku in two tabs, built from SkuTimeFragment and SkuDetailFragment, and fetches its
 * share information in the background. The sku, starting tab, project id and share type come from
 * the launching intent on first creation, or from the saved Bundle after recreation. The two start
 * overloads build those intents. The share request runs once per onCreate and stores either the
 * returned data in shareBean or the server's message in shareErrMsg.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.bean.ShareResponse
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.list.ViewHolder
import com.mivotro.newton.ui.tab.TabFragmentActivity
import com.shizhefei.view.indicator.ScrollIndicatorView
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Using tabs.
 */
class SkuDetailActivity : TabFragmentActivity<String>() {
    /**
     * Source of the title, the share request's sku id and both tab fragments; the first tab
     * requires it to be non-null.
     */
    private var baseSkuInfo: BaseSkuInfo? = null
    private var projectId: Long = 0
    private var shareBean:ShareResponse? = null

    /**
     * Index of the tab selected on creation; it defaults to 0, the 时间行情 tab.
     */
    private var whichTab: Int = 0


    /**
     * Share type sent with the share request; both start overloads leave it at 1, one by default
     * and one explicitly.
     */
    private var type = 1
    /**
     * Keeps the default text unless a share response arrives with a code other than 1.
     */
    var shareErrMsg = "请稍候重试"

    /**
     * Saves the sku, tab index and project id under the same keys onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_SKU, baseSkuInfo)
        outState.putInt(KEY_WHICH_TAB, whichTab)
        outState.putLong(KEY_PROJECT_ID, projectId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null Bundle means a fresh launch, so values come from the intent; otherwise they come
        // from the Bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            intent?.let {
                baseSkuInfo = intent.getParcelableExtra(KEY_SKU)
                whichTab = intent.getIntExtra(KEY_WHICH_TAB, 0)
                projectId = intent.getLongExtra(KEY_PROJECT_ID, 0)
                type = intent.getIntExtra(SHARE_TYPE, 1)
            }
        } else {
            baseSkuInfo = savedInstanceState.getParcelable(KEY_SKU)
            whichTab = savedInstanceState.getInt(KEY_WHICH_TAB, 0)
            projectId = savedInstanceState.getLong(KEY_PROJECT_ID, 0)
            type = savedInstanceState.getInt(SHARE_TYPE, 1)

        }

        baseSkuInfo?.let {
            // For example, a sku named A with code 001 gets the title "A (001)".
            setTitle(it.name + " (" + it.code + ")")
        }
        setIndicator(ScrollIndicatorView(this, null))

        setColorScrollBar(Color.parseColor("#FFD216"), 3)
        setOnTransitionTextViewSizeAndColorRes(15f, 15f, R.color.tv_color,
                R.color.tv_color9)
        setItems(arrayListOf("时间行情", "个人介绍"))
        setCurrentItem(whichTab)
        // A null baseSkuInfo sends a null sku id; bindToLifecycle ties the request to this
        // activity's lifecycle.
        HttpRequest.getShareInfo(projectId,baseSkuInfo?.id , type)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Only code 1 reaches the success handler; any other code records its message
                    // in shareErrMsg and drops the response.
                    when(it.code){
                        1 -> {
                            true
                        }
                        else -> {
                            shareErrMsg = it.message
                            false
                        }
                    }
                }
                .subscribe({
                    shareBean = it.data

                }, {
                    // Network or parsing errors go to the common handler and leave shareBean
                    // unchanged.
                    CommonHttpRequestCallback.onError(it)
                })
    }

    override fun getViewForTab(position: Int, convertView: View?, viewGroup: ViewGroup, item: String): View {
        return ViewHolder.getInstance(R.layout.fragment_index_tab_item, convertView, viewGroup).id(R.id.fragment_index_tab_item_text_view).text(item).itemView
    }

    override fun getFragmentForPage(position: Int): Fragment {
        return if (position == 0) {
            // The !! throws if baseSkuInfo is null, so the first tab needs a sku from the intent
            // or the Bundle.
            SkuTimeFragment.newInstance(baseSkuInfo!!)
        } else {
            // A missing sku falls back to id 0 for the second tab.
            SkuDetailFragment.newInstance(baseSkuInfo?.id ?: 0)
        }
    }

    companion object {
        private const val KEY_SKU = "sku"
        private const val KEY_WHICH_TAB = "whichTab"
        private const val KEY_PROJECT_ID = "projectId"
        private const val SHARE_TYPE = "shareId"

        /**
         * Activity-based launch that also passes a project id; no share type is put, so onCreate
         * falls back to 1.
         */
        fun start(activity: Activity, projectId: Long, baseSkuInfo: BaseSkuInfo, whichTab: Int) {
            val intent = Intent(activity, SkuDetailActivity::class.java)
            intent.putExtra(KEY_SKU, baseSkuInfo)
            intent.putExtra(KEY_WHICH_TAB, whichTab)
            intent.putExtra(KEY_PROJECT_ID, projectId)
            activity.startActivity(intent)
        }

        fun start(context: Context, baseSkuInfo: BaseSkuInfo, whichTab: Int) {
            val intent = Intent(context, SkuDetailActivity::class.java)
            intent.putExtra(KEY_SKU, baseSkuInfo)
            intent.putExtra(KEY_WHICH_TAB, whichTab)
            intent.putExtra(SHARE_TYPE, 1)
            // Sets FLAG_ACTIVITY_NEW_TASK because the given Context may not be an Activity; no
            // project id is put, so it reads as 0.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


}
