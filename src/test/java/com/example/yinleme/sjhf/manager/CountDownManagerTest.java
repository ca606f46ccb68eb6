/*
 * Drives the CountDownManager singleton on Robolectric's paused main looper, where idleFor
 * advances the clock and runs due posts, to pin down the 60-second count.
 */
package com.example.yinleme.sjhf.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The 60-second SMS lock that the login and bind dialogs resume from. */
@RunWith(RobolectricTestRunner.class)
public class CountDownManagerTest {

    @Test
    public void countsDownSixtySecondsAndStops() {
        CountDownManager manager = CountDownManager.getInstance();
        manager.stopCountDown(); // the singleton outlives the dialog tests run before this one
        assertEquals(0, manager.getTime());
        manager.startCountDown();
        assertEquals(60, manager.getTime());
        // After 999 ms nothing has fired, so the count steps down only once a full second has
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(60, manager.getTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // 25 999 ms in all is 25 whole seconds, so the count reads 60 − 25 = 35.
        assertEquals(35, manager.getTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals(0, manager.getTime());
        // Idling past zero leaves the count at 0; it neither goes negative nor restarts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, manager.getTime());

        // A fresh start after the first run has ended begins again from 60.
        manager.startCountDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(50, manager.getTime());
        manager.stopCountDown();
        assertEquals(0, manager.getTime());
    }
}
