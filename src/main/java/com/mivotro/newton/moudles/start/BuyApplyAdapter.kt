/*
 * Fills the buy-order rows of the shared buy/sell list layout. Each row shows a price, a quantity
 * and a numbered label.
 */
package com.mivotro.newton.moudles.start

import android.view.ViewGroup
import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.bean.BuyOrSellInfo.BuyApplyBean
import com.mivotro.newton.ui.recyclerview.adapter.ItemAdapter
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder

class BuyApplyAdapter(items: List<BuyApplyBean>) : ItemAdapter<BuyApplyBean, ItemViewHolder>(items) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder.newInstance(R.layout.trade_buy_sell_list_item, parent)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: BuyApplyBean) {
        // A price of 0 shows "--". Any other price is stored in hundredths: 1234 becomes 12.34,
        // which is formatted by Common.format and coloured by item.type.
        if (item.price == 0) {
            holder.id(R.id.trade_buy_sell_list_item_price).text("--")
        } else {
            holder.id(R.id.trade_buy_sell_list_item_price).text(Common.format(item.price.toFloat() / 100)).textColorWithId(Common.getTextColorRes(item.type))
        }

        // A quantity of 0 also shows "--" rather than a number.
        if (item.num == 0) {
            holder.id(R.id.trade_buy_sell_list_item_num).text("--")
        } else {
            holder.id(R.id.trade_buy_sell_list_item_num).text("" + item.num)
        }

        // Labels count down from the top of the list, so position 0 reads "买1" and position 2
        // reads "买3".
        holder.id(R.id.trade_buy_sell_list_num).text("买" + (position + 1))
    }
}
