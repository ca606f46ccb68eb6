package com.example.yinleme.sjhf.host;

import com.example.yinleme.sjhf.server.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the server stand-in, points the app at it, then starts the app under Robolectric. */
public class RunApp {
    public static void main(String[] args) {
        System.out.println("Server:      " + StubServer.startForApp());
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
