// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.MapBuilder): only what the app uses.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameters of one hit.
 */
public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createTiming(String category, Long intervalInMillis, String name, String label) {
		return new MapBuilder().set("&t", "timing").set("&utc", category)
				.set("&utt", intervalInMillis != null ? Long.toString(intervalInMillis) : null)
				.set("&utv", name).set("&utl", label);
	}

	private MapBuilder set(String key, String value) {
		map.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
