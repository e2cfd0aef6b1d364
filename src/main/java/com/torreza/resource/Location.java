/*
 * Serializable record of a saved location, holding coordinates, radius and number as strings and
 * an optional time window with repeat settings. It also carries a device status and an isEnable
 * flag, where "1" shows as on.
 */
package com.torreza.resource;

import java.io.Serializable;

public class Location implements Serializable {

    public String id;
    public String address;
    public boolean is_repeat_until;
    public String latitude;
    public String locationName;
    public String longitude;
    public String number;
    public String radius;
    public String end_date;
    public String start_date;
    public boolean is_time_base;
    public String occurence_type;
    public String custom_occurance_type;
    public int custom_repeat;
    public String repeat_until_date;
    public int device_status;
    public String isEnable;
}
