package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 session states (com.facebook.SessionState). Here a session is
 * only ever opened by a test (Session.openedForTest); the app's own open attempts end in
 * CLOSED_LOGIN_FAILED.
 */
public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
