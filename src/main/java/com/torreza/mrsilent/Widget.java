/*
 * App widget whose single button shows, and toggles, whether the application is enabled.
 * setAppWidget builds the RemoteViews with a click intent that broadcasts ACTION_WIDGET_TIME back
 * to this provider. onReceive handles that broadcast: it either opens DisableaApplication, or
 * switches the state directly through EnableDisableApp and closes the open screens. The views and
 * preferences fields are shared between methods, so preferences must be loaded before setAppWidget
 * or setBackGround run.
 */
package com.torreza.mrsilent;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.torreza.resource.EnableDisableApp;

public class Widget extends AppWidgetProvider {
	
	 public static String ACTION_WIDGET_TIME = "ActionReceiverTime";
	 public static String ACTION_WIDGET_EVENT = "ActionReceiverEvent";
	 public static String ACTION_WIDGET_CONTACT = "ActionReceiverContact";
	 public static String ACTION_WIDGET_LOCATION = "ActionReceiverLocation";
	 SharedPreferences preferences;
	
	RemoteViews views;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		preferences = context.getSharedPreferences("com.torreza.resource.widget_data", Context.MODE_PRIVATE);

		// Each pass rebuilds views for one widget id, then pushes the result to every id in
		// appWidgetIds.
		final int  N = appWidgetIds.length;
		for(int i=0; i<N ;i++){
			int appWidgetId = appWidgetIds[i];
			setAppWidget(context, appWidgetId);
			appWidgetManager.updateAppWidget(appWidgetIds, views);
		}
		 
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		super.onReceive(context, intent);
		preferences = context.getSharedPreferences("com.torreza.resource.widget_data", Context.MODE_PRIVATE);
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        setAppWidget(context, appWidgetId);
		
        // The match uses contains, so any action that includes the ACTION_WIDGET_TIME string
        // enters this branch. System broadcasts, which super.onReceive handles, skip it.
        if (intent.getAction().contains(ACTION_WIDGET_TIME)){
        	// show_dialog defaults to true, so the confirmation screen is used until the
        	// preference is stored as false.
        	if(preferences.getBoolean("show_dialog" , true)){
        		Intent dialogIntent = new Intent(context, DisableaApplication.class);
        		dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		context.startActivity(dialogIntent);
        		setBackGround(R.id.time_view, "application");
        	}else{
        		EnableDisableApp enableDisableApp= new EnableDisableApp(context);
        		enableDisableApp.setEnableDisable();
        		closeApp();
        		setBackGround(R.id.time_view, "application");
        	}
        	
        	// Pushes the refreshed views to every instance of this widget, not only the one that
        	// was tapped.
        	appWidgetManager.updateAppWidget(new ComponentName(context, Widget.class), views);
        }	
	}
	
	/**
	 * Finishes each of three screens that hold a static reference to themselves. Each call has its
	 * own try, so a failure on one still lets the others close, and errors are discarded.
	 */
	private void closeApp(){
		
		try{
			if(DashBoard.activity !=null){
				DashBoard.activity.finish();
			}
		}catch (Exception e) {
		}
		
		try{
			if(TrackFromMapViewActivity.trackActivtiy !=null){
				TrackFromMapViewActivity.trackActivtiy.finish();
			}
		}catch (Exception e) {
		}
		
		try{
			if(ViewAllLocations.viewAllActiviy !=null){
				ViewAllLocations.viewAllActiviy.finish();
			}
		}catch (Exception e) {
		}
		
	}

	private void setAppWidget(Context context,int appWidgetId){
		Intent intentTime = new Intent(context, Widget.class);
        intentTime.setAction(ACTION_WIDGET_TIME);
        intentTime.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent pendingTimeIntent = PendingIntent.getBroadcast(context, 0, intentTime, 0);

        	views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            views.setOnClickPendingIntent(R.id.widget_button, pendingTimeIntent);
            
            setBackGround(R.id.time_view, "application");
        
	}
	
	/**
	 * Reads the given preference key. Only the value enable gives the D9613C background and the
	 * silent_logo icon; any other value, including a missing key, shows the off state.
	 */
	private void setBackGround(int id,String tag){
		if(preferences.getString(tag, "disable").equals("enable")){
			views.setInt(id, "setBackgroundColor", Color.parseColor("#D9613C"));
			views.setImageViewResource(R.id.widget_button , R.drawable.silent_logo);
		}else{
			views.setInt(id, "setBackgroundColor", Color.parseColor("#FAAE97"));
			views.setImageViewResource(R.id.widget_button , R.drawable.silent_logo_off);
		}
	}
				        


}
