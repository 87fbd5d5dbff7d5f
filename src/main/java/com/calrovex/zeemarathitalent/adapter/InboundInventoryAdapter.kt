/*
 * Binds a list of strings to single-line platform text rows, one string per row.
 */
package com.calrovex.zeemarathitalent.adapter

import android.content.Context
import android.widget.ArrayAdapter

class InboundInventoryAdapter(context: Context, items: ArrayList<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items)
