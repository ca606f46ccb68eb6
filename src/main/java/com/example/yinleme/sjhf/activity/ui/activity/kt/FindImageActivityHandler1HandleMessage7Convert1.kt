package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.ImageFileBean2

/**
 * Click handler that flips a folder bean's open state and redraws its row.
 */
class FindImageActivityHandler1HandleMessage7Convert1(private val handleMessage7: FindImageActivityHandler1HandleMessage7, private val bean: ImageFileBean2?, private val rv: RecyclerView?, val holder: BaseViewHolder?) : View.OnClickListener {
    override fun onClick(it: View?) {
        bean?.isOpen = !bean?.isOpen!!
        // Defer the refresh while the RecyclerView is still laying out
        if (rv?.isComputingLayout!!) {
            rv?.post(FindImageActivityHandler1HandleMessage7Convert11(this, handleMessage7))
        } else {
            handleMessage7.notifyItemChanged(holder?.layoutPosition!!)
        }
    }
}
