/*
 * Static helpers shared by the account and membership screen tests. Each test calls resetApp first
 * so the app statics and the StubServer start from known values, then login to put a user with a
 * token into the server state and onto the app. The test then opens screens with open, drives them
 * with click, type and the look-ups, and waits with idle or until. OPEN records every controller
 * open builds so that closeAll can tear them down after the test.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** What the account and membership tests share: a signed-in user on the stand-in server, waits and look-ups. */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** App statics outlive a test in Robolectric's sandbox; a new process starts with these. */
    static void resetApp() {
        // The server is started before the app fields below are set, so later calls in the test
        // reach it.
        StubServer.startForApp();
        // A random device id per test stops device state kept on the server under one id from
        // carrying into another test.
        App.getApp().setImei("dev-" + UUID.randomUUID());
        // Clears any offline switch a previous test left on the shared server state.
        StubServer.state().offline = false;
        App.isVip = "0";
        App.isExit = false;
        App.name = "";
        App.head = "";
        App.mobile = "";
        App.wechat = 0;
        App.vipTimeText = "您尚不是会员";
        App.goodsId = "";
        App.payMoney = null;
    }

    /** A user of the server stand-in, signed in on the app. */
    static StubServer.User login(String nickname) {
        // The user id and the token are both random UUIDs, so repeated logins in one run never
        // collide in the server maps.
        StubServer.State s = StubServer.state();
        StubServer.User u = new StubServer.User();
        u.user_id = "t-" + UUID.randomUUID();
        u.nickname = nickname;
        String token = UUID.randomUUID().toString();
        // Both maps change under the state's lock, so any reader that also locks it sees the token
        // and its user together.
        synchronized (s) {
            s.users.put(u.user_id, u);
            s.tokens.put(token, u.user_id);
        }
        // Once the app holds this token, its requests are resolved to this user through the tokens
        // map.
        App.getApp().setToken(token);
        App.name = nickname;
        return u;
    }

    /**
     * Holds every controller built by open until closeAll empties it; it is static, so a test that
     * skips closeAll leaves its screens here.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // With no intent given, an explicit intent for the class itself is used.
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent);
        OPEN.add(c);
        // setup runs the activity through its creation and resume steps before the looper is idled
        // for work it posted.
        T a = c.setup().get();
        idle();
        return a;
    }

    /** Destroys the screens a test opened, so that none of them hears the next test's events. */
    static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            try {
                // Each controller is taken through pause, stop and destroy in that order.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        // Cleared after the loop, so a controller that threw is still dropped.
        OPEN.clear();
    }

    /** The next screen started, checked to be of the given class. */
    static Intent started(Class<?> type) {
        // Takes the oldest started intent not yet read, so calls must follow the order in which
        // the screens were started.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Throws away every started intent still queued, so a later started() sees only new ones.
     */
    static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void until(String what, BooleanSupplier done) {
        // Up to 1500 rounds with a 5 ms sleep each, about 7.5 seconds at least, before the test
        // fails.
        for (int i = 0; i < 1500; i++) {
            idle();
            // The condition is checked only after the looper ran, so results posted to the main
            // thread count.
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure, not silently.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static void untilToast(String text) {
        // Comparing from the expected text means a null latest toast just reads as not yet.
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles after the click, so work the handler posted has run before the caller checks.
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text without idling the looper.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The bound row at a position of a list, laid out at a phone's width. */
    static View row(Activity a, int rvId, int position) {
        idle();
        RecyclerView rv = a.findViewById(rvId);
        // The list is measured and laid out at 1080 by 5000 pixels; without a layout pass no
        // holder exists and the lookup returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    static int rows(Activity a, int rvId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(rvId)).getAdapter();
        // A list with no adapter set counts as zero rows.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
