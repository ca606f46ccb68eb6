package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

/**
 * Does nothing when clicked; it is set so a tap on a header row has no effect.
 * Shared stateless listener; setting it gives a row a click handler that does nothing.
 */
object EmptyClickListener: View.OnClickListener {
    // 空实现的点击方法
    override fun onClick(view: View?) {
        // 空方法体
    }
}
