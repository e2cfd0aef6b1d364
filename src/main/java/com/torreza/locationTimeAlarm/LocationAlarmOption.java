/*
 * Serializable record of one location alarm's settings, carried inside alarm intents from
 * LocationAlarmHelper to LocationAlarmReceiver. The three-string constructor parses the start, end
 * and repeat-until texts into the Calendar fields; callers set the other fields directly.
 */
package com.torreza.locationTimeAlarm;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocationAlarmOption implements Serializable{
	
	public String start_date; 
	public String end_date;
	public Calendar cal_start_date; 
	public Calendar cal_end_date;
	public Calendar cal_repeat_until;
	public String occurance_type;
	public String custom_occurance_type;
	public int custom_repeat;
	public String repeat_until_date;
	public String location_id;
	public String location_place;
	public String location_address;
	public String latitude;
	public String longitude;
	public boolean is_time_sloat;
	public String radius;
	public int device_status;
	public String isEnable;

	public LocationAlarmOption(){
	}
	
	/**
	 * End and repeat-until are optional: null or empty leaves the Calendar null, and a null
	 * cal_repeat_until makes the helper and receiver skip the repeat-until check.
	 */
	public LocationAlarmOption(String start_date,String end_date, String repeat_until_date){		
		this.cal_start_date = getTime(start_date);
		if(end_date != null && !end_date.equals("")){
			this.cal_end_date = getTime(end_date);
		}
		if(repeat_until_date != null && !repeat_until_date.equals("")){
			this.cal_repeat_until = getRepeatDate(repeat_until_date);
		}
	}
	
	/**
	 * Parses a day-month-year date with no time, so the Calendar holds midnight of that day; on
	 * failure the error is logged and the Calendar keeps the current time.
	 */
	public Calendar getRepeatDate(String date){
		SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy");
		Calendar c = Calendar.getInstance();
		try {
			Date d = parseFormat.parse(date);
			c.setTime(d);	
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * Expects a day-month-year date followed by a 12-hour time and an AM/PM marker; on a parse
	 * error it logs and returns the current time.
	 */
	public Calendar getTime(String date){
		SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		Calendar c = Calendar.getInstance();
		try {
			Date d = parseFormat.parse(date);
			c.setTime(d);	
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}
}
