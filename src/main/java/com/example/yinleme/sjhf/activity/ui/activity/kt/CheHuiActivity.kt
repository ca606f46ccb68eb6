/*
 * Withdrawal of consent (My tab, XiaoMi channel): the button posts MainEvent("chehui"), on which
 * MainActivity signs out and closes, and this screen closes too.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.event.MainEvent
import com.example.yinleme.sjhf.utils.MyUtils

import org.greenrobot.eventbus.EventBus

class CheHuiActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent = BasePresent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_che_hui)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = MyUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_che_hui_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.activity_che_hui_ok).setOnClickListener {
            EventBus.getDefault().post(MainEvent("chehui"))
            finish()
        }
    }
}
