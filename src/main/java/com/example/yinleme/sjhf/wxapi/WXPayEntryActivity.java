/*
 * Receives the outcome of a WeChat Pay request through the SDK's IWXAPI event handler, for the
 * intent that started the screen (in onStart) or a later one (in onNewIntent). On success it sets
 * App.isVip, posts EventBus events built from payment details in App's static fields, opens the
 * success screen and closes. Cancel and failure show a toast and close. Key presses are swallowed,
 * and onDestroy resets the shared pay amount.
 */
package com.example.yinleme.sjhf.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;
import com.example.yinleme.sjhf.activity.ui.activity.kt.PaySuccessActivity;
import com.example.yinleme.sjhf.base.BaseActivity;
import com.example.yinleme.sjhf.base.BasePresent;
import com.example.yinleme.sjhf.event.MainEvent;
import com.example.yinleme.sjhf.event.MyEvent;
import com.example.yinleme.sjhf.event.OpenVipEvent;
import com.example.yinleme.sjhf.event.OrderRecordEvent;
import com.example.yinleme.sjhf.utils.MyToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity<BasePresent> implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Set from each pay response's errCode, and stays -3 until one arrives.
     */
    private int StatusCode = -3;
    ImageView pay_result_back ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);


        pay_result_back = findViewById(R.id.pay_result_back);
        pay_result_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // api is only assigned here, so onNewIntent depends on onStart having run first.
        api = mApp.getMsgApi();
        api.handleIntent(getIntent(), this);
    }
    @Override
    protected BasePresent createPresenter() {
        return new BasePresent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, so a later onStart hands the newest intent to the SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Responses of any other type are ignored and leave the screen open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            StatusCode = baseResp.errCode;
            // In the SDK 0 means success and -2 means the user cancelled; any other code counts as
            // failure.
            if (baseResp.errCode==0){
                App.isVip = "1";
                // MyEvent is posted only when a login token exists.
                if (!TextUtils.isEmpty(App.getApp().getToken())){
                    EventBus.getDefault().post(new MyEvent("pay"));
                }
                EventBus.getDefault().post(new OpenVipEvent("exit"));
                EventBus.getDefault().post(new OrderRecordEvent("pay"));
                // These values are read from App's static fields at this moment. onDestroy zeroes
                // payMoney only after this has run.
                EventBus.getDefault().post(new MainEvent("updata", App.payMoney.toString()
                        , "wx", App.goodsId
                        , App.goodsName, App.goodsNumber));
                Intent intent = new Intent(this, PaySuccessActivity.class);
                startActivity(intent);
            }
            else if (baseResp.errCode==-2){
                MyToastUtils.showToast("取消支付");
            }
            else {
                MyToastUtils.showToast("支付失败!");
            }
            // Runs for all three outcomes of a pay response.
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming every key, back included, means only the back image or a pay response closes
        // the screen.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.payMoney = new BigDecimal(0);
    }
}
