// Stand-in for the com.zenkun.datetimepicker library (time.TimePickerDialog): only what the app uses.
// It shows Android's own time picker dialog.
package com.zenkun.datetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

/**
 * A dialog fragment picking a time of day, told to an OnTimeSetListener (hour 0-23). The clock
 * shows 12 or 24 hours as the phone is set.
 */
public class TimePickerDialog extends DialogFragment {

	private OnTimeSetListener callback;
	private int hourOfDay;
	private int minute;

	public TimePickerDialog() {
	}

	public void setOnTimeSetListener(OnTimeSetListener callback) {
		this.callback = callback;
	}

	public void setStartTime(int hourOfDay, int minute) {
		this.hourOfDay = hourOfDay;
		this.minute = minute;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new android.app.TimePickerDialog(getActivity(), new android.app.TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				callback.onTimeSet(null, hourOfDay, minute);
			}
		}, hourOfDay, minute, DateFormat.is24HourFormat(getActivity()));
	}

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}
}
