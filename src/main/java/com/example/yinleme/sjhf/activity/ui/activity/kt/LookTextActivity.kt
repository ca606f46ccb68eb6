/*
 * Shows a long fixed text chosen by the "title" extra. The extra is used as the heading and is
 * compared with three fixed strings to pick the string resource for the body. A title that matches
 * none of them leaves the body as the layout defines it.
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

/**
 * 查看大量文本页面
 */
class LookTextActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent = BasePresent()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_text)
        val param = findViewById<View>(R.id.layout_status_height).layoutParams
        param.height = MyUtils.getStatusBarHeight(this@LookTextActivity)
        findViewById<ImageView>(R.id.acitvity_look_text_back).setOnClickListener { finish() }
        // getStringExtra returns null when the caller sets no "title". In that case the heading
        // gets null and no branch below matches.
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.acitvity_look_text_title).text = title
        // The comparisons are exact string equality, so callers must pass one of these three
        // titles character for character.
        if (title == "用户协议") {
            findViewById<TextView>(R.id.acitvity_look_text_content).setText(getString(R.string.xieyi))
        } else if (title == "隐私政策") {
            findViewById<TextView>(R.id.acitvity_look_text_content).setText(getString(R.string.zhengce))
        }else if (title == "注销协议") {
            findViewById<TextView>(R.id.acitvity_look_text_content).setText(getString(R.string.logout))
        }
    }
}
