package com.example.yinleme.sjhf.activity.ui.activity.kt

/**
 * Owner of the flat image grid (ImageListAdapterTwo): the screen whose lists and views it updates.
 */
class ImageSelectPopup(val activity: FindImageActivity)
