package com.example.yinleme.sjhf.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every living screen (BaseActivity adds itself in onCreate and removes itself in onDestroy),
 * so closeApp can finish them all at once.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // A copy is walked, because a finishing activity may remove itself from the list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
