package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

/**
 * Shared stateless listener; setting it gives a row a click handler that does nothing.
 */
object EmptyClickListener : View.OnClickListener {
    // 空实现的点击方法
    override fun onClick(v: View?) {
        // 空方法体
    }
}
