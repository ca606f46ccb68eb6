/*
 * About screen of the My tab: the app's name and its version.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.utils.MyUtils

class AboutActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent = BasePresent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // Sizes the spacer view to the status bar height so the content starts below the status
        // bar; this works only after setContentView has inflated the layout.
        findViewById<View>(R.id.layout_status_height).layoutParams.height = MyUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_about_back).setOnClickListener { finish() }
        // The version is read from this app's own package info with flags 0, and its versionName
        // is appended to the label.
        findViewById<TextView>(R.id.activity_about_version).text =
            "版本号：" + packageManager.getPackageInfo(packageName, 0).versionName
    }
}
