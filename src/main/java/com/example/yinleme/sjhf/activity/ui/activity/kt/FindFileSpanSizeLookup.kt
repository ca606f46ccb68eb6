/*
 * Gives every position the full span count of manager2, so each row takes a whole grid line.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.GridLayoutManager

class FindFileSpanSizeLookup (handler: FindFile2ActivityHandler) : GridLayoutManager.SpanSizeLookup() {

    var mhandler=handler;

    override fun getSpanSize(position: Int): Int {
        return mhandler?.activity?.manager2?.spanCount!!
    }
}
