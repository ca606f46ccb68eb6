/*
 * Customer service screen of the My tab: the service QQ and a button that opens the QQ chat with
 * it, the same link as the home tab's service entry.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils

class CustomerServiceActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent = BasePresent()

    val qq = "123456789"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_service)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = MyUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_customer_service_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.activity_customer_service_qq).text = "客服QQ：" + qq
        findViewById<TextView>(R.id.activity_customer_service_chat).setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)))
            } catch (e: Exception) {
                MyToastUtils.showToast("您还没有安装QQ!")
            }
        }
    }
}
