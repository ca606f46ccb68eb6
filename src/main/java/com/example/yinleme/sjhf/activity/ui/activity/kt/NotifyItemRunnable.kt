/*
 * Deferred row refresh: the listener's holder position is read when this runs, so it reflects any
 * layout done since posting.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class NotifyItemRunnable(
    private val listener: CheckItemClickListener,
    private val adapterRef: Ref.ObjectRef<FindAudioSortCheckAdapter?>
) : Runnable {

    override fun run() {
        adapterRef.element!!.notifyItemChanged(listener.holder!!.layoutPosition)
    }
}
