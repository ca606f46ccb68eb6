/*
 * Runs the WeChat entry activity against the local StubServer. A cancelled answer finishes the
 * activity and logs nobody in; a granted one ends with a token and with the code stored on App.
 */
package com.example.yinleme.sjhf.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.activity.ui.activity.MainActivity;
import com.example.yinleme.sjhf.server.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The WeChat login entry hands the SDK's answer to the open screens, which log in with its code. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static SendAuth.Resp resp(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void grantedLoginLogsInThroughTheServerAndDeniedDoesNot() throws InterruptedException {
        StubServer.startForApp();
        // MainActivity is set up first so that a screen is open to take the answer.
        Robolectric.buildActivity(MainActivity.class).setup();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();

        entry.onResp(resp(BaseResp.ErrCode.ERR_USER_CANCEL, "denied"));
        assertTrue(entry.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs anything the cancel posted, and the token must still be empty afterwards.
        assertTrue(TextUtils.isEmpty(App.getApp().getToken()));

        entry.onResp(resp(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
        // The login reply comes from a background thread, so the loop idles and sleeps up to 1000
        // × 5 ms, about five seconds, until the success toast appears.
        for (int i = 0; i < 1000 && !"登录成功!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(TextUtils.isEmpty(App.getApp().getToken()));
        assertEquals("wx-code-1", App.wxCode);
    }
}
