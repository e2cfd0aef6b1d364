/*
 * One group of the location list: a header title and the locations shown as its children.
 */
package com.torreza.resource;

import java.util.ArrayList;

public class LocationParent {

	public String title ;
	public ArrayList<Location> location_list ;
	
	public LocationParent(){}
	
	public LocationParent(String title,ArrayList<Location> location_list)
	{
		this.title = title ;
		this.location_list = location_list ;
	}
}
