package com.example.yinleme.sjhf.activity.ui.activity.kt

/*
 * The image pieces name one another under several names. Each name below points at the class that
 * holds that job, so the callers meet the pieces as they are written.
 */

// The grouped-list handler, which some pieces call by its earlier extracted name.
typealias FindImageActivityHandler1 = FindImageHandler

// Day-group adapters and their span lookups, used by FindImageHandler for messages 4 and 3.
typealias ImageGroupAdapter = FindImageActivityHandler1HandleMessage5
typealias ImageGroupSpanLookup = FindImageActivityHandler1HandleMessage6
typealias ImageTitleAdapter = ImageListAdapter
typealias ImageTitleSpanLookup = ImageSpanSizeLookup

// The folder rows and their open/close click.
typealias FindImageActivityHandler1HandleMessage7 = FolderAdapter
typealias FolderToggleListener = FindImageActivityHandler1HandleMessage7Convert1

// The flat list's row click and its deferred refresh.
typealias ImageListClickListener = ImageListTwoClick

// The size list, used for both size orders.
typealias SizeDescListAdapter = SizeListAdapter

// The MediaStore scan with its count update and newest-first order.
internal typealias CheckFileTask3 = CheckFileRunnable
internal typealias NumberUpdateRunnable = CheckFileTask3Update
internal typealias FileDateComparator = CheckFileTask3ModifiedTimeComparator
