/*
 * A RecyclerView scroll listener whose two callbacks only forward to the base class, so attaching
 * it adds no scrolling behaviour.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView

class FindAudioScrollListener : RecyclerView.OnScrollListener(){
    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }
}
