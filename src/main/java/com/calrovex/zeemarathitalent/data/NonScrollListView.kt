/*
 * Measures with an AT_MOST height of Int.MAX_VALUE shr 2. That is large enough for every row, and
 * it fits within the 30 bits a MeasureSpec keeps for size.
 */
package com.calrovex.zeemarathitalent.data

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * A ListView that measures to the full height of its rows, for lists inside a scrolling page.
 */
class NonScrollListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
