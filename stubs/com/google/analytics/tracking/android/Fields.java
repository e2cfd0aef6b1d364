// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Fields): only what the app uses.
package com.google.analytics.tracking.android;

/**
 * Names of hit parameters.
 */
public final class Fields {

	public static final String SCREEN_NAME = "&cd";

	private Fields() {
	}
}
