/*
 * Re-creates the start and end alarms of stored items through AlarmHelper.addAlarm, first calendar
 * events and then time slots. Each kind is read twice from DbAdapter: false gives the start
 * options and true gives the end options. The two lists are paired by index, and only items with
 * silent_status set get alarms.
 */
package com.torreza.eventSilentHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torreza.resource.DbAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlarmRestoreOnBoot extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		DbAdapter dbAdapter=new DbAdapter(context);
		dbAdapter.open();
		
		ArrayList<AlarmOptions> optionsList=dbAdapter.getEventAlarm(false);
		ArrayList<AlarmOptions> cancelOptionList=dbAdapter.getEventAlarm(true);

		try {
			// An exception, for example from a shorter end list, ends this loop only; the
			// time-slot loop below still runs.
			for (int i = 0; i < optionsList.size(); i++) {
				AlarmHelper newAlarm = new AlarmHelper(context);
				
				if (optionsList.get(i).silent_status == true) {
					boolean isSet = newAlarm.addAlarm(optionsList.get(i), false);
					
					// A calendar event stored without an end has no end alarm
					boolean isCancelSet=cancelOptionList.get(i).cal_end_date != null && newAlarm.addAlarm(cancelOptionList.get(i), true);
			
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		optionsList=dbAdapter.getTimeAlarm(false);
		cancelOptionList=dbAdapter.getTimeAlarm(true);

		try {
			for (int i = 0; i < optionsList.size(); i++) {
				AlarmHelper newAlarm = new AlarmHelper(context);
				
				if (optionsList.get(i).silent_status == true) {
					boolean isSet = newAlarm.addAlarm(optionsList.get(i), false);
					
					boolean isCancelSet=newAlarm.addAlarm(cancelOptionList.get(i), true);
			
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbAdapter.close();
		
	}

	/**
	 * Returns true only when the parsed date is later than now, compared to the minute, because
	 * now goes through the same pattern and loses its seconds. At 10:15:40, a date of 10:15 AM
	 * gives false. Text that cannot be parsed also gives false.
	 */
	public boolean checkPastDate(String date) {
		SimpleDateFormat parseFormat=new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		
		try {
			Date d=parseFormat.parse(date);
			Date current_date=parseFormat.parse(parseFormat.format(new Date()));
			
			if(current_date.before(d))
			{
				return true;
			}
				
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		
		return false;
	}
}
