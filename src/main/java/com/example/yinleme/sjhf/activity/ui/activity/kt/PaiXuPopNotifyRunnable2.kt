/*
 * Refreshes the clicked row later, reading the holder's position when it runs rather than when it
 * is posted.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

class PaiXuPopNotifyRunnable2(val click:PaiXuPopItemClick2, val adapter: PaiXuPopAdapter2): Runnable {
    override fun run() {
        adapter.notifyItemChanged(click.holder!!.layoutPosition)
    }
}
