package com.example.yinleme.sjhf.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * One login dialog and one bind dialog for the whole app, so that the request callbacks in
 * BaseActivity can close them (dismissLoginDialog, dismissBindDialog) without holding them.
 */
public class BindDialogManager {

    private static Context context;
    private static AlertDialog loginDialog;
    private static AlertDialog bindDialog;

    public static void initialize(Context context) {
        BindDialogManager.context = context;
    }

    /**
     * The login dialog of this screen; one left open on another screen is closed first.
     */
    public static AlertDialog getLoginDialog(Activity activity) {
        loginDialog = obtain(loginDialog, activity);
        return loginDialog;
    }

    public static AlertDialog getBindDialog(Activity activity) {
        bindDialog = obtain(bindDialog, activity);
        return bindDialog;
    }

    public static void dismissLoginDialog() {
        dismiss(loginDialog);
    }

    public static void dismissBindDialog() {
        dismiss(bindDialog);
    }

    /**
     * Closes both dialogs and lets go of them; MainActivity calls it when the app's last screen
     * goes.
     */
    public static void cleanData() {
        dismiss(loginDialog);
        dismiss(bindDialog);
        loginDialog = null;
        bindDialog = null;
    }

    private static AlertDialog obtain(AlertDialog dialog, Activity activity) {
        if (dialog != null && dialog.getOwnerActivity() == activity) {
            return dialog;
        }
        dismiss(dialog);
        AlertDialog newDialog = new AlertDialog.Builder(activity).create();
        newDialog.setOwnerActivity(activity);
        MyAlertDialogManager.getInstance().add(activity, newDialog);
        return newDialog;
    }

    private static void dismiss(AlertDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // the window of a destroyed screen is already gone
        }
    }
}
