package com.example.yinleme.sjhf.manager;

import android.os.SystemClock;

/**
 * The 60 seconds an SMS code request locks the "获取验证码" button for, kept across the login and
 * bind dialogs: a dialog opened later resumes from getTime().
 */
public class CountDownManager {

    private static final int COUNT_DOWN_SECONDS = 60;
    private static CountDownManager instance;
    private long startTime = -1;

    private CountDownManager() {
    }

    public static synchronized CountDownManager getInstance() {
        if (instance == null) {
            instance = new CountDownManager();
        }
        return instance;
    }

    public synchronized void startCountDown() {
        startTime = SystemClock.elapsedRealtime();
    }

    public synchronized void stopCountDown() {
        startTime = -1;
    }

    /**
     * Seconds left, 0 when no countdown runs. It drops by one each full second: 60 right after
     * startCountDown, 59 one second later.
     */
    public synchronized int getTime() {
        if (startTime < 0) {
            return 0;
        }
        long left = COUNT_DOWN_SECONDS - (SystemClock.elapsedRealtime() - startTime) / 1000;
        if (left <= 0) {
            startTime = -1;
            return 0;
        }
        return (int) left;
    }
}
