/*
 * Reuses the platform's one-line text row for drawer items, so only the shown text differs from a
 * plain ArrayAdapter.
 */
package com.calrovex.zeemarathitalent.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.calrovex.trackgini.data.DrawerItem

/**
 * One row per drawer item, showing its title.
 */
class NavigationAdapter(context: Context, private val items: ArrayList<DrawerItem>) :
    ArrayAdapter<DrawerItem>(context, android.R.layout.simple_list_item_1, items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // super.getView inflates or reuses the row and fills it from the item's toString. The cast
        // holds because simple_list_item_1 is a bare TextView, and the next line replaces that
        // text.
        val view = super.getView(position, convertView, parent) as TextView
        view.text = items[position].title
        return view
    }
}
