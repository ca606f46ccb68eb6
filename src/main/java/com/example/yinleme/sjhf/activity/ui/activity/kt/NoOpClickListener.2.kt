package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

/**
 * Shared listener that consumes clicks and does nothing.
 */
object NoOpClickListener: View.OnClickListener{
    override fun onClick(p0: View?) {
    }
}
