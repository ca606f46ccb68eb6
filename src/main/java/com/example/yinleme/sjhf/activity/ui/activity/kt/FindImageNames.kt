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

// The MediaStore scan with its count update and newest-first order.
internal typealias CheckFileTask3 = CheckFileRunnable
internal typealias NumberUpdateRunnable = CheckFileTask3Update
internal typealias FileDateComparator = CheckFileTask3ModifiedTimeComparator
