/*
 * Holds one item's settings together with Calendar forms of its date strings, parsed once in the
 * constructor. Because it is Serializable it travels inside an alarm intent, where the receiver
 * reads its fields and moves its calendars on for the next repeat.
 */
package com.torreza.eventSilentHandler;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmOptions implements Serializable{

	public Calendar cal_start_date;
	public Calendar cal_end_date;
	public Calendar cal_repeat_until;
	
	public String event_id;	
	public String event_name;
	public String start_date;
	public String end_date;
	public boolean silent_status;
	public String occurance_type;	
	public String custom_occurance_type;
	public int custom_repeat;
	public boolean is_time_sloat;
	public int device_status;
	public String repeat_until_date;
	
	public AlarmOptions(String event_id, String event_name, String start_date, String end_date,
			boolean silent_status, String occurance_type, String custom_occurance_type,
			int custom_repeat, boolean is_time_sloat, int device_status, String repeat_until_date) {

		this.event_id = event_id;
		this.event_name = event_name;
		this.start_date = start_date;
		this.cal_start_date= getTime(start_date);

		// An empty or null end leaves cal_end_date null, which the calendar-event loop of the
		// restore receiver checks before it schedules an end alarm.
		if(end_date != null && !end_date.equals(""))
		this.cal_end_date = getTime(end_date);
		
		this.end_date=end_date;

		this.silent_status = silent_status;
		this.occurance_type = occurance_type;
		this.custom_occurance_type = custom_occurance_type;
		this.custom_repeat = custom_repeat;
		this.is_time_sloat = is_time_sloat;
		
		this.device_status = device_status;

		this.repeat_until_date = repeat_until_date;

		// Likewise, a null cal_repeat_until means the series has no last day.
		if(repeat_until_date != null && !repeat_until_date.equals(""))
		this.cal_repeat_until = getRepeatDate(repeat_until_date);

	}
	
	/**
	 * The day-only pattern leaves the time at midnight, which the repeat-until comparisons rely
	 * on. Text that cannot be parsed returns a Calendar holding the current moment.
	 */
	public Calendar getRepeatDate(String date) {
		SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy");
		Calendar c=Calendar.getInstance();
		try {
			Date d=parseFormat.parse(date);
			c.setTime(d);
			
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		
		return c;
	}
	
	/**
	 * hh is the 1 to 12 hour read together with the a marker, so "09:30 PM" becomes 21:30. Text
	 * that cannot be parsed leaves the Calendar at the current moment.
	 */
	public Calendar getTime(String date) {
		SimpleDateFormat parseFormat = new SimpleDateFormat(
		"dd-MM-yyyy hh:mm a");
		Calendar c=Calendar.getInstance();
		
		try {
			Date d=parseFormat.parse(date);
			
			c.setTime(d);
			
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		return c;
	}

}
