/*
 * Runs the deferred redraw and reads the holder's layout position only when it runs, not when it
 * is posted.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

class FolderToggleRefreshRunnable(private val listener: FolderToggleListener, private val adapter: FolderAdapter) : Runnable {
    override fun run() {
        adapter.notifyItemChanged(listener.holder!!.layoutPosition)
    }
}
