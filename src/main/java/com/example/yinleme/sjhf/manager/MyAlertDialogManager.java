package com.example.yinleme.sjhf.manager;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the shared dialogs by the screen they belong to, so that BaseActivity.onDestroy can close
 * them and no dialog outlives its window.
 */
public class MyAlertDialogManager {

    private static MyAlertDialogManager instance;
    private final Map<Activity, List<Dialog>> dialogs = new HashMap<>();

    private MyAlertDialogManager() {
    }

    public static synchronized MyAlertDialogManager getInstance() {
        if (instance == null) {
            instance = new MyAlertDialogManager();
        }
        return instance;
    }

    void add(Activity activity, Dialog dialog) {
        List<Dialog> list = dialogs.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            dialogs.put(activity, list);
        }
        list.add(dialog);
    }

    public void remove(Activity activity) {
        List<Dialog> list = dialogs.remove(activity);
        if (list == null) {
            return;
        }
        for (Dialog dialog : list) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // the window is already gone
            }
        }
    }
}
