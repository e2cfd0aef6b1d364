package com.torreza.mrsilent;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dashboard's switch that turns the whole app on or off; looks and works as a SwitchButton.
 */
public class DashBoardSwitch extends SwitchButton {

	/**
	 * This is the constructor that layout inflation calls, with the XML's attributes.
	 */
	public DashBoardSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
