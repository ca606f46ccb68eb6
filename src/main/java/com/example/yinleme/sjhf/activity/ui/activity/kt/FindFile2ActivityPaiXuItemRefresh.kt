/*
 * Runnable that refreshes the tapped file row once RecyclerView has finished computing layout.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

/**
 * 在列表布局计算结束后刷新被点击的条目
 */
class FindFile2ActivityPaiXuItemRefresh(private val click:FindFile2ActivityPaiXuItemClick,private val adapter:PaiXuPopAdapter):Runnable {
    override fun run() {
        // The position is read when the Runnable runs, not when it was posted.
        adapter.notifyItemChanged(click.holder!!.layoutPosition)
    }

}
