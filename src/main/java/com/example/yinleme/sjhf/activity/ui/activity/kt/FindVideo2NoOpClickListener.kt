/*
 * A click listener that does nothing, used to consume header-row taps.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

internal val FindVideo2NoOpClickListener = View.OnClickListener { }
