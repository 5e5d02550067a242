/*
 * Fills the sell-order rows of the shared buy/sell list layout. Each row shows a price, a quantity
 * and a numbered label.
 */
package com.mivotro.newton.moudles.start

import android.view.ViewGroup
import com.mivotro.newton.Common
import com.mivotro.newton.R
import com.mivotro.newton.bean.BuyOrSellInfo.SellApplyBean
import com.mivotro.newton.ui.recyclerview.adapter.ItemAdapter
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder

class SellApplyAdapter(items: List<SellApplyBean>) : ItemAdapter<SellApplyBean, ItemViewHolder>(items) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder.newInstance(R.layout.trade_buy_sell_list_item, parent)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: SellApplyBean) {
        // A price of 0 shows "--". Any other price is stored in hundredths: 1234 becomes 12.34,
        // which is formatted by Common.format and coloured by item.type.
        if (item.price == 0) {
            holder.id(R.id.trade_buy_sell_list_item_price).text("--")
        } else {
            holder.id(R.id.trade_buy_sell_list_item_price).text(Common.format(item.price.toFloat() / 100)).textColorWithId(Common.getTextColorRes(item.type))
        }

        // A quantity of 0 shows "--" instead of a number.
        if (item.num == 0) {
            holder.id(R.id.trade_buy_sell_list_item_num).text("--")
        } else {
            holder.id(R.id.trade_buy_sell_list_item_num).text("" + item.num)
        }

        // Labels count up from the bottom of the list. With 5 items, position 0 reads "卖5" and the
        // last row reads "卖1".
        holder.id(R.id.trade_buy_sell_list_num).text("卖" + (itemCount - position))
    }
}
