/*
 * Holds app-wide static values: screen measurements filled in at runtime, the maximum alpha, keys
 * and values for stored settings, ringer-mode labels and integer codes for three notification
 * types.
 */
package com.torreza.resource;

public class Global {

    // Device screen width & height
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;
    public static int _75_per_screen_width;
    public static boolean IS_HIGHER_API;

    // Maximum alpha value
    public static final int MAX_ALPHA = 255;

    // Settings names
    public static String LOCATION_SETTING = "location";
    public static String IS_LOCATION_SERVICE_ENABLE = "location_service_enable";
    public static String IS_NOTIFICATION_ENABLE = "notification_enable";

    public static String ENABLE = "enable";
    public static String DISABLE = "disable";

    // Alarm related field
    public static String DURATION = "duration";
    /**
     * Read together with LOCATION_SETTING to fetch the silent-mode choice, whose value is compared
     * with MUTE.
     */
    public static String SILENT_MODE = "Silent Mode";
    public static String VIBRATE = "Vibrate";
    public static String MUTE = "Mute";

    // Notification types
    public static final int EVENT_NOTIFICATION = 1;
    public static final int TIME_NOTIFICATION = 0;
    public static final int LOCATION_NOTIFICATION = 2;

}
