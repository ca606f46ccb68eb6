/*
 * Gives video rows (view type 1) one grid span and every other row the full span count, so header
 * rows take a whole line.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.GridLayoutManager

class VideoLoadSpanSizeLookup(private val handler: FindVideoHandler) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val adapter = handler.activity.dataAdapter2
        // If dataAdapter2 is not set yet, every position is treated as a full-width row.
        if (adapter != null && adapter.getItemViewType(position) == 1) {
            return 1
        } else {
            return handler.activity.manager2?.spanCount!!
        }
    }
}
