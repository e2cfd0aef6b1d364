package com.torreza.mrsilent;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.torreza.resource.Util;

/**
 * On/off switch of a form: a tap toggles it, and it shows "on" on green or "off" on red.
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTypeface(Util.getTypeFace(context));
		// Paints the state the attributes left, so the switch shows on or off before any call.
		showState(isChecked());
	}

	@Override
	public void setChecked(boolean checked) {
		// A tap's toggle also ends here, so the text and colour follow every change.
		super.setChecked(checked);
		showState(checked);
	}

	private void showState(boolean checked) {
		if (checked) {
			setText(getResources().getString(R.string.on));
			setBackgroundColor(Color.parseColor("#46911B"));
		} else {
			setText(getResources().getString(R.string.off));
			setBackgroundColor(Color.parseColor("#CB3330"));
		}
	}
}
