/*
 * Scroll listener for a RecyclerView whose two callbacks only pass through to the base class, so
 * attaching it adds no behavior of its own.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView

class FileNameListScrollListener:RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }
    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }
}
