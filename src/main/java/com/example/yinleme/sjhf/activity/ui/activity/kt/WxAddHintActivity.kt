/*
 * Reads the WXID from the "id" extra and at once asks the server for a QR code for it. A reply
 * with code 1 and a non-empty qrcode is forwarded to WxAddPayActivity as "data" and this screen
 * closes. The request is held in a CompositeDisposable made in onCreate and cleared in onDestroy,
 * so a late reply is dropped after the screen is gone.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle

import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.base.BaseActivity
import com.example.yinleme.sjhf.base.BasePresent
import com.example.yinleme.sjhf.bean.WXIDBean
import com.example.yinleme.sjhf.retrofitService.ApiManage
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.example.yinleme.sjhf.utils.MyUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_wx_add_hint.*

class WxAddHintActivity : BaseActivity<BasePresent>(){

    var mCompositeDisposable: CompositeDisposable? =null

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_add_hint)
        var layoutParams=layout_status_height.layoutParams
        layoutParams.height= MyUtils.getStatusBarHeight(this)
        // Must be set before getCode, because the request reads id when it is built.
        id=intent.getStringExtra("id")
        mCompositeDisposable= CompositeDisposable()
        activity_wx_add_hint_back.setOnClickListener {
            finish()
        }
        getCode()
    }

    var id=""
    fun getCode(){
        var codeRequest: Observable<WXIDBean> =
            ApiManage.getApi().getWxID(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if(it!=null){
                        // Code 1 with a missing or empty qrcode shows a toast and closes; any
                        // other code shows the server's msg and leaves the screen open.
                        if(it.code==1){
                            if(it.data!=null&&it.data.qrcode.length>0){
                                var intent=Intent(this,WxAddPayActivity::class.java)
                                intent.putExtra("data",it.data.qrcode)
                                startActivity(intent)
                                finish()
                            }else{
                                MyToastUtils.showToast("生成二维码失败!")
                                finish()
                            }
                        }else{
                            MyToastUtils.showToast(it.msg)
                        }
                    }else{
                        MyToastUtils.showToast("服务异常!")
                    }
                }
                .doOnError {
                    MyToastUtils.showToast("服务异常!")
                }
                .onErrorReturn {
                    WXIDBean()
                }
        // subscribe starts the request, and its Disposable is tracked so onDestroy can cancel it.
        mCompositeDisposable?.add(codeRequest.subscribe())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending request keeps doOnNext from starting WxAddPayActivity after this
        // screen is destroyed.
        mCompositeDisposable?.clear()
    }
}
