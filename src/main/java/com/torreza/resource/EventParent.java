/*
 * Pairs a group title with its events, forming one group of the dashboard's expandable event list.
 */
package com.torreza.resource;

import java.util.ArrayList;

public class EventParent {

    public String title;
    public ArrayList<Event> event_list;

    public EventParent() {

    }

    public EventParent(String title, ArrayList<Event> event_list) {
        this.title = title;
        this.event_list = event_list;
    }
}
