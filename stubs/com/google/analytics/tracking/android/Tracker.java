// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Tracker): only what the app uses.
package com.google.analytics.tracking.android;

import java.util.Map;

/**
 * Sends hits to Analytics.
 */
public interface Tracker {

	void set(String key, String value);

	void send(Map<String, String> params);
}
