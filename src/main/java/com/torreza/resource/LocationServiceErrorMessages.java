package com.torreza.resource;

import android.content.Context;
import android.content.res.Resources;

import com.torreza.mrsilent.R;

/**
 * Maps a numeric location-service connection error code to a localized message.
 */
public class LocationServiceErrorMessages {

	private LocationServiceErrorMessages() {
	}

	/**
	 * Codes 1 to 11 each have their own string; any other code, including 0, gets the generic
	 * unknown message.
	 */
	public static String getErrorString(Context context, int errorCode) {
		Resources mResources = context.getResources();

		// Decide which error message to display.
		String errorString = null;
		switch (errorCode) {

		case 1:

			errorString = mResources.getString(R.string.connection_error_missing);
			break;
		case 2:

			errorString = mResources
					.getString(R.string.connection_error_outdated);
			break;
		case 3:

			errorString = mResources.getString(R.string.connection_error_disabled);
			break;
		case 4:

			errorString = mResources
					.getString(R.string.connection_error_sign_in_required);
			break;
		case 5:

			errorString = mResources
					.getString(R.string.connection_error_invalid_account);
			break;
		case 6:

			errorString = mResources
					.getString(R.string.connection_error_needs_resolution);
			break;
		case 7:

			errorString = mResources.getString(R.string.connection_error_network);
			break;
		case 8:

			errorString = mResources.getString(R.string.connection_error_internal);
			break;
		case 9:

			errorString = mResources.getString(R.string.connection_error_invalid);
			break;
		case 10:

			errorString = mResources
					.getString(R.string.connection_error_misconfigured);
			break;
		case 11:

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
