/*
 * Resolves the activity to start from system properties, adds string extras, then creates and
 * resumes it through Robolectric. It pumps the main looper while real time passes, so that replies
 * from background threads can land. It then walks the decor view's tree, printing each shown
 * non-empty text with its view class and id name. Last, it draws the whole window into a bitmap
 * and writes it out as a PNG.
 */
package com.example.yinleme.sjhf.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts an activity the way a launcher does (the manifest's MAIN/LAUNCHER one, or -Dapp.activity
 * with -Dapp.extras=key=value,...), lets the main looper and the app's background calls run, prints
 * the texts on screen and saves a PNG of the window. Not part of `mvn test`; run through RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent;
        String wanted = System.getProperty("app.activity", "");
        if (wanted.isEmpty()) {
            // With no app.activity set, the package manager's launcher intent for this package
            // supplies the component.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            // A leading dot makes the name relative to the package: with package p, ".ui.Main"
            // becomes "p.ui.Main". Any other value is taken as a full class name.
            String cls = wanted.startsWith(".") ? context.getPackageName() + wanted : wanted;
            intent = new Intent().setComponent(new ComponentName(context, cls));
        }
        for (String extra : System.getProperty("app.extras", "").split(",")) {
            int eq = extra.indexOf('=');
            // Each comma-separated item splits at its first '=', so "k=a=b" stores "a=b" under k,
            // and every extra is a String. Items with no '=' or an empty key are skipped, which
            // includes the single empty item an unset property yields.
            if (eq > 0) intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        String className = intent.getComponent().getClassName();
        System.out.println("Application: " + context.getClass().getName());
        System.out.println("Launching:   " + className);

        Class<? extends Activity> activityClass = Class.forName(className).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the window is
        // laid out before it is read below.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // the app's server calls answer on background threads and post back to the main looper
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The looper runs posted work only when idled, and the sleep gives the background
            // threads time between passes. 40 passes of 50 ms allow replies about two seconds.
            Thread.sleep(50);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Window:      " + root.getWidth() + "x" + root.getHeight() + " px");
        System.out.println("On screen:");
        dump(root, 1);

        File png = new File(System.getProperty("app.screenshot", "target/screenshot.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        // The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot:  " + png);
    }

    /**
     * Depth-first walk. isShown is false when the view or any ancestor is hidden, and returning
     * before the recursion skips a hidden group's whole subtree. Indent is two spaces per depth,
     * so a Button with id ok at depth 2 prints four spaces, then "OK"  (Button #ok).
     */
    private static void dump(View v, int depth) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < depth; i++) line.append("  ");
                line.append('"').append(text).append("\"  (").append(v.getClass().getSimpleName());
                if (v.getId() != View.NO_ID) {
                    try {
                        // getResourceEntryName throws Resources.NotFoundException, a
                        // RuntimeException, for ids not defined in resources; the line then keeps
                        // only the class name.
                        line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                    } catch (RuntimeException ignored) {
                        // id without a name (generated)
                    }
                }
                System.out.println(line.append(')'));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
