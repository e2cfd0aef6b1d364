// Stand-in for the com.zenkun.datetimepicker library (time.RadialPickerLayout): only what the app uses.
package com.zenkun.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The library's clock face. The stand-in TimePickerDialog shows Android's own time picker
 * instead, so onTimeSet is given null for it.
 */
public class RadialPickerLayout extends FrameLayout {

	public RadialPickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
