/*
 * Makes every grid item span the full row by returning the span count of manager2.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.GridLayoutManager

class AudioLoadSpanSizeLookup(private val handler: AudioScanHandler) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // If manager2 is null, the !! throws a NullPointerException.
        return  handler.activity.manager2?.spanCount!!
    }
}
