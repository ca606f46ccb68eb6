/*
 * Binds a phone to the signed-in account: an SMS code of type "bind" (index/sendsms), then
 * user/bind. PersonalInforActivity starts it for result 10002; a bind returns RESULT_OK with the
 * "phone" extra.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.BaseSocketBean
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BindPhoneActivity : BaseActivity<BasePresent>() {
    override fun createPresenter(): BasePresent = BasePresent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = MyUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_bind_phone_back).setOnClickListener { finish() }
        // The two fields are kept as views, and their text is read at click time, so each click
        // sees what is currently typed.
        val phone = findViewById<EditText>(R.id.activity_bind_phone_phone)
        val code = findViewById<EditText>(R.id.activity_bind_phone_code)
        findViewById<TextView>(R.id.activity_bind_phone_getcode).setOnClickListener {
            // String.matches needs the whole text to match App.REGEX_MOBILE, so a valid number
            // with extra characters is rejected.
            if (!phone.text.toString().matches(Regex(App.REGEX_MOBILE))) {
                MyToastUtils.showToast("请输入正确手机号")
            } else {
                // The request type "bind" is sent with the number. onErrorReturn turns a failure
                // into an empty BaseSocketBean that still reaches the toast in doOnNext, instead
                // of ending the stream with an error.
                ApiManage.getApi().getCode(phone.text.toString(), "bind")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn { BaseSocketBean() }
                    .doOnNext { MyToastUtils.showToast(it.msg) }
                    .subscribe()
            }
        }
        findViewById<TextView>(R.id.activity_bind_phone_ok).setOnClickListener {
            // The phone is checked before the code, so a bad number is reported even when the code
            // is empty.
            if (!phone.text.toString().matches(Regex(App.REGEX_MOBILE))) {
                MyToastUtils.showToast("请输入正确手机号")
            } else if (code.text.toString().isEmpty()) {
                MyToastUtils.showToast("请输入验证码")
            } else {
                // The loading dialog is shown here and dismissed only inside bindPhone, on either
                // a response or an error.
                showDialog()
                bindPhone(phone.text.toString(), code.text.toString())
            }
        }
    }

    fun bindPhone(mobile: String, code: String) {
        ApiManage.getApi().bindPhone(mobile, code)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                dismissDialog()
                // Code 1 is success. App.mobile is updated, and the number goes back as the
                // "phone" extra with RESULT_OK before the screen closes.
                if (it.code == 1) {
                    App.mobile = mobile
                    setResult(Activity.RESULT_OK, Intent().putExtra("phone", mobile))
                    finish()
                } else {
                    MyToastUtils.showToast(it.msg)
                }
            }
            .doOnError {
                dismissDialog()
                MyToastUtils.showToast("服务异常!")
            }
            .onErrorReturn { BaseSocketBean() }
            .subscribe()
    }
}
