/*
 * Redraws the clicked row later, reading the holder's layout position when it runs rather than
 * when posted.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

internal class FindAudioRefreshRunnable(
     val listener: FindAudioItemClickListener,
     val adapterRef: Ref.ObjectRef<FindAudioSortCheckAdapter>
) : Runnable{
    override fun run() {
        adapterRef.element.notifyItemChanged(listener.holder?.layoutPosition!!)
    }
}
