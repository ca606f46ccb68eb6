// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves:
// shows the platform's DatePickerDialog (today first) and hands the chosen day, at 00:00, to the listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(options.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                if (options.listener != null) {
                    // The view passed here is the DatePicker, whereas the library passes the
                    // clicked confirm button.
                    options.listener.onTimeSelect(picked.getTime(), view);
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (options.submitText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, options.submitText, dialog);
        }
        if (options.cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, options.cancelText, dialog);
        }
        dialog.show();
        if (options.submitColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(options.submitColor);
        }
        if (options.cancelColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.cancelColor);
        }
    }
}
