// Stand-in for the com.zenkun.datetimepicker library (date.DatePickerDialog): only what the app uses.
// It shows Android's own date picker dialog.
package com.zenkun.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

/**
 * A dialog fragment picking a date, told to an OnDateSetListener (month counted from 0).
 */
public class DatePickerDialog extends DialogFragment {

	private OnDateSetListener callBack;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;

	public DatePickerDialog() {
	}

	public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.callBack = callBack;
		dialog.year = year;
		dialog.monthOfYear = monthOfYear;
		dialog.dayOfMonth = dayOfMonth;
		return dialog;
	}

	public void setOnDateSetListener(OnDateSetListener listener) {
		callBack = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				callBack.onDateSet(DatePickerDialog.this, year, monthOfYear, dayOfMonth);
			}
		}, year, monthOfYear, dayOfMonth);
	}

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}
}
