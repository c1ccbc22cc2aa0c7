// A stand-in for the Nepali date picker (com.hornet.dateconverter.DatePicker), which no registry here serves:
// a plain dialog with year, month and day wheels that cannot go past setMaxDate and reports the date on OK.
package com.hornet.dateconverter.DatePicker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.hornet.dateconverter.DateConverter;
import com.hornet.dateconverter.Model;

public class DatePickerDialog extends DialogFragment {
    public enum Version { VERSION_1, VERSION_2 }

    public interface OnDateSetListener {
        /** monthOfYear is 0-based. */
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private Model maxDate;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    /** month is 0-based. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    /**
     * The version is ignored in this stub; in the library it selects which of the picker's two
     * dialog layouts is shown.
     */
    public void setVersion(Version version) {
    }

    public void setMaxDate(Model maxDate) {
        this.maxDate = maxDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(requireContext());
        row.setGravity(Gravity.CENTER);
        yearPicker = add(row);
        monthPicker = add(row);
        dayPicker = add(row);
        yearPicker.setMinValue(DateConverter.MONTH_LENGTHS.firstKey());
        yearPicker.setMaxValue(maxDate == null ? DateConverter.MONTH_LENGTHS.lastKey() : maxDate.getYear());
        yearPicker.setValue(year);
        monthPicker.setMinValue(1);
        dayPicker.setMinValue(1);
        limit();
        monthPicker.setValue(month + 1);
        limit();
        dayPicker.setValue(day);
        return new AlertDialog.Builder(requireContext())
                .setView(row)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onDateSet(
                        this, yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private NumberPicker add(LinearLayout row) {
        NumberPicker picker = new NumberPicker(row.getContext());
        picker.setOnValueChangedListener((p, oldValue, newValue) -> limit());
        row.addView(picker);
        return picker;
    }

    /** Fits the month and day ranges to the chosen year and month, and to maxDate. */
    private void limit() {
        boolean lastYear = maxDate != null && yearPicker.getValue() == maxDate.getYear();
        monthPicker.setMaxValue(lastYear ? maxDate.getMonth() + 1 : 12);
        boolean lastMonth = lastYear && monthPicker.getValue() == maxDate.getMonth() + 1;
        dayPicker.setMaxValue(lastMonth ? maxDate.getDay()
                : DateConverter.MONTH_LENGTHS.get(yearPicker.getValue())[monthPicker.getValue()]);
    }
}
