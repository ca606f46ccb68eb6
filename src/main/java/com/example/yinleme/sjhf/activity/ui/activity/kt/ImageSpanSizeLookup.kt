/*
 * Gives image rows one grid span and any other row, such as a group title, the full span count.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.GridLayoutManager

class ImageSpanSizeLookup(private val handler: FindImageHandler) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (handler.activity.dataAdapter2?.getItemViewType(position) == 1) 1 else handler.activity.manager2?.spanCount!!
    }
}
