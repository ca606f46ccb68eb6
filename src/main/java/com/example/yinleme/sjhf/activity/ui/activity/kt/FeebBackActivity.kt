/*
 * Drives a feedback screen where the user types text, sees a live character counter against 500,
 * and submits it to the feedback API. Submission runs off the main thread and delivers its result
 * on the main thread. A loading dialog is shown before the request and closed in the result
 * handlers. A response code of 1 closes the screen; any other outcome shows a toast and keeps the
 * screen open.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.BaseSocketBean
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeebBackActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feeb_back)
        // Sizes the spacer view to the status bar height so the layout starts below the status
        // bar.
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            MyUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_feeb_back_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.activity_feeb_back_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // The counter is rebuilt after every edit, so typing 12 characters shows "12/500". The
            // highlight colour appears only at exactly 500; this watcher does not cap the length
            // itself.
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.activity_feeb_back_text).text =
                    "${s.length}/500"
                if (s.length == 500) {
                    findViewById<TextView>(R.id.activity_feeb_back_text).setTextColor(
                        Color.parseColor("#FB464C")
                    )
                } else {
                    //默认颜色
                    findViewById<TextView>(R.id.activity_feeb_back_text).setTextColor(
                        Color.parseColor("#24202020")
                    )

                }
            }

        })
        findViewById<TextView>(R.id.activity_feeb_back_ok).setOnClickListener {
            // Only completely empty input is rejected, so text made only of spaces is still
            // submitted.
            if (findViewById<EditText>(R.id.activity_feeb_back_edit).text.toString().length == 0) {
                MyToastUtils.showToast("请输入要反馈的问题!")
            } else {
                // The dialog must be shown before the request, because the handlers in tijiao
                // always dismiss it.
                showDialog()
                tijiao()
            }
        }
    }

    fun tijiao() {
        ApiManage.getApi()
            .feedback(findViewById<EditText>(R.id.activity_feeb_back_edit).text.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext({
                dismissDialog()
                if (it != null) {
                    // Code 1 is the only success case; any other code shows the server's msg
                    // instead.
                    if (it.code == 1) {
                        MyToastUtils.showToast("提交成功!")
                        finish()
                    } else {
                        MyToastUtils.showToast(it.msg)
                    }
                } else {
                    MyToastUtils.showToast("提交失败!")
                }
            })
            .doOnError({
                dismissDialog()
                MyToastUtils.showToast("服务异常!")

            })
            .onErrorReturn {
                // After doOnError has shown the failure, it is replaced with a default bean, so
                // subscribe() gets no error.
                BaseSocketBean()
            }
            .subscribe()
    }
}
