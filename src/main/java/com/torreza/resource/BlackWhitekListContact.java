/*
 * Holds one contact's numbers, ids, name, status, list type and selected flag, mutated by the
 * adapters.
 */
package com.torreza.resource;

import java.util.ArrayList;

public class BlackWhitekListContact {
	public long id;
	public ArrayList<String> contact_number = new ArrayList<String>();
	public long dir_id;
	public String name;
	public int status;
	public int type; //0-blacklist 1-white, -1 not selected
	public boolean from_database=false;
}
