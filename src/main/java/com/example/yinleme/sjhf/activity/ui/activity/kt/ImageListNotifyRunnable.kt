package com.example.yinleme.sjhf.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class ImageListNotifyRunnable(val clickListener: ImageListTwoClick, private val adapter: Ref.ObjectRef<ImageListAdapter>) : Runnable {

    override fun run() {
        // Uses the holder's position at run time; throws if the click listener's holder is null.
        adapter.element?.notifyItemChanged(clickListener.holder!!.getLayoutPosition())
    }
}
