/*
 * Shows the user's name, avatar and phone number taken from intent extras, and offers back,
 * sign-out, LoginOutActivity and phone binding. Signing out clears the token and user id in both
 * mApp and spUtils, resets the static App profile and membership fields, then posts
 * MyEvent("exit") on EventBus before finishing so listening screens can react. logOut does the
 * same reset only after the server answers with code 1. Phone binding goes through
 * BindPhoneActivity under request code 10002, and any PersonalInForEvent closes this screen.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html

import com.example.yinleme.sjhf.App
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.BaseSocketBean
import com.example.yinleme.sjhf.event.MyEvent
import com.example.yinleme.sjhf.event.PersonalInForEvent
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_personal_infor.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonalInforActivity : BaseActivity<BasePresent>(){

    /**
     * Only head and phone are filled from extras here; the name extra goes straight to its view.
     */
    var head=""
    var phone=""
    var name=""

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_infor)
        // Sizes the spacer view to the device's status bar height so the header sits below the
        // status bar.
        var layoutParams=layout_status_height.layoutParams
        layoutParams.height= MyUtils.getStatusBarHeight(this)
        activity_personal_infor_name.text=intent.getStringExtra("name")
        head=intent.getStringExtra("head")
        // R.drawable.head_default is passed as the fallback picture for the circular avatar.
        ImageLoadUtils.loadCircleCropImage(head,activity_personal_infor_head,R.drawable.head_default)
        phone=intent.getStringExtra("phone")
        // An empty phone shows a red bind-phone prompt instead, and the phone row's click handler
        // matches that same prompt text.
        if(phone.isNotEmpty())
        activity_personal_infor_phone_text.text=phone
        else
            activity_personal_infor_phone_text.text=Html.fromHtml("<font color=\"#FF5563\">绑定手机</font>")

        activity_personal_infor_back.setOnClickListener {
            finish()
        }
        // Local sign-out with no server call: session data in memory and preferences is wiped,
        // App.isExit is set true, and the exit event is broadcast.
        activity_personal_infor_exit.setOnClickListener {
            mApp.token=""
            mApp.userId="0"
            spUtils.put("token","")
            spUtils.put("userid","")

            App.isVip="0"
            App.vip_type="0"
            App.vip_times="0"
            App.free_times="0"
            App.name=""
            App.head=""
            App.vipTime=""
            App.vipTimeText="您尚不是会员"
            App.mobile=""
            App.wechat=0
            App.isExit=true
            App.isShouQuan=false
            // Posted after every field is reset, so subscribers already see the signed-out state.
            EventBus.getDefault().post(MyEvent("exit"))
            finish()
        }
        activity_personal_infor_zhuxiao.setOnClickListener {
            var intent= Intent(this,LoginOutActivity::class.java)
            startActivity(intent)
        }
        activity_personal_infor_phone.setOnClickListener {
            // Only offer binding while no phone number is shown
            if(activity_personal_infor_phone_text.text.toString()=="绑定手机")
            {
                // The result returns through onActivityResult under request code 10002.
                var intent= Intent(this,BindPhoneActivity::class.java)
                startActivityForResult(intent,10002)
            }
        }
    }

    /**
     * Sends mApp.token to the server on the io scheduler and handles the reply on the main thread.
     * A failure reaches doOnError's toast; onErrorReturn comes after it, so subscribe() gets an
     * empty BaseSocketBean instead of an error.
     */
    fun logOut(){
        ApiManage.getApi().logOut(mApp.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                dismissDialog()
                if(it!=null){
                    // Code 1 means the server accepted the sign-out; any other code shows the
                    // server's msg and keeps the screen open.
                    if(it.code==1){
                        mApp.token=""
                        mApp.userId="0"
                        spUtils.put("token","")
                        spUtils.put("userid","")

                        App.isVip="0"
                        App.vip_type="0"
                        App.vip_times="0"
                        App.free_times="0"
                        App.name=""
                        App.head=""
                        App.vipTime=""
                        App.vipTimeText="您尚不是会员"
                        App.mobile=""
                        // Unlike the exit button, this path also clears deviceToken but leaves
                        // App.wechat and App.isExit unchanged.
                        mApp.deviceToken=""
                        App.isShouQuan=false
                        EventBus.getDefault().post(MyEvent("exit"))
                        finish()
                    }else{
                        MyToastUtils.showToast(it.msg)
                    }
                }else{
                    MyToastUtils.showToast("服务异常!")
                }
            }
            .doOnError {
                dismissDialog()
                MyToastUtils.showToast("服务异常!")
            }
            .onErrorReturn {
                BaseSocketBean()
            }
            .subscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful bind under 10002 replaces the prompt with the returned "phone" extra,
        // after which the phone row no longer opens the binder.
        if(requestCode==10002&&resultCode== Activity.RESULT_OK){
            activity_personal_infor_phone_text.text=data?.getStringExtra("phone")
        }
    }

    /**
     * Runs on the main thread and closes this screen; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent( mainEvent: PersonalInForEvent){
        finish()
    }
}
