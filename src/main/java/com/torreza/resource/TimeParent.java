/*
 * Pairs a group heading with the Time entries listed under it in the expandable list.
 */
package com.torreza.resource;

import java.util.ArrayList;

public class TimeParent {
	public String title;
	public ArrayList<Time> time_list;
	
	public TimeParent(){}
	public TimeParent(String title,ArrayList<Time>list){
		this.title=title;
		this.time_list=list;
	}
}
