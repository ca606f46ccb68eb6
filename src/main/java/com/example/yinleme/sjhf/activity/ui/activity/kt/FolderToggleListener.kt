/*
 * Flips a folder bean's open flag on click and redraws that holder's row. While the RecyclerView
 * is mid-layout, notifying throws, so the redraw is posted through FolderToggleRefreshRunnable
 * instead.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.ImageFileBean2

class FolderToggleListener(private val adapter: FolderAdapter, private val bean: ImageFileBean2?, private val rv: RecyclerView?, val holder: BaseViewHolder?) : View.OnClickListener {
    override fun onClick(view: View?) {
        bean?.isOpen = !bean?.isOpen!!
        // Defer the refresh while the RecyclerView is still laying out
        if (rv?.isComputingLayout!!) {
            rv?.post(FolderToggleRefreshRunnable(this, adapter))
        } else {
            // layoutPosition is the row's position as currently drawn.
            adapter.notifyItemChanged(holder?.layoutPosition!!)
        }
    }
}
