package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

/**
 * Click listener that does nothing, so the view swallows the tap without acting on it.
 */
object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
