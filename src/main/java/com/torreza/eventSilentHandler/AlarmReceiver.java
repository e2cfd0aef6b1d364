/*
 * Reacts to two kinds of broadcast. An intent flagged is_for_reminder posts a fixed reminder
 * notification. Any other intent is treated as an alarm from AlarmHelper.addAlarm, whose
 * AlarmOptions copy arrives in the "options" extra. For an alarm, it opens the DbAdapter to read
 * the notification setting, may post a start or end notice, sets the ringer mode and closes the
 * database. For a repeating item, it then moves that copy's start or end calendar one period on
 * and hands it back to AlarmHelper, so each firing schedules the next alarm of the same kind.
 */
package com.torreza.eventSilentHandler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.util.Log;

import com.torreza.gcm.CommonUtilities;
import com.torreza.mrsilent.DummyActivity;
import com.torreza.mrsilent.R;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles both alarms: an action id starting with "c" is an event end and restores the normal
 * ringer, any other id is an event start and applies the item's own silent or vibrate choice.
 * Repeating events are then rescheduled.
 */
public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Resources resource = context.getResources();
		DbAdapter dbAdapter = new DbAdapter(context);
		dbAdapter=dbAdapter.open();
		intent.getExtras();
		
		Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The flag defaults to false when absent, and addAlarm never puts it, so every AlarmHelper
		// alarm takes the else branch.
		if(intent.getBooleanExtra("is_for_reminder", false) == true)
		{
			// commit() writes the flag to the private preferences synchronously, so it is stored
			// before the notification appears.
			SharedPreferences my_preference=context.getSharedPreferences("mr_reminder_notification",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=my_preference.edit();
			editor.putBoolean("is_alert_given_for_mr_reminder", true);
			editor.commit();
			
			 // This is a static field, set to the same type string that the intent carries below.
			 CommonUtilities.noti_type="Mr.Reminder";
			
			 NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	         /* Creating Notification*/
			 Notification notification = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());
			
			 // CLEAR_TOP with SINGLE_TOP makes an existing DummyActivity in the task receive the
			 // intent, instead of a new instance being stacked on top.
			 Intent notificationIntent = new Intent(context, DummyActivity.class);
		     notificationIntent.putExtra("message", "This is just for. the testing purpose");
		     notificationIntent.putExtra("type", "Mr.Reminder");
		     notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		             | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		     
		     /* Creating PendingIntent*/
		     /* Request code 2: the push notifications' intents (0 and 1) must not take over its extras*/
		     PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		     /* Setting notification properties and using pending intent*/
		     notification.setLatestEventInfo(context, 
		    		 							  context.getResources().getString(R.string.mr_reminder_notification_title),
		    		 							  context.getResources().getString(R.string.mr_reminder_dialog_body),
		                                          viewPendingIntent);
		     
		     /* Notification is removed when it is clicked*/
		     notification.flags |= Notification.FLAG_AUTO_CANCEL;

		     /* Finally ringing the notification*/
		     notificationManager.notify(0, notification);
		     // The database is closed here because this branch never reaches the close that
		     // follows the ringer change.
		     dbAdapter.close();
		     
		}
		else
		{
			// The extra is the copy parcelled in addAlarm, so moving its calendars below changes
			// neither the stored item nor any other pending alarm.
			AlarmOptions options = (AlarmOptions) intent.getSerializableExtra("options");
			// End alarms carry an event_id prefixed with "c", matching the action that cancelAlarm
			// builds as "c" + id; start alarms carry the plain id.
			if(options.event_id.startsWith("c") == true){
				// The notice is shown only when the stored setting equals Global.ENABLE; the
				// ringer change below runs either way.
				if(dbAdapter.fetchSetting(Global.IS_NOTIFICATION_ENABLE,Global.LOCATION_SETTING).equals(Global.ENABLE))
				{
					NotificationManager notificationMgr=(NotificationManager)service;
					Notification notification = new Notification(R.drawable.ic_launcher,
												options.event_name + " " + context.getResources()
																						   .getString(R.string.event_end)
												+ "\n" + context.getResources()
																		     .getString(R.string.event_end_second_line),
												System.currentTimeMillis());
					
					context.getPackageManager();
					Intent notificationIntent = new Intent();
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0); 
					notification.defaults |= Notification.DEFAULT_SOUND;
					// Vibration pattern in milliseconds, alternating off and on: start at once,
					// buzz 100, pause 200, buzz 300.
					notification.vibrate = new long[] { 0, 100, 200, 300 };
					notification.setLatestEventInfo(context,options.event_name + " " + context.getResources()
																									  .getString(R.string.event_end),
														context.getResources().getString(R.string.event_end_second_line), 
														contentIntent);
					
					// Time slots and calendar events use separate ids, so a new notice replaces
					// only the last one of its own kind.
					if(options.is_time_sloat)
						notificationMgr.notify(Global.TIME_NOTIFICATION, notification);
					else
						notificationMgr.notify(Global.EVENT_NOTIFICATION, notification);
				}
				
				//**********************************RINGER CHANGING CODE START HERE******************************************************//
				
				// Event ended: put the ringer back to normal
						
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				
				// NORMAL is restored whatever the mode was before the start alarm; the earlier
				// mode is not kept anywhere.
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				
				//***************************************RINGER CHANGING CODE ENDS HERE******************************************************//
				
			}
			else{
				if(dbAdapter.fetchSetting(Global.IS_NOTIFICATION_ENABLE,Global.LOCATION_SETTING).equals(Global.ENABLE))
				{
					NotificationManager notificationMgr=(NotificationManager)service;
					Notification notification = new Notification(R.drawable.ic_launcher,
											options.event_name + " " + context.getResources()
																					   .getString(R.string.event_started)
											+ "\n" + context.getResources()
																     .getString(R.string.event_start_second_line),
											System.currentTimeMillis());
					context.getPackageManager();
					Intent notificationIntent = new Intent();
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0); 
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.vibrate = new long[] { 0, 100, 200, 300 };
					notification.setLatestEventInfo(context,options.event_name + " " + context.getResources()
																									  .getString(R.string.event_started),
														context.getResources().getString(R.string.event_start_second_line), 
														contentIntent);
					
					if(options.is_time_sloat)
						notificationMgr.notify(Global.TIME_NOTIFICATION, notification);
					else
						notificationMgr.notify(Global.EVENT_NOTIFICATION, notification);
				}
				
				//**********************************RINGER CHANGING CODE START HERE******************************************************//
				
				// Code to get AudioManager and change the RingerMode using the item's own silent or vibrate choice
				
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				
				// SILENT means silent and any other choice means vibrate.
				int ringermode = AudioManager.RINGER_MODE_VIBRATE;
				
				if(options.device_status == DbAdapter.SILENT)
					ringermode = AudioManager.RINGER_MODE_SILENT;
				else
					ringermode = AudioManager.RINGER_MODE_VIBRATE;
				
				audioManager.setRingerMode(ringermode);
								
				audioManager.setRingerMode(ringermode);
				
				//***************************************RINGER CHANGING CODE ENDS HERE******************************************************//
			}
			// The database is closed before rescheduling, because the rescheduling reads only
			// options and AlarmHelper.
			dbAdapter.close();
			
			//Sets Next repeat for daily weekly monthly
			if (!options.occurance_type.equals(context.getResources().getString(R.string.occur_onece))) {
				// Objects and Booleans required
				boolean is_cancel = false;
				Calendar next_start_cal = null; // next start date calendar
				Calendar start_cal = null; // original start date calendar

				
				// Once today is the repeat-until day or later, no further alarm is chained, so the
				// series stops here.
				if (options.cal_repeat_until != null) {
					
					// Both dates are midnight values: the repeat-until date was parsed day-only,
					// and today is formatted and reparsed through the same pattern. When the
					// repeat-until day equals today, after() is false and the series stops; when
					// it is one day later, the next alarm is still chained. A parse failure is
					// only logged, and rescheduling goes on.
					SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy");
					
					Date repeat_until_date = options.cal_repeat_until.getTime();
					
					try {
						Date current_date = parseFormat.parse(parseFormat.format(new Date()));
						
						Log.d("Current time",parseFormat.format(current_date));
						Log.d("Repeat Until date",parseFormat.format(repeat_until_date));
						
						if (!repeat_until_date.after(current_date)) {
							Log.d("Into the if","true");
							
							return;
						}
						else {
							Log.d("Into the if","false");
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				// Event Started Calendar
				if (options.event_id.startsWith("c") == false)
					start_cal = options.cal_start_date;

				// Event Ended Calendar
				else
					start_cal = options.cal_end_date;

				// This is the same Calendar object held in options, not a copy, so each add()
				// below moves options.cal_start_date or cal_end_date in place.
				next_start_cal = start_cal;

				if (options.occurance_type.equals(resource.getString(R.string.occur_daily))) {
					next_start_cal.add(Calendar.DAY_OF_MONTH, 1);
				}

				else if (options.occurance_type.equals(resource.getString(R.string.occur_weekly))) {
					next_start_cal.add(Calendar.DAY_OF_MONTH, 7);
				}

				else if (options.occurance_type.equals(resource.getString(R.string.occur_monthly))) {
					// add() pins the day to the month's end: a start on the 31st moves to the 30th
					// in a 30-day month. Later repeats keep the 30th, because the same calendar is
					// added to again.
					next_start_cal.add(Calendar.MONTH, 1);
				}

				else if (options.occurance_type.equals(resource.getString(R.string.occur_weekdays))) {
					// Calendar numbers Sunday 1 through Saturday 7. From Friday, +1 gives Saturday
					// (7) and +2 more gives Monday; from Saturday, +1 gives Sunday (1) and +1 more
					// gives Monday.
					next_start_cal.add(Calendar.DAY_OF_MONTH, 1);
					if (next_start_cal.get(Calendar.DAY_OF_WEEK) == 7) {
						next_start_cal.add(Calendar.DAY_OF_MONTH, 2);
					} else if (next_start_cal.get(Calendar.DAY_OF_WEEK) == 1) {
						next_start_cal.add(Calendar.DAY_OF_MONTH, 1);
					}
				}

				else if (options.occurance_type.equals(resource.getString(R.string.occur_weekends))) {
					// Any weekday reached by the first step is pushed to the next Saturday. From
					// Sunday, +1 gives Monday (2) and +5 gives Saturday; from Thursday, +1 gives
					// Friday (6) and +1 gives Saturday. From Saturday, +1 lands on Sunday and
					// stays there.
					next_start_cal.add(Calendar.DAY_OF_MONTH, 1);
					if (next_start_cal.get(Calendar.DAY_OF_WEEK) == 2) {
						next_start_cal.add(Calendar.DAY_OF_MONTH, 5);
					} else if (next_start_cal.get(Calendar.DAY_OF_WEEK) == 3) {
						next_start_cal.add(Calendar.DAY_OF_MONTH, 4);
					} else if (next_start_cal.get(Calendar.DAY_OF_WEEK) == 4) {
						next_start_cal.add(Calendar.DAY_OF_MONTH, 3);
					} else if (next_start_cal.get(Calendar.DAY_OF_WEEK) == 5) {
						next_start_cal.add(Calendar.DAY_OF_MONTH, 2);
					} else if (next_start_cal.get(Calendar.DAY_OF_WEEK) == 6) {
						next_start_cal.add(Calendar.DAY_OF_MONTH, 1);
					}
				}

				else if (options.occurance_type.equals(resource.getString(R.string.occur_custom))) {
					// custom_repeat counts units of the chosen kind: 3 with custom_weeks gives 21
					// days, and 2 with custom_months adds two calendar months.
					if (options.custom_occurance_type.equals(resource.getString(R.string.custom_days))) {
						next_start_cal.add(Calendar.DAY_OF_MONTH,options.custom_repeat);
					} else if (options.custom_occurance_type.equals(resource.getString(R.string.custom_weeks))) {
						int days = (options.custom_repeat) * 7;
						next_start_cal.add(Calendar.DAY_OF_MONTH, days);
					} else if (options.custom_occurance_type.equals(resource.getString(R.string.custom_months))) {
						next_start_cal.add(Calendar.MONTH, options.custom_repeat);
					}
				}

				// is_cancel makes addAlarm time the alarm from cal_end_date, while the "c" id kept
				// in options keeps it an end alarm.
				if (options.event_id.startsWith("c") == false) {

					options.cal_start_date = next_start_cal;
				}

				else {
					is_cancel = true;

					options.cal_end_date = next_start_cal;
				}

				AlarmHelper newAlarm = new AlarmHelper(context);
				// Any alarm still pending under the same action is cancelled first. addAlarm moves
				// a next time that is already past forward by whole periods, and returns false
				// when that time falls after the repeat-until day, which ends the chain; neither
				// result is used.
				boolean isCancelled = newAlarm.cancelPrevious(options.event_id);
				boolean isSet = newAlarm.addAlarm(options, is_cancel);
			}
		}
	}
}
