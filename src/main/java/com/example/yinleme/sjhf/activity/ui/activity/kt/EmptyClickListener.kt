package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

/**
 * Does nothing when clicked; it is set so a tap on a header row has no effect.
 */
object EmptyClickListener: View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
