/*
 * Holds one group of the contact list: a heading title and the contacts shown under it.
 */
package com.torreza.resource;

import java.util.ArrayList;

public class ContactParent 
{
	public String title;
	public ArrayList<BlackWhitekListContact> contact_list;
	
	public ContactParent() {
	}
	
	public ContactParent(String title, ArrayList<BlackWhitekListContact> contact_list) 
	{
		this.title = title;
		this.contact_list = contact_list;
	}
}
