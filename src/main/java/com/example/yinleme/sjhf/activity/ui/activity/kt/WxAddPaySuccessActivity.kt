/*
 * Shows a completion screen with two actions: the back arrow finishes the activity, and the save
 * button hands the activity_wx_add_pay_success_image view to MyUtils.saveImageViewPath.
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

class WxAddPaySuccessActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_add_pay_success)
        // The spacer's params are changed in place before the first layout, so the new height
        // applies without a setLayoutParams call.
        val layoutParams = findViewById<View>(R.id.layout_status_height).getLayoutParams()
        layoutParams.height = MyUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_wx_add_pay_success_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.activity_wx_add_pay_success_save).setOnClickListener {
            MyUtils.saveImageViewPath(findViewById<ImageView>(R.id.activity_wx_add_pay_success_image));
        }
    }

}
