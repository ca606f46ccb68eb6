package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

/**
 * A single shared listener whose onClick does nothing with any click.
 */
object AudioTitleNoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {

    }
}
