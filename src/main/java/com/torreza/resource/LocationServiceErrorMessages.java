/*
 * Turns a Google Play services ConnectionResult error code into a localized message read from the
 * app's string resources. It has only a private constructor, so it is used through the static
 * getErrorString.
 */
package com.torreza.resource;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.torreza.mrsilent.R;

public class LocationServiceErrorMessages {

	private LocationServiceErrorMessages() {
	}

	/**
	 * Each listed code has its own string, e.g. NETWORK_ERROR gives connection_error_network. Any
	 * code not listed, including success, falls to default and gets connection_error_unknown.
	 */
	public static String getErrorString(Context context, int errorCode) {
		Resources mResources = context.getResources();

		// Decide which error message to display.
		String errorString = null;
		switch (errorCode) {

		case ConnectionResult.SERVICE_MISSING:

			errorString = mResources.getString(R.string.connection_error_missing);
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:

			errorString = mResources
					.getString(R.string.connection_error_outdated);
			break;
		case ConnectionResult.SERVICE_DISABLED:

			errorString = mResources.getString(R.string.connection_error_disabled);
			break;
		case ConnectionResult.SIGN_IN_REQUIRED:

			errorString = mResources
					.getString(R.string.connection_error_sign_in_required);
			break;
		case ConnectionResult.INVALID_ACCOUNT:

			errorString = mResources
					.getString(R.string.connection_error_invalid_account);
			break;
		case ConnectionResult.RESOLUTION_REQUIRED:

			errorString = mResources
					.getString(R.string.connection_error_needs_resolution);
			break;
		case ConnectionResult.NETWORK_ERROR:

			errorString = mResources.getString(R.string.connection_error_network);
			break;
		case ConnectionResult.INTERNAL_ERROR:

			errorString = mResources.getString(R.string.connection_error_internal);
			break;
		case ConnectionResult.SERVICE_INVALID:

			errorString = mResources.getString(R.string.connection_error_invalid);
			break;
		case ConnectionResult.DEVELOPER_ERROR:

			errorString = mResources
					.getString(R.string.connection_error_misconfigured);
			break;
		case ConnectionResult.LICENSE_CHECK_FAILED:

			errorString = mResources
					.getString(R.string.connection_error_license_check_failed);
			break;
		default:

			errorString = mResources.getString(R.string.connection_error_unknown);
			break;
		}
		return errorString;
	}
}
