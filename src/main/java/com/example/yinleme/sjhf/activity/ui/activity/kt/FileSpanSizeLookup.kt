/*
 * Makes every position in the grid take manager2's full spanCount, and throws NullPointerException
 * while manager2 or its spanCount is unavailable.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.GridLayoutManager

class FileSpanSizeLookup(val handler: FindFile2ActivityHandler) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Every item takes the full row width
        if (handler.activity.manager2?.spanCount == null){
            throw NullPointerException()
        }else{
            return handler.activity.manager2?.spanCount!!
        }
    }
}
