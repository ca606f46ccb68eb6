/*
 * Shared click listener that does nothing, though setting it still makes a view clickable.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

object NoOpClickListener: View.OnClickListener {
    override fun onClick(view: View?) {
        // Intentionally ignores clicks
    }
}
