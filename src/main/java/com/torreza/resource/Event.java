package com.torreza.resource;

import java.io.Serializable;

/**
 * Serializable so an event can be passed whole between components.
 */
public class Event implements Serializable {
	
	public long id;
	public String title, description;
	 
	public String event_location, occurence_type,custom_occurance_type;
	public int flag,device_status;
	public boolean from_database;
	public boolean is_repeat_until;
	
	public int custom_repeat;
	
	public String repeat_until_date;
	public String date_start,date_end;
	
/**
 * Constructor for new Event
 */
	
	public Event() {
	}
/**
 * Constructor for event created from database
 * @param id
 * @param title
 * @param description
 * @param date_start
 * @param date_end
 * @param event_location
 * @param flag
 * @param occurance_type
 * @param custom_occurance_type
 * @param custom_repeat
 */
	public Event(long id, String title, String description, String date_start, 
			String date_end, String event_location, int flag, String occurance_type, 
			String custom_occurance_type, int custom_repeat, int device_status, String repeat_until_date) {  
		
		this.id = id;
		this.title = title;
		this.description = description;
		this.date_start =date_start; 
		this.date_end = date_end;
		
		this.event_location = event_location;
		this.flag = flag;
		this.device_status = device_status;
		// Assigns the field to itself, so from_database stays false for events built here.
		from_database = from_database;
		occurence_type = occurance_type;  
		this.custom_occurance_type = custom_occurance_type;
		this.custom_repeat = custom_repeat;
		// Any non-blank repeat_until_date turns on is_repeat_until; a null value throws a
		// NullPointerException here.
		if(!repeat_until_date.trim().equals("")){
			this.is_repeat_until = true; 
		} else { 
			this.is_repeat_until = false;
		}
		// The date is stored untrimmed even though only its trimmed form was tested.
		this.repeat_until_date = repeat_until_date;
	}

}
