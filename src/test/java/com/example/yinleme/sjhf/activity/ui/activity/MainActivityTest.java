/*
 * Robolectric tests that run MainActivity against StubServer, which is started again before each
 * test, and check the home tab, tab switching, back-to-exit, the intents each home entry fires,
 * the My tab's login dialog, the update check and the SMS code countdown. Server replies come back
 * off the main thread, so the helpers idle the main looper and poll: waitFor for async results and
 * click for each tap. Tests that change the server's version or offline flag, or swap the Rx
 * computation scheduler, put them back in finally blocks so later tests start from the same state.
 */
package com.example.yinleme.sjhf.activity.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;
import com.example.yinleme.sjhf.activity.ui.fragment.kt.HomeFragment;
import com.example.yinleme.sjhf.activity.ui.fragment.kt.MyFragment;
import com.example.yinleme.sjhf.server.StubServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: home tab, bottom tabs, back key, home entries, the My tab's login header. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built fresh in setUp for every test; the helpers below read it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Started before the activity is built so the requests the activity makes while starting,
        // such as the guest login checked in the first test, reach it.
        StubServer.startForApp();
        // setup() takes the activity through creation to a resumed, visible state.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Runs the tasks queued on the main looper so far; without it, posted UI updates and replies
     * delivered to the main thread stay pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 1000 times, idling and sleeping 5 ms between checks, so about five seconds at
     * most. The final assert turns a timeout into a test failure instead of a silent pass.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the first attached fragment of the given type, or null when none is attached;
     * callers assert non-null before using it.
     */
    private Fragment fragment(Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    /**
     * Idles after the click so the handler's posted work has run before the caller asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void startsOnHomeTabWithTheRecoveryEntries() throws InterruptedException {
        Fragment home = fragment(HomeFragment.class);
        assertNotNull(home);
        assertTrue(home.getView().isShown());
        assertEquals("全部图片", ((TextView) activity.findViewById(R.id.fragment_home_all_image)).getText().toString());
        assertEquals("全部视频", ((TextView) activity.findViewById(R.id.fragment_home_all_video)).getText().toString());
        assertTrue(activity.findViewById(R.id.fragment_home_all_audio).isShown());
        assertTrue(activity.findViewById(R.id.fragment_home_all_file).isShown());
        RecyclerView strip = activity.findViewById(R.id.fragment_home_rv);
        // The source strip holds six items; the test below reads its second one.
        assertEquals(6, strip.getAdapter().getItemCount());

        // the guest login on start: a guest made for this device's id, whose token the app holds
        App app = App.getApp();
        // The guest token arrives asynchronously after start, so poll until it is non-empty before
        // looking up the user.
        waitFor(() -> !app.getDeviceToken().isEmpty());
        // Looks the guest up on the server side by the token the app holds, tying the app's state
        // to what the server recorded.
        StubServer.User guest = StubServer.state().userByToken(app.getDeviceToken());
        assertTrue(guest.guest);
        assertTrue(guest.nickname.startsWith("游客"));
        assertFalse(app.getImei().isEmpty());
        // The device id the server stored must be the app's IMEI, which is checked non-empty first
        // so an empty-to-empty match cannot pass.
        assertEquals(app.getImei(), guest.deviceId);
    }

    @Test
    public void bottomTabsSwitchBetweenHomeAndMy() {
        click(R.id.main_my);
        Fragment my = fragment(MyFragment.class);
        assertNotNull(my);
        assertTrue(my.getView().isShown());
        // Switching tabs hides HomeFragment rather than removing it, so it is still found and
        // reports hidden.
        assertTrue(fragment(HomeFragment.class).isHidden());

        click(R.id.main_shouye);
        assertTrue(my.isHidden());
        assertTrue(fragment(HomeFragment.class).getView().isShown());
    }

    @Test
    public void backTwiceExits() {
        // The first press only shows the toast and keeps the activity; the second press finishes
        // it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出软件!", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeEntriesStartTheirScreensWithTheirType() {
        String kt = "com.example.yinleme.sjhf.activity.ui.activity.kt.";
        // Each row is a view id, a class's simple name under the kt package, and the expected
        // "type" extra. Where the extra is null, assertEquals(null, null) passes only when no
        // extra is set.
        Object[][] entries = {
                {R.id.fragment_home_all_image, "FindImageActivity", "all"},
                {R.id.fragment_home_all_video, "FindVideo2Activity", "all"},
                {R.id.fragment_home_duan_video, "FindVideo2Activity", "duan"},
                {R.id.fragment_home_wx_video, "FindVideo2Activity", "wx"},
                {R.id.fragment_home_phone_video, "FindVideo2Activity", "phone"},
                {R.id.fragment_home_qq_video, "FindVideo2Activity", "QQ"},
                {R.id.fragment_home_qita_video, "FindVideo2Activity", "qita"},
                {R.id.fragment_home_all_audio, "FindAudioActivity", null},
                {R.id.fragment_home_all_file, "FindFile2Activity", null},
                {R.id.fragment_home_wx_add, "WxAddActivity", null},
                {R.id.fragment_home_feeb_back, "FeebBackActivity", null},
        };
        for (Object[] e : entries) {
            click((Integer) e[0]);
            // getNextStartedActivity consumes the intent, so each loop pass sees only the intent
            // its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(kt + e[1], started.getComponent().getClassName());
            assertEquals(e[1] + " type", e[2], started.getStringExtra("type"));
        }

        // The source strip: its second item is WeChat pictures.
        RecyclerView strip = activity.findViewById(R.id.fragment_home_rv);
        // The strip gets no layout pass on its own in this test, so it is measured and laid out by
        // hand. Without that, no view holders exist and findViewHolderForAdapterPosition returns
        // null.
        strip.measure(0, 0);
        strip.layout(0, 0, 1080, 300);
        // Adapter position 1 is the second item.
        View second = strip.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("微信图片", ((TextView) second.findViewById(R.id.item_home_fragment_text)).getText().toString());
        second.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(kt + "FindImageActivity", started.getComponent().getClassName());
        assertEquals("wx", started.getStringExtra("type"));
    }

    @Test
    public void myTabHeaderOpensTheLoginDialogWhenLoggedOut() throws InterruptedException {
        click(R.id.main_my);
        TextView name = activity.findViewById(R.id.fragment_my_name);
        assertEquals("登录/注册", name.getText().toString());
        click(R.id.fragment_my_infor_layout);
        // The dialog appears after an async step, so wait until a shown dialog contains the first
        // login panel.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_layout1) != null);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.findViewById(R.id.dialog_login_layout1_wx).isShown());
        // opened from the My tab (type "2"): it can be closed
        View close = login.findViewById(R.id.dialog_login_layout1_close);
        // The close button is visible, per the existing note on type "2".
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle();
        assertFalse(login.isShowing());
    }

    @Test
    public void updateCheckOffersTheDownloadOnlyWithTheStoragePermission() throws InterruptedException {
        // MainActivity asks for permissions while starting; the request is kept so the test can
        // answer it later with the same code and permission list.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(App.MY_PERMISSION_REQUEST_CODE, asked.requestCode);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Saved so the finally block can put the server's version back for later tests.
        StubServer.Version current = StubServer.state().version;
        try {
            click(R.id.main_my);
            click(R.id.fragment_my_updata);
            // With the server's version unchanged, the check reports that the app is up to date.
            waitFor(() -> "当前已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
            // The offline flag makes the server fail, giving the service-error toast, and is
            // cleared before the next step.
            StubServer.state().offline = true;
            click(R.id.fragment_my_updata);
            waitFor(() -> "服务异常!".equals(ShadowToast.getTextOfLatestToast()));
            StubServer.state().offline = false;

            StubServer.Version newer = new StubServer.Version();
            // A version_code one above the current one makes the server offer an update.
            newer.version_code = current.version_code + 1;
            newer.version_name = "9.9";
            newer.content = "<p>新版本</p>";
            newer.file = current.file;
            StubServer.state().version = newer;
            click(R.id.fragment_my_updata);
            // Without storage permission, the update only produces the permission toast, not the
            // dialog.
            waitFor(() -> "请开启存储权限!".equals(ShadowToast.getTextOfLatestToast()));

            // the user grants storage: the answer to MainActivity's own request
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            // offline: the X5 set-up that follows a grant needs the network and is skipped
            shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
            // One PERMISSION_GRANTED entry per requested permission, passed in parallel with the
            // permission array, as the system would.
            int[] granted = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            click(R.id.fragment_my_updata);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_updata_version) != null);
            Dialog update = ShadowDialog.getLatestDialog();
            // The dialog shows the version name with a "V" prefix, so "9.9" becomes "V9.9".
            assertEquals("V9.9", ((TextView) update.findViewById(R.id.dialog_updata_version)).getText().toString());
            assertEquals("立即更新", ((TextView) update.findViewById(R.id.dialog_updata_ok)).getText().toString());
        } finally {
            StubServer.state().version = current;
        }
    }

    @Test
    public void codeCountdownTicksOncePerSecondAfterLeavingAndReopeningThePhonePanel() {
        // The TestScheduler replaces the computation scheduler, so the countdown moves only when
        // advanceTimeBy is called. reset() in finally restores the real schedulers.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            activity.showLoginDialog("2");
            idle();
            Dialog login = ShadowDialog.getLatestDialog();
            TextView getCode = login.findViewById(R.id.dialog_login_layout2_getcode);
            login.findViewById(R.id.dialog_login_layout1_phone).performClick();
            ((EditText) login.findViewById(R.id.dialog_login_layout2_phone)).setText("13800000000");
            getCode.performClick();
            // The text changes to the 60-second count on the click itself, before any tick.
            assertEquals("60秒后获取", getCode.getText().toString());

            login.findViewById(R.id.dialog_login_layout2_back).performClick();
            login.findViewById(R.id.dialog_login_layout1_phone).performClick();
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
            // Leaving and reopening the phone panel must not start a second ticker: one second
            // later the count is 59, not 58.
            assertEquals("59秒后获取", getCode.getText().toString());

            // the bind dialog switched to WeChat and back twice resumes the countdown with one ticker
            activity.showBindDialog("1");
            Dialog bind = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 4; i++) bind.findViewById(R.id.dialog_bind_wx).performClick();
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
            // One advance of one second must show 59. Extra tickers started by the switches would
            // each step the count and show a lower number.
            assertEquals("59秒后获取", ((TextView) bind.findViewById(R.id.dialog_bind_layout2_getcode)).getText().toString());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
