/*
 * Static helpers for the screen tests. They lay lists out at a fixed size so RecyclerView binds
 * rows, run the main looper after each interaction so callers can assert right away, drive date
 * pickers, and create or remove files of a given size.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** What the four recovery screens' tests share: files on storage, waits, taps, list rows and date picks. */
final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /**
     * Formats the date daysAgo before today the way the screens show dates; pickDate checks the
     * field's text against it.
     */
    static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime());
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void layout(View v, int height) {
        // An exact 1080-wide, height-tall pass; without a layout pass RecyclerView binds no
        // holders, so row lookups would find none.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    /** The bound row at a position of one of the screen's lists. */
    static View holder(android.app.Activity a, int rvId, int position) {
        // Runs pending work first, so adapter updates land before layout; the 5000 height lets
        // rows up to the asked position bind, and a missing row fails with its position named.
        idle();
        RecyclerView rv = a.findViewById(rvId);
        layout(rv, 5000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    static View row(View content, int rvId, int position) {
        // Unlike holder, runs no looper and has no null check, so a row that isn't bound fails
        // with a NullPointerException.
        RecyclerView rv = content.findViewById(rvId);
        layout(rv, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void pickDate(View field, int daysAgo) {
        field.performClick();
        // Sets the date with the same calendar step as day(), then confirms, so the field must
        // read exactly day(daysAgo).
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(day(daysAgo), ((TextView) field).getText().toString());
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    /** A tap on a check box: the code acts only when the box is pressed. */
    static void press(View box) {
        box.setPressed(true);
        box.performClick();
        // The pressed flag is cleared after the tap, so the next interaction starts unpressed.
        box.setPressed(false);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier done) {
        // Delegates to AccountTestSupport.until under one fixed label.
        AccountTestSupport.until("the screen", done);
    }

    static void delete(File f) {
        // listFiles gives null for a plain file or a missing path, so a file is deleted directly
        // and a directory after its contents; failures are ignored.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    static void write(File f, long size) {
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength sets the exact size without writing any data; any failure becomes an
            // AssertionError, so the test fails where the file was wanted.
            r.setLength(size);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
