/*
 * Binds a list of SearchSkuData to search result rows. Every row is inflated from
 * activity_search_list_item, whatever the viewType, and each bind writes the item's name and code
 * into the two text views that the holder looks up by id.
 */
package com.mivotro.newton.moudles.start

import android.view.ViewGroup

import com.mivotro.newton.R
import com.mivotro.newton.bean.SearchSkuData
import com.mivotro.newton.ui.recyclerview.adapter.ItemAdapter
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder

class SearchResultAdapter(list: List<SearchSkuData>) : ItemAdapter<SearchSkuData, ItemViewHolder>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.newInstance(R.layout.activity_search_list_item, parent)
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int, data: SearchSkuData) {
        viewHolder.id(R.id.activity_search_list_item_name).text(data.name)
        viewHolder.id(R.id.activity_search_list_item_code).text(data.code)
    }
}
