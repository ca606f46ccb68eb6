package com.example.yinleme.sjhf.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class ImageListNotifyRunnable(val outer: ImageListClickListener, private val adapter: Ref.ObjectRef<ImageListAdapter>) : Runnable {

    override fun run() {
        // Uses the holder's position at run time; throws if outer's holder is null.
        adapter.element?.notifyItemChanged(outer.holder!!.getLayoutPosition())
    }
}
