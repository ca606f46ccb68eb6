package com.example.yinleme.sjhf.activity.ui.activity.kt

/*
 * The image pieces name one another under several names. Each name below points at the class that
 * holds that job, so the callers meet the pieces as they are written.
 */

// The day-group adapter and span lookup used by FindImageHandler for message 3.
typealias ImageTitleAdapter = ImageListAdapter
typealias ImageTitleSpanLookup = ImageSpanSizeLookup

// The flat list's row click and its deferred refresh.
typealias ImageListClickListener = ImageListTwoClick

// The size list, used for both size orders.
typealias SizeDescListAdapter = SizeListAdapter
