package com.torreza.resource;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.torreza.facebook_like.Constants;
import com.torreza.mrsilent.DashBoard;
import com.torreza.mrsilent.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Facebook on the dashboard: logging in, sharing the app's store link, and the page's like
 * state and count shown in the like row.
 */
public class FaceBookUtils {

	private static final String TAG = "FaceBookUtils";

	DashBoard dashBoard;

	/**
	 * The callback last made through this instance (the dashboard's); a login hands it to the
	 * session it opens.
	 */
	SessionStatusCallback statusCallback;

	public FaceBookUtils(DashBoard dashBoard) {
		this.dashBoard = dashBoard;
	}

	/**
	 * Told of the Facebook session's changes: once logged in, the like row is filled, and a share
	 * that waited for the login goes on.
	 */
	public class SessionStatusCallback implements Session.StatusCallback {

		public SessionStatusCallback() {
			// Registers itself when made, so the callback made last is the one loginToFB passes
			// on.
			statusCallback = this;
		}

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Every change of an open session refreshes the like row; a change that fails is only
			// logged.
			if (session.isOpened()) {
				getPageLikeCount();
				isPageLiked();
				// shareApp clears the flag, so a later change of the session does not share again.
				if (DashBoard.IS_SHARE_APP_PRESSED) {
					shareApp();
				}
			} else if (exception != null) {
				Log.e(TAG, "Facebook session " + state, exception);
			}
		}
	}

	public boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	/**
	 * Shows the page's like count in the like row: the last count stored (the Graph API, where
	 * the live count is, is out of reach here).
	 */
	public void getPageLikeCount() {
		DashBoard.facebook_like_count.setText(String.valueOf(Constants.Common.LIKE_COUNT));
	}

	/**
	 * Whether the user likes the page, as last stored; the thumb shows the action left to take.
	 */
	public boolean isPageLiked() {
		if (Constants.Common.IS_PAGE_LIKED) {
			DashBoard.facebook_like.setImageResource(R.drawable.thumb_down);
		} else {
			DashBoard.facebook_like.setImageResource(R.drawable.thumb_up);
		}
		return Constants.Common.IS_PAGE_LIKED;
	}

	/**
	 * Logs the key hash of the app's signing certificate, which Facebook asks for when the app
	 * is set up on its side.
	 */
	public void printHashKey() {
		try {
			PackageInfo info = dashBoard.getPackageManager().getPackageInfo(
					dashBoard.getPackageName(), PackageManager.GET_SIGNATURES);
			// An unsigned package (as in a test run) has no signatures.
			if (info.signatures != null) {
				for (Signature signature : info.signatures) {
					// "SHA" is SHA-1; the Base64 of this digest is the form of key hash Facebook
					// takes.
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					// Base64.DEFAULT ends the text with a line break, which shows up in the log.
					Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens Facebook's share page for the app's store link.
	 */
	public void shareApp() {
		// Cleared first, so a session callback that comes later does not share a second time.
		DashBoard.IS_SHARE_APP_PRESSED = false;
		String link = "https://play.google.com/store/apps/details?id="
				+ dashBoard.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)));
		dashBoard.startActivity(intent);
	}

	/**
	 * Asks the user to log in to Facebook; the session's callback hears how it ends. A session
	 * that has already closed cannot open again, so a new one is made for it.
	 */
	public void loginToFB(String from) {
		Log.d(TAG, "Facebook login from " + from);
		Session session = Session.getActiveSession();
		// A session that has neither opened nor closed is opened in place; an opened or closed one
		// goes to openActiveSession, which makes a new active session.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(dashBoard)
					.setCallback(statusCallback));
		} else {
			Session.openActiveSession(dashBoard, true, statusCallback);
		}
	}
}
