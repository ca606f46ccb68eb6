package com.example.yinleme.sjhf.activity.ui.activity.kt

/**
 * Deferred refresh posted by the click handler once the RecyclerView has finished layout.
 */
class FindImageActivityHandler1HandleMessage7Convert11(private val outer: FindImageActivityHandler1HandleMessage7Convert1, private val adapter: FindImageActivityHandler1HandleMessage7) : Runnable {
    override fun run() {
        // Reads layoutPosition when the task runs, not when it was posted.
        adapter.notifyItemChanged(outer.holder!!.layoutPosition)
    }
}
