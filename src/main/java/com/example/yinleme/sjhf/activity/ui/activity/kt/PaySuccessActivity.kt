/*
 * Shows the screen reached after a successful payment. The back icon only closes the screen. The
 * order button opens OrderActivity and closes this screen, so this screen is not shown again when
 * going back from the order list.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.utils.MyUtils
import com.hjq.shape.view.ShapeTextView

class PaySuccessActivity : BaseActivity<BasePresent>() {

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        //设置状态栏高度
        val layoutStatusHeightLp = findViewById<View>(R.id.layout_status_height).layoutParams
        // Sizes the top spacer view to the status bar height.
        layoutStatusHeightLp.height = MyUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_pay_success_back)
            .setOnClickListener {
                finish()
            }
        findViewById<ShapeTextView>(R.id.activity_pay_success_order)
            .setOnClickListener {
                startActivity(Intent(this, OrderActivity::class.java))
                // Called after startActivity, so this screen leaves the back stack once
                // OrderActivity opens.
                finish()
            }
    }
}
