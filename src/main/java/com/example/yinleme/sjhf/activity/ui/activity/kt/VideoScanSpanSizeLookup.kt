/*
 * Same span rule as the load lookup: type 1 video rows take one span and headers take manager2's
 * full span count, read from dataAdapter2.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.GridLayoutManager

class VideoScanSpanSizeLookup(private val handler: FindVideoHandler) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val adapter = handler.activity.dataAdapter2
        // With no adapter, or any view type other than 1, the row spans the whole grid width.
        if (adapter != null && adapter.getItemViewType(position) == 1) {
            return 1
        } else {
            return handler.activity.manager2?.spanCount!!
        }
    }
}
