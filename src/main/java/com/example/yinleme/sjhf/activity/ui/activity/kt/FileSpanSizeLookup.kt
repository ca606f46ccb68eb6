package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.GridLayoutManager

class FileSpanSizeLookup(val outer: FindFile2ActivityHandler) : GridLayoutManager.SpanSizeLookup() {
    /**
     * Returning the full span count makes every row, header or file, fill the whole grid width.
     */
    override fun getSpanSize(position: Int): Int {
        // Every item takes the full row width
        if (outer.activity.manager2?.spanCount == null){
            throw NullPointerException()
        }else{
            return outer.activity.manager2?.spanCount!!
        }
    }
}
