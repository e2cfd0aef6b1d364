package com.torreza.animation;

import android.view.View;

/**
 * Static access to a view's alpha and horizontal translation.
 */
public class ViewHelper {

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}

	/**
	 * Moves the view sideways from its laid-out place, in pixels; 0 puts it back.
	 */
	public static void setTranslationX(View view, float translationX) {
		view.setTranslationX(translationX);
	}

	public static float getTranslationX(View view) {
		return view.getTranslationX();
	}
}
