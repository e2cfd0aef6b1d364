// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil): only what the app uses.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Tells whether Play services can be used; in this stand-in they always can.
 */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** A dialog telling of errorCode; null for SUCCESS, as in the real library. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS)
			return null;
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}
