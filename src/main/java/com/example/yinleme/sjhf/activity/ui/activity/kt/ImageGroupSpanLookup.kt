/*
 * Gives image rows (view type 1) a single grid cell and every other row the manager's full
 * spanCount, so group titles stretch across the grid.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.GridLayoutManager

class ImageGroupSpanLookup(val handler: FindImageHandler) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (handler.activity.dataAdapter2?.getItemViewType(position) == 1) {
            1
        } else {
            handler.activity.manager2?.spanCount!!
        }

    }
}
