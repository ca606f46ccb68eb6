package com.example.yinleme.sjhf.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

/**
 * 在列表布局计算结束后刷新被点击的条目
 */
class FindFile2ActivityPaiXuItemRefresh(private val click:FindFile2ActivityPaiXuItemClick,private val adapter:Ref.ObjectRef<PaiXuPopAdapter>):Runnable {
    override fun run() {
        // The position is read when this runs, not when it is posted, so it stays correct if the
        // layout has moved the row.
        adapter.element.notifyItemChanged(click.holder!!.layoutPosition)
    }

}
