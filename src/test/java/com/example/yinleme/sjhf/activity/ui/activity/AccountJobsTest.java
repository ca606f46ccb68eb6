/*
 * Each test starts MainActivity in Robolectric against StubServer and reads or changes the
 * server's state object directly: users, SMS codes, version, devices and the offline flag. Replies
 * arrive from other threads, so until and untilToast keep advancing the main looper and sleeping
 * until a condition holds, failing after 1000 rounds. setUp gives every test a new device id and
 * phone number and resets App's static login fields; tearDown brings the server back online and
 * destroys the activity. The tests follow the requests MainActivity makes on start and resume.
 */
package com.example.yinleme.sjhf.activity.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;
import com.example.yinleme.sjhf.server.StubServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs as MainActivity joins them, against the server stand-in: guest login on start,
 * the login and bind dialogs, the saved login on the next start, the update check, and the
 * server's refusals and a network failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The running server's own state, so changes made here take effect in its next reply.
     */
    private StubServer.State server;
    private App app;
    /**
     * Kept so tearDown can destroy the activity; start() replaces it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * A random 11-digit number starting with 139, so a test doesn't hit users registered by
     * earlier tests: 0.01234567 gives "13901234567".
     */
    private String phone;

    @Before
    public void setUp() {
        StubServer.startForApp();
        server = StubServer.state();
        server.offline = false;
        app = App.getApp();
        // A new device id per test, so the server has no account for it yet.
        app.setImei("dev-" + UUID.randomUUID());
        phone = "139" + String.format("%08d", (int) (Math.random() * 1e8));
        // App's statics outlive one test in Robolectric's sandbox; a new process starts with these
        App.isExit = false;
        App.isVip = "0";
        App.name = "";
        App.mobile = "";
        App.wechat = 0;
        App.vipTimeText = "您尚不是会员";
    }

    @After
    public void tearDown() {
        server.offline = false;
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void startLogsInAsGuestAndMyTabShowsNonMember() throws Exception {
        MainActivity a = start();
        // Guest login runs in the background; only its device token shows that it finished.
        until("device token", () -> !app.getDeviceToken().isEmpty());
        StubServer.User guest = server.userByToken(app.getDeviceToken());
        assertTrue(guest.guest);
        assertEquals(app.getImei(), guest.deviceId);
        // A guest login fills only the device token; the user token stays empty.
        assertEquals("", app.getToken());

        a.findViewById(R.id.main_my).performClick();
        idle();
        assertEquals("登录/注册", text(a, R.id.fragment_my_name));
        assertEquals("您尚不是会员", text(a, R.id.fragment_my_time));
    }

    @Test
    public void loginDialogRefusesWrongPhoneAndCodeThenLogsInAndTheNextStartKeepsIt() throws Exception {
        MainActivity a = start();
        until("device token", () -> !app.getDeviceToken().isEmpty());
        a.findViewById(R.id.main_my).performClick();
        idle();
        a.findViewById(R.id.fragment_my_infor_layout).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, login.findViewById(R.id.dialog_login_layout1_close).getVisibility());
        login.findViewById(R.id.dialog_login_layout1_phone).performClick();

        // The number with its first digit changed to 2 is refused before any request, so the toast
        // is checked at once without waiting.
        type(login, R.id.dialog_login_layout2_phone, "2" + phone.substring(1));
        login.findViewById(R.id.dialog_login_layout2_getcode).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.dialog_login_layout2_phone, phone);
        login.findViewById(R.id.dialog_login_layout2_getcode).performClick();
        untilToast("验证码已发送");
        // The code the server recorded for this number under "register".
        String code = server.smsCode("register", phone);
        assertNotNull(code);
        assertTrue(((TextView) login.findViewById(R.id.dialog_login_layout2_getcode)).getText().toString().endsWith("秒后获取"));

        // A code that surely differs from the real one.
        type(login, R.id.dialog_login_layout2_code, code.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.dialog_login_layout2_login).performClick();
        untilToast("验证码不正确");
        assertEquals("", app.getToken());

        type(login, R.id.dialog_login_layout2_code, code);
        login.findViewById(R.id.dialog_login_layout2_login).performClick();
        untilToast("登录成功!");
        assertFalse(login.isShowing());
        String token = app.getToken();
        StubServer.User user = server.userByToken(token);
        assertEquals(phone, user.mobile);
        // The login is saved under "token", which the next start reads.
        assertEquals(token, SPUtils.getInstance().getString("token"));
        assertEquals(user.nickname, text(a, R.id.fragment_my_name));
        assertEquals("您尚不是会员", text(a, R.id.fragment_my_time));

        // the next start: nothing in memory, the saved token restores the login
        controller.pause().stop().destroy();
        // Clears the login in memory so only the saved one can restore it.
        app.setToken("");
        app.setDeviceToken("");
        App.name = "";
        start();
        until("profile of the saved login", () -> user.nickname.equals(App.name));
        assertEquals(token, app.getToken());
        assertEquals(phone, App.mobile);
        // A restored login skips the guest login, so no device token is fetched.
        assertEquals("", app.getDeviceToken());
    }

    @Test
    public void memberGuestBindsPhoneAndItsDeviceThenNeedsLogin() throws Exception {
        start();
        until("device token", () -> !app.getDeviceToken().isEmpty());
        StubServer.User guest = server.userByToken(app.getDeviceToken());
        guest.isvip = "1";   // membership is set by test code alone

        // back to the screen with no token in memory: guest login, then the member guest must bind
        app.setDeviceToken("");
        // With the device token cleared, resuming runs the guest login again.
        controller.pause().resume();
        // The bind dialog is known by its OK button.
        until("bind dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bind_ok) != null);
        Dialog bind = ShadowDialog.getLatestDialog();
        type(bind, R.id.dialog_bind_layout2_phone, phone);
        bind.findViewById(R.id.dialog_bind_layout2_getcode).performClick();
        untilToast("验证码已发送");
        type(bind, R.id.dialog_bind_layout2_code, server.smsCode("bind", phone));
        bind.findViewById(R.id.dialog_bind_ok).performClick();
        until("login dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_layout1_close) != null);
        assertFalse(bind.isShowing());
        Dialog login = ShadowDialog.getLatestDialog();
        // After binding the login dialog has no close button, so it can't be dismissed.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.dialog_login_layout1_close).getVisibility());
        // The server changed the same user object in place.
        assertEquals(phone, guest.mobile);
        assertFalse(guest.guest);

        // the device now belongs to a registered user: the guest login is refused, the login dialog shows
        login.dismiss();
        // Clears the token again so the next resume tries the guest login.
        app.setDeviceToken("");
        controller.pause().resume();
        until("login dialog again", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_layout1_close) != null);
        // The refused guest login leaves no device token.
        assertEquals("", app.getDeviceToken());
    }

    @Test
    public void updateCheckSaysLatestThenDownloadsANewerOneAndChecksItBeforeInstall() throws Exception {
        MainActivity a = start();
        // storage granted (as onRequestPermissionsResult records it, without the X5 set-up that goes on the net)
        a.isQuanXian = true;
        a.findViewById(R.id.main_my).performClick();
        idle();
        a.findViewById(R.id.fragment_my_updata).performClick();
        untilToast("当前已经是最新版本!");

        // The version object is the server's own; the test raises it and puts it back in finally.
        StubServer.Version v = server.version;
        int oldCode = v.version_code;
        String oldName = v.version_name;
        // A file under the name the app gives to the download of the newer version code, holding
        // bytes whose MD5 can't match the server's.
        File apk = new File(App.APK_DOWN_PATH + "zzds" + (oldCode + 1) + ".apk");
        try {
            v.version_code = oldCode + 1;
            v.version_name = "9.9";
            apk.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(apk)) {
                out.write("an older download".getBytes("UTF-8"));
            }
            a.findViewById(R.id.fragment_my_updata).performClick();
            until("update dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_updata_ok) != null);
            Dialog up = ShadowDialog.getLatestDialog();
            assertFalse(apk.exists());                     // its MD5 didn't match: deleted
            assertEquals("V9.9", text(up, R.id.dialog_updata_version));
            // The button isn't in its install state, since no good file is there.
            assertNotEquals("开始安装", text(up, R.id.dialog_updata_ok));

            // Robolectric starts no services: bind the downloader's service as the system would
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                    Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                            .onBind(new Intent()));
            // Starts the real download through the bound service.
            up.findViewById(R.id.dialog_updata_ok).performClick();
            // downloaded with the server's MD5, then refused: not signed as this app
            untilToast("APK文件签名校验失败!");
            // The download reached 100 before the signature check refused the file.
            assertEquals(100, ((ProgressBar) up.findViewById(R.id.dialog_updata_progressbar)).getProgress());
            assertEquals("开始安装", text(up, R.id.dialog_updata_ok));
            assertFalse(apk.exists());
            assertFalse(up.isShowing());
        } finally {
            // Restores the shared version and removes the file, so other tests see the first
            // state.
            v.version_code = oldCode;
            v.version_name = oldName;
            apk.delete();
        }
    }

    @Test
    public void networkFailureLeavesNoGuestTokenAndTheNextResumeRetries() throws Exception {
        // While offline the server fails every request.
        server.offline = true;
        start();
        // 200 rounds give 2 s of looper time and about 1 s of real time; there is no toast or
        // field to wait for, so the test just lets the failed request finish.
        for (int i = 0; i < 200; i++) idle();
        assertEquals("", app.getDeviceToken());
        // The failed request left no device on the server.
        assertFalse(server.devices.containsKey(app.getImei()));

        server.offline = false;
        // Resuming retries the guest login now that the server is back online.
        controller.pause().resume();
        until("device token", () -> !app.getDeviceToken().isEmpty());
        assertEquals(app.getImei(), server.userByToken(app.getDeviceToken()).deviceId);
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static void idle() throws InterruptedException {
        // the clock moves too: the downloader posts its progress with a delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(5);
    }

    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        // Gives at least 10 s of looper time and about 5 s of sleep before failing.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) return;
        }
        fail("timed out waiting for " + what);
    }

    private static void untilToast(String text) throws InterruptedException {
        // Only the latest toast is checked, so a later toast hides the one awaited.
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sets the field as typing would, for code that reads its text.
     */
    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Same as the Dialog version, for views of the activity.
     */
    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
