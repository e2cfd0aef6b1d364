/*
 * Plain data holder for a location rule: its centre, radius, address, device status, and timing
 * and repeat settings. The full constructor copies its arguments and derives is_repeat_until from
 * repeat_until_date, so those two fields agree when an object is built that way.
 */
package com.torreza.resource;

public class LocationPoint{
	public double radius;
	public double latitude;
	public double longitude;
	public String address;
	public String title;
	public String flag;
	public int device_status;
	public boolean is_time_base ;
	public String start_date ;
	public String end_date ;
	public String occurence_type ;
	public String custom_occurance_type ;
	public int custom_repeat ;// value set for custom repeat
	public boolean is_repeat_until ;// true when a repeat until date is set
	public String repeat_until_date ;//date set for repeat until
	public int id ;
	
	public LocationPoint(){}
	
	/**
	 * The place argument goes into title. repeat_until_date must not be null since it is trimmed;
	 * a blank or whitespace-only value such as "  " gives is_repeat_until false, and any other
	 * text gives true.
	 */
	public LocationPoint(double latitude, double longitude, String place,double radius, String flag,String address,int device_status,String start_date,String end_date,String occurance_type ,String custom_occurance_type, int custom_repeat,String repeat_until_date,boolean is_time_base)
	{
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = place;
        this.radius = radius;
        this.flag = flag;
        this.address = address;
        this.device_status = device_status;
        this.start_date = start_date ;
        this.end_date = end_date ;
        this.occurence_type = occurance_type ;
        this.custom_occurance_type = custom_occurance_type ;
        this.custom_repeat = custom_repeat ;
        if(!repeat_until_date.trim().equals(""))
            is_repeat_until = true ;
        else
        	is_repeat_until = false ;
        this.repeat_until_date = repeat_until_date ;
        this.is_time_base = is_time_base ;
	}
	
}
