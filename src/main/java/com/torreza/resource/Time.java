/*
 * Serializable data record for a time-based rule: its id, name, start and end, flag, repeat
 * settings and device status. The full constructor copies its arguments and derives
 * is_repeat_until from repeat_until_date.
 */
package com.torreza.resource;

import java.io.Serializable;

public class Time implements Serializable{
	public long id;
	public String name;
	public String date_start;
	public String date_end;
	public int flag;
	public String occurence_type ;
	public String custom_occurance_type ;
	public int custom_repeat ;
	public int device_status ;
	public boolean is_repeat_until ;
	public String repeat_until_date ;
	public Time() {
		
	}
	
	/**
	 * repeat_until_date must not be null since it is trimmed; a blank value makes is_repeat_until
	 * false, and any other text makes it true.
	 */
	public Time(long id,String name,String date_start,String date_end,int flag,String occurance_type ,String custom_occurance_type, int custom_repeat ,int device_status,String repeat_until_date) {
		this.id = id ;
		this.name = name;
		this.date_start = date_start;
		this.date_end = date_end;
		this.flag = flag;
		this.occurence_type = occurance_type ;
		this.custom_occurance_type = custom_occurance_type ;
		this.custom_repeat = custom_repeat ;
		this.device_status = device_status ;
		if(!repeat_until_date.trim().equals(""))
            is_repeat_until = true ;
        else
        	is_repeat_until = false ;
        this.repeat_until_date = repeat_until_date ;
	}
}
