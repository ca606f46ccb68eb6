/*
 * Shows the account deletion notice. The agreement link opens LookTextActivity with the title
 * "注销协议", which that screen compares to pick its body text. The confirm button opens
 * LogOutSuccessActivity and then finishes this screen, so the notice is no longer on the back
 * stack.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.utils.MyUtils

/**
 * 注销账号
 */
class LoginOutActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent = BasePresent()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_out)
        val param = findViewById<View>(R.id.layout_status_height).layoutParams
        param.height = MyUtils.getStatusBarHeight(this@LoginOutActivity)
        findViewById<ImageView>(R.id.activity_login_out_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.activity_login_out_xieyi).setOnClickListener {
            val intent = Intent(this@LoginOutActivity, LookTextActivity::class.java)
            // This string must match exactly the one LookTextActivity compares against; otherwise
            // the body text stays unset.
            intent.putExtra("title", "注销协议")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.activity_login_out_ok).setOnClickListener {
            val intent = Intent(this@LoginOutActivity, LogOutSuccessActivity::class.java)
            startActivity(intent)
            // Finishing here means closing the next screen returns to whatever was open before
            // this notice.
            finish()
        }
    }
}
