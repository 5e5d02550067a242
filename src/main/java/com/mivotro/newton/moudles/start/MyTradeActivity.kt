package com.mivotro.newton.moudles.start

import android.os.Bundle

import com.mivotro.newton.R
import com.mivotro.newton.ui.base.BaseActivity

class MyTradeActivity : BaseActivity() {
    /**
     * Shows a fixed title and the order records (the layout holds a TradeOrderFragment).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("订购记录")
        addViewInBody(R.layout.activity_my_trade)
    }
}
