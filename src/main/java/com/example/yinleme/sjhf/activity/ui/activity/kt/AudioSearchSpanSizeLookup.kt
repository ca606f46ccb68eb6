package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.support.v7.widget.GridLayoutManager

class AudioSearchSpanSizeLookup(private val handler: AudioScanHandler) : GridLayoutManager.SpanSizeLookup() {
    /**
     * Same as AudioLoadSpanSizeLookup: every item spans the full row and manager2 must not be
     * null.
     */
    override fun getSpanSize(position: Int): Int {
        return  handler.activity.manager2?.spanCount!!
    }
}
