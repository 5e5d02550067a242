/*
 * Two-tab message screen whose tabs are labelled "消息" and "通知" with a yellow scroll bar indicator.
 * Each tab label is inflated through ViewHolder with the item text, and each page position is
 * mapped to one of two fragment classes.
 */
package com.mivotro.newton.moudles.start

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup

import com.mivotro.newton.R
import com.mivotro.newton.ui.list.ViewHolder
import com.mivotro.newton.ui.tab.TabFragmentActivity
import com.shizhefei.view.indicator.ScrollIndicatorView

class MessageActivity : TabFragmentActivity<String>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        setTitle("消息")
        setIndicator(ScrollIndicatorView(this, null))
        setColorScrollBar(Color.parseColor("#FFD216"), 3)
        setOnTransitionTextViewSizeAndColorRes(15f, 15f, R.color.tv_color, R.color.tv_color9)
        setItems(arrayListOf("消息", "通知"))
        setCurrentItem(0)
    }

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup?, item: String?): View {
        return ViewHolder.getInstance(R.layout.fragment_index_tab_item, convertView, container)
                .id(R.id.fragment_index_tab_item_text_view).text(item).itemView
    }

    /**
     * Any position other than 0 yields AllMessageFragemnt, so the second tab at position 1 gets
     * it.
     */
    override fun getFragmentForPage(position: Int): Fragment {
        return if(position==0){
            MyMessageFragment()
        }else{
            AllMessageFragemnt()
        }
    }

}
