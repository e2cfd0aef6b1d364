/*
 * Handles cloud-messaging callbacks for the app. On registration it saves the registration id
 * under regId in the VERSION preferences, then sends user info, turned into XML by
 * CommonUtilities, to the server as an add_new request. Incoming messages carry a
 * push_notification text and a type, and generateNotification turns them into a status-bar notice
 * that opens DummyActivity. Application updates use notice slot 0 and every other shown type uses
 * slot 1.
 */
package com.torreza.mrsilent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torreza.gcm.CommonUtilities;
import com.torreza.gcm.ServerUtilities;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Map;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GCMIntentService() {
    	// The base class registers with the messaging service under this sender id.
    	super(SENDER_ID);
    }
    
    
    @Override
    protected void onRegistered(Context context, String registrationId) {
    	//------------SAVE GCM REGISTRATION ID--------------------------------------------
    	final SharedPreferences dbpreference = context.getSharedPreferences("VERSION", Context.MODE_PRIVATE);			
		final SharedPreferences.Editor editor = dbpreference.edit();
		// The id is committed before the server call, so it is kept locally even if the server
		// request fails.
		editor.putString("regId", registrationId);
		editor.commit();
		//-----------------SEND TO SERVER----------------------------------------------
		//-------prepare user info to request on server----------------------
		CommonUtilities cUtils = new CommonUtilities(context);
		Map<String, String> params = cUtils.getUserInfo(registrationId);
		//-------convert map data to xml file-----------------
		String xml = cUtils.generateXML(params,cUtils.param_key);
		
		ServerUtilities sUtils = new ServerUtilities(context);			
		sUtils.register(context, xml, "add_new");
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	String message = intent.getExtras().getString("push_notification");
    	String type = intent.getExtras().getString("type");		
		SharedPreferences dbpreference = getSharedPreferences("VERSION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = dbpreference.edit();
		// A message without a type is ignored; daily_checking is accepted but shows nothing, and
		// an update also sets isNewVersionAvailable before notifying.
		if(type != null) {
			if(type.equals("Application Update")) {
				editor.putBoolean("isNewVersionAvailable", true);
				editor.commit();
				generateNotification(context, message, type);			
			} else if(type.equals("daily_checking")) {
				
			} else {
				generateNotification(context, message, type);
			}
		}
		
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {    	
    	
    }

    @Override
    public void onError(Context context, String errorId) {    
    	
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {		
	  return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    private static void generateNotification(Context context, String message, String type) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        
        String title = context.getString(R.string.app_name);
        
        // Stores the type in a static field of CommonUtilities, which each new notice overwrites.
        CommonUtilities.noti_type = type;

        Intent notificationIntent = new Intent(context, DummyActivity.class);
        // set intent so it does not start a new activity
        notificationIntent.putExtra("type", type);
        notificationIntent.putExtra("message", message);
        // CLEAR_TOP with SINGLE_TOP reuses a DummyActivity already at the top instead of stacking
        // a new one; the type and message extras travel with the intent.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A request code per notification id, so one notice's extras do not overwrite the other's.
        PendingIntent intent =
                PendingIntent.getActivity(context, type.equals("Application Update") ? 0 : 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, message, intent);
        // Auto-cancel removes the notice once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // With two fixed ids, a new update notice replaces the previous update notice and any
        // other message replaces the previous one, so at most two notices show at once.
        if(type.equals("Application Update"))
        	notificationManager.notify(0, notification);
        else
        	notificationManager.notify(1, notification);
        
    }

}
