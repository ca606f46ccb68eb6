/*
 * Shows an image loaded from the "data" string extra and lets the user pick a payment channel,
 * which is kept in payType as "wechat" or "alipay". The back arrow does not leave directly. It
 * opens a confirmation dialog that is built once and reused, and whose buttons either finish the
 * activity or only close the dialog.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyUtils

class WxAddPayActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    /**
     * Starts as "wechat" and changes only when the radio group reports one of its two known button
     * ids; any other id leaves it as it was.
     */
    var payType = "wechat"
    var imageData = "";
    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_add_pay)
        val layoutParams = findViewById<View>(R.id.layout_status_height).getLayoutParams()
        layoutParams.height = MyUtils.getStatusBarHeight(this)
        // The launching Intent must supply a "data" string, because this property is non-null and
        // a missing extra fails at this assignment.
        imageData = intent.getStringExtra("data")
        ImageLoadUtils.loadImage(imageData, findViewById<ImageView>(R.id.activity_wx_add_pay_code), R.drawable.zhezhao1)
        findViewById<ImageView>(R.id.activity_wx_add_pay_back).setOnClickListener {
            showExitDialog()
        }
        findViewById<RadioGroup>(R.id.activity_wx_add_pay_layout).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.activity_wx_add_pay_weixin -> {
                    payType = "wechat"
                }
                R.id.activity_wx_add_pay_alipay -> {
                    payType = "alipay"
                }
            }
        }
        findViewById<TextView>(R.id.activity_wx_add_pay_pay).setOnClickListener {
            val intent = Intent(this@WxAddPayActivity, WxAddPaySuccessActivity::class.java)
            startActivity(intent)
            finish();
        }
        // LookTextActivity is started without finish(), so coming back from the agreement returns
        // to this screen with its state intact.
        findViewById<TextView>(R.id.activity_wx_add_pay_xieyi).setOnClickListener {
            val intent = Intent(this@WxAddPayActivity, LookTextActivity::class.java)
            intent.putExtra("title", "用户协议")
            startActivity(intent)
        }
        // Replaces the listener set above with one that does nothing
        findViewById<TextView>(R.id.activity_wx_add_pay_pay).setOnClickListener {
        }
    }

    /**
     * Null until the first back press; later calls reuse the same dialog instead of building a new
     * one.
     */
    var exitDlg: AlertDialog? = null;
    fun showExitDialog() {
        if (exitDlg == null) {
            exitDlg = AlertDialog.Builder(this).create()
        }
        // show() must run before setContentView on the window, since an AlertDialog installs its
        // own content when first shown and would overwrite the custom layout.
        exitDlg?.show()

        val window = exitDlg?.getWindow()!!
        window.setContentView(R.layout.dialog_exit_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        // Clearing these flags lets the dialog window take focus and work with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val dialog_exit_hint_cancel = window.findViewById<TextView>(R.id.dialog_exit_hint_cancel);
        val dialog_exit_hint_ok = window.findViewById<TextView>(R.id.dialog_exit_hint_ok);
        val dialog_exit_hint_text = window.findViewById<TextView>(R.id.dialog_exit_hint_text);
        dialog_exit_hint_text.text = getString(R.string.dialog_wxid_exit_text)
        // The cancel id holds the option that leaves and the ok id holds the option that stays;
        // the listeners below follow the text, not the id names.
        dialog_exit_hint_cancel.setText("放弃添加")
        dialog_exit_hint_ok.setText("再想想")
        dialog_exit_hint_cancel.setOnClickListener {
            exitDlg?.dismiss()
            finish();
        }
        dialog_exit_hint_ok.setOnClickListener {
            exitDlg?.dismiss()
        }
    }

}
