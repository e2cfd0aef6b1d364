/*
 * Holds a start and an end date as strings.
 */
package com.torreza.resource;

public class Interval {
    public String start_date;
    public String end_date;
}
