/*
 * Robolectric tests of the My tab's account screens, run against StubServer through the static
 * helpers of AccountTestSupport. Each test resets the app, logs in a named user where needed, and
 * opens screens directly or from the intents that clicks start. Tests read and change the server's
 * state directly to force failures and check results: the offline flag, the users map, the logoffs
 * and feedback lists, and the issued SMS codes. tearDown closes every opened screen after each
 * test, whether it passed or failed.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt;

import static com.example.yinleme.sjhf.activity.ui.activity.kt.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;
import com.example.yinleme.sjhf.activity.ui.activity.MainActivity;
import com.example.yinleme.sjhf.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Issue 10: the account screens of the My tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private App app;
    /**
     * The server's live state; tests change its offline flag and read what it recorded.
     */
    private StubServer.State server;

    @Before
    public void setUp() {
        // The reset runs first, so app and server are read after it.
        resetApp();
        app = App.getApp();
        server = StubServer.state();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Waits until the header shows the logged-in name, because the profile loads asynchronously.
     * It then drains the started intents so a later started() call sees only intents from the
     * test's own clicks.
     */
    private MainActivity myTab(String name) {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.main_my);
        until("My tab " + name, () -> name.equals(text(main, R.id.fragment_my_name)));
        drainStarted();
        return main;
    }

    /**
     * Opens the personal info screen directly with name, an empty head and phone extras; a phone
     * of "" is the not-yet-bound case.
     */
    private PersonalInforActivity personal(String name, String phone) {
        Intent i = new Intent(app, PersonalInforActivity.class).putExtra("name", name).putExtra("head", "").putExtra("phone", phone);
        return open(PersonalInforActivity.class, i);
    }

    @Test
    public void myTabHeaderOpensPersonalInfoAndTheEntriesOpenTheirScreens() {
        login("小明");
        MainActivity main = myTab("小明");
        assertEquals("您尚不是会员", text(main, R.id.fragment_my_time));
        // The withdraw-consent entry is hidden on the default channel; the channel test below
        // shows it visible on "xiaomi".
        assertEquals(View.GONE, visibility(main, R.id.fragment_my_chehui));

        click(main, R.id.fragment_my_infor_layout);
        // started() yields the intent the header click launched, which is then opened as a real
        // activity.
        PersonalInforActivity p = open(PersonalInforActivity.class, started(PersonalInforActivity.class));
        assertEquals("小明", text(p, R.id.activity_personal_infor_name));
        assertEquals("绑定手机", text(p, R.id.activity_personal_infor_phone_text));

        click(main, R.id.fragment_my_feedback);
        started(FeebBackActivity.class);
        click(main, R.id.fragment_my_guanyu);
        AboutActivity about = open(AboutActivity.class, started(AboutActivity.class));
        assertEquals("版本号：1.0", text(about, R.id.activity_about_version));
        click(main, R.id.fragment_my_kefu);
        started(CustomerServiceActivity.class);
    }

    @Test
    public void myTabRequestsEndWithItsView() throws InterruptedException {
        login("小周");
        MainActivity main = myTab("小周");
        click(main, R.id.main_shouye);
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        ShadowToast.reset();
        try {
            // While the test holds the server's monitor, the server cannot answer. The screens
            // therefore close before the profile and version replies arrive.
            synchronized (server) {            // the server answers only after the screen is gone
                click(main, R.id.main_my);     // shown again: profile and version requests
                closeAll();
            }
            // Idles for about one second in total so the delayed replies can arrive and be handled
            // after the views are gone.
            for (int i = 0; i < 100; i++) {
                idle();
                Thread.sleep(10);
            }
            // Passes only if no Rx error reached the collecting handler and no toast was shown for
            // the late replies.
            assertEquals("[]", errors.toString());
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void personalInfoBindsAPhoneThenSignsOut() {
        StubServer.User u = login("小红");
        MainActivity main = myTab("小红");
        PersonalInforActivity p = personal("小红", "");
        click(p, R.id.activity_personal_infor_phone);
        ShadowActivity.IntentForResult forResult = shadowOf(p).getNextStartedActivityForResult();
        // The phone-binding screen is started for a result with request code 10002.
        assertEquals(10002, forResult.requestCode);
        BindPhoneActivity b = open(BindPhoneActivity.class, forResult.intent);

        // A random 8-digit suffix after 137 gives a fresh 11-digit number on each run, such as
        // 13700000042.
        String phone = "137" + String.format("%08d", new java.util.Random().nextInt(100000000));
        type(b, R.id.activity_bind_phone_phone, "1234");
        click(b, R.id.activity_bind_phone_getcode);
        // A four-digit number is rejected with a toast.
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(b, R.id.activity_bind_phone_phone, phone);
        click(b, R.id.activity_bind_phone_getcode);
        untilToast("验证码已发送");
        // Reads the code the server issued for the "bind" purpose and this number.
        String code = server.smsCode("bind", phone);
        // Picks a code that cannot equal the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(b, R.id.activity_bind_phone_code, code.equals("000000") ? "111111" : "000000");
        click(b, R.id.activity_bind_phone_ok);
        untilToast("验证码不正确");
        assertFalse(b.isFinishing());
        type(b, R.id.activity_bind_phone_code, code);
        click(b, R.id.activity_bind_phone_ok);
        until("bound", b::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        // The result is handed to the personal screen by hand, with the request's intent and the
        // binder's result intent.
        shadowOf(p).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(b).getResultIntent());
        assertEquals(phone, text(p, R.id.activity_personal_infor_phone_text));
        // The server-side user record now holds the bound number.
        assertEquals(phone, u.mobile);

        // Stores the token in SPUtils so the test can check that signing out also clears the
        // stored copy.
        SPUtils.getInstance().put("token", app.getToken());
        click(p, R.id.activity_personal_infor_exit);
        assertTrue(p.isFinishing());
        assertEquals("", app.getToken());
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertTrue(App.isExit);
        assertEquals("登录/注册", text(main, R.id.fragment_my_name));
    }

    @Test
    public void accountDeletionSendsTheReasonsThenClearsTheLoginAndClosesTheScreensBehind() {
        StubServer.User u = login("小刚");
        PersonalInforActivity p = personal("小刚", "");
        click(p, R.id.activity_personal_infor_zhuxiao);
        LoginOutActivity notice = open(LoginOutActivity.class, started(LoginOutActivity.class));
        click(notice, R.id.activity_login_out_xieyi);
        assertEquals("注销协议", started(LookTextActivity.class).getStringExtra("title"));
        click(notice, R.id.activity_login_out_ok);
        assertTrue(notice.isFinishing());
        LogOutSuccessActivity d = open(LogOutSuccessActivity.class, started(LogOutSuccessActivity.class));

        // The deletion screen lists five reasons.
        assertEquals(5, rows(d, R.id.activity_logout_success_rv));
        row(d, R.id.activity_logout_success_rv, 2).performClick();
        TextView chip = row(d, R.id.activity_logout_success_rv, 2).findViewById(R.id.item_logout_select_text);
        assertEquals("不经常使用", chip.getText().toString());
        // A selected reason's text turns to the opaque colour 0xFF117EE5.
        assertEquals(0xFF117EE5, chip.getCurrentTextColor());
        // Row 4 toggles the free-text box. Deselecting it hides the box and clears the typed text,
        // so only the text typed after reselecting is sent.
        row(d, R.id.activity_logout_success_rv, 4).performClick();
        assertEquals(View.VISIBLE, visibility(d, R.id.activity_logout_success_edittext));
        type(d, R.id.activity_logout_success_edittext, "不需要了");
        row(d, R.id.activity_logout_success_rv, 4).performClick();
        assertEquals(View.GONE, visibility(d, R.id.activity_logout_success_edittext));
        assertEquals("", text(d, R.id.activity_logout_success_edittext));
        row(d, R.id.activity_logout_success_rv, 4).performClick();
        type(d, R.id.activity_logout_success_edittext, "换手机了");

        server.offline = true;
        click(d, R.id.activity_logout_success_tijiao);
        // Offline, the progress dialog closes with the service-error toast, the done view stays
        // hidden and the login is kept.
        until("no answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("服务异常!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(d, R.id.activity_logout_success_logout));
        assertFalse(app.getToken().isEmpty());

        server.offline = false;
        click(d, R.id.activity_logout_success_tijiao);
        until("done view", () -> visibility(d, R.id.activity_logout_success_logout) == View.VISIBLE);
        assertEquals(View.GONE, visibility(d, R.id.activity_logout_success_no_logout));
        Map<String, Object> last = server.logoffs.get(server.logoffs.size() - 1);
        assertEquals(u.user_id, last.get("user_id"));
        // The remark joins the selected reason's text and the typed text with a comma; row 4's own
        // label is not part of it.
        assertEquals("不经常使用,换手机了", last.get("remark"));
        // The server removed the user and the app dropped its token.
        assertNull(server.users.get(u.user_id));
        assertEquals("", app.getToken());
        assertTrue(p.isFinishing());
        // Back is ignored on the done view; only the close button finishes it.
        d.onBackPressed();
        assertFalse(d.isFinishing());
        click(d, R.id.activity_logout_success_close);
        assertTrue(d.isFinishing());
    }

    @Test
    public void feedbackCountsRefusesEmptyTextAndTheServersRefusalThenSubmits() {
        StubServer.User u = login("小李");
        FeebBackActivity f = open(FeebBackActivity.class, null);
        // An empty box is refused with a toast before any request.
        click(f, R.id.activity_feeb_back_ok);
        assertEquals("请输入要反馈的问题!", ShadowToast.getTextOfLatestToast());
        type(f, R.id.activity_feeb_back_edit, "   ");
        // Whitespace counts toward the length: three spaces show "3/500". The server then refuses
        // the text and the screen stays open.
        assertEquals("3/500", text(f, R.id.activity_feeb_back_text));
        click(f, R.id.activity_feeb_back_ok);
        untilToast("反馈内容为空");
        assertFalse(f.isFinishing());

        type(f, R.id.activity_feeb_back_edit, "扫描太慢");
        // The count is per character, so the four Chinese characters give "4/500".
        assertEquals("4/500", text(f, R.id.activity_feeb_back_text));
        server.offline = true;
        click(f, R.id.activity_feeb_back_ok);
        untilToast("服务异常!");
        server.offline = false;
        click(f, R.id.activity_feeb_back_ok);
        untilToast("提交成功!");
        assertTrue(f.isFinishing());
        Map<String, Object> last = server.feedback.get(server.feedback.size() - 1);
        assertEquals("扫描太慢", last.get("content"));
        assertEquals(u.user_id, last.get("user_id"));
    }

    @Test
    public void lookTextShowsTheTextOfEachTitle() {
        // Each pair is a title and the name of the string resource expected as its content;
        // getIdentifier looks the name up at run time.
        String[][] texts = {{"用户协议", "xieyi"}, {"隐私政策", "zhengce"}, {"注销协议", "logout"}};
        for (String[] t : texts) {
            LookTextActivity a = open(LookTextActivity.class, new Intent(app, LookTextActivity.class).putExtra("title", t[0]));
            assertEquals(t[0], text(a, R.id.acitvity_look_text_title));
            int res = app.getResources().getIdentifier(t[1], "string", app.getPackageName());
            assertEquals(app.getString(res), text(a, R.id.acitvity_look_text_content));
            assertTrue(text(a, R.id.acitvity_look_text_content).startsWith(t[0]));
        }
    }

    @Test
    public void customerServiceOpensTheQqChatOrSaysQqIsMissing() {
        CustomerServiceActivity kefu = open(CustomerServiceActivity.class, null);
        click(kefu, R.id.activity_customer_service_chat);
        // The chat intent carries this URI as its data, and the home tab's entry below starts the
        // same one.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", shadowOf(app).getNextStartedActivity().getDataString());
        MainActivity main = open(MainActivity.class, null);
        drainStarted();
        click(main, R.id.fragment_home_kefu);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", shadowOf(app).getNextStartedActivity().getDataString());

        // With checkActivities(true), startActivity throws ActivityNotFoundException for an intent
        // no installed activity handles, so both entries fall back to the missing-QQ toast.
        shadowOf(app).checkActivities(true);
        click(kefu, R.id.activity_customer_service_chat);
        assertEquals("您还没有安装QQ!", ShadowToast.getTextOfLatestToast());
        // Reset so the second assertion sees only the home entry's toast.
        ShadowToast.reset();
        click(main, R.id.fragment_home_kefu);
        assertEquals("您还没有安装QQ!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawingConsentOnTheXiaomiChannelSignsOutAndClosesTheApp() {
        // The channel is set before the My tab opens so the withdraw entry is shown.
        app.setAppChannel("xiaomi");
        login("小王");
        SPUtils.getInstance().put("token", app.getToken());
        MainActivity main = myTab("小王");
        assertEquals(View.VISIBLE, visibility(main, R.id.fragment_my_chehui));
        click(main, R.id.fragment_my_chehui);
        CheHuiActivity c = open(CheHuiActivity.class, started(CheHuiActivity.class));
        click(c, R.id.activity_che_hui_ok);
        assertTrue(c.isFinishing());
        // Confirming closes both the withdraw screen and MainActivity behind it, signs out and
        // clears the stored token.
        assertTrue(main.isFinishing());
        assertEquals("", app.getToken());
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertTrue(App.isExit);
    }

    @Test
    public void weChatButtonsOfTheLoginAndBindDialogsSayWeChatIsMissing() {
        MainActivity main = open(MainActivity.class, null);
        main.showLoginDialog("2");
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.dialog_login_layout1_wx).performClick();
        assertEquals("您还未安装微信客户端!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        main.showBindDialog("1");
        Dialog bind = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.dialog_bind_wx).performClick();
        // The first click switches the bind dialog to its WeChat panel; the second presses that
        // panel's button.
        bind.findViewById(R.id.dialog_bind_wx_btn).performClick();
        assertEquals("您还未安装微信客户端!", ShadowToast.getTextOfLatestToast());
        // No login results from either button.
        assertTrue(app.getToken().isEmpty());
    }
}
