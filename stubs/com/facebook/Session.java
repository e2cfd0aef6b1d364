package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 session (com.facebook.Session), the sign-in to Facebook. No one
 * can sign in here: opening a session always ends in CLOSED_LOGIN_FAILED and tells the session's
 * callbacks so. Only a test can have an open session, through openedForTest.
 */
public class Session {

	static final String SAVE_SESSION_KEY = "com.facebook.Session.saveSessionKey";

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	/**
	 * Told of every change of a session's state.
	 */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/**
	 * What to open a session with: the activity asking and the callback to tell.
	 */
	public static class OpenRequest {
		Activity activity;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	/**
	 * A new session; no token is ever cached here, so it is CREATED.
	 */
	public Session(Context context) {
	}

	/**
	 * Only tests call this: a session in the OPENED state, as after a user's sign-in. Make it
	 * active with setActiveSession.
	 */
	public static Session openedForTest(Context context) {
		Session session = new Session(context);
		session.state = SessionState.OPENED;
		return session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * A new active session, opened for reading as openForRead does.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Asks for the sign-in, which cannot succeed here: the session ends CLOSED_LOGIN_FAILED.
	 */
	public final void openForRead(OpenRequest request) {
		if (state.isClosed()) {
			throw new UnsupportedOperationException(
					"Cannot call openForRead on a session that has already been closed.");
		}
		if (request.callback != null) {
			addCallback(request.callback);
		}
		// Unlike the SDK, no login screen starts here: the state turns CLOSED_LOGIN_FAILED at
		// once, and callbacks hear it before this returns.
		state = SessionState.CLOSED_LOGIN_FAILED;
		Exception exception = new Exception("Log in attempt failed: no Facebook sign-in here");
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, exception);
		}
	}

	/**
	 * No sign-in screen is ever started here, so no result is the session's.
	 */
	public final boolean onActivityResult(Activity currentActivity, int requestCode,
			int resultCode, Intent data) {
		// Always false here; the SDK returns true for its own login result.
		return false;
	}

	/**
	 * Keeps the session's state in the activity's saved state, for restoreSession.
	 */
	public static final void saveSession(Session session, Bundle bundle) {
		if (session != null) {
			bundle.putString(SAVE_SESSION_KEY, session.state.name());
		}
	}

	/**
	 * The session kept by saveSession, or null when the bundle holds none. No token cache is
	 * used here: cachingStrategy is ignored.
	 */
	public static final Session restoreSession(Context context, Object cachingStrategy,
			StatusCallback callback, Bundle bundle) {
		String saved = bundle.getString(SAVE_SESSION_KEY);
		if (saved == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(saved);
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}
}
