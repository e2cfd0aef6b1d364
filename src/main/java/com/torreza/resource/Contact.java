/*
 * Plain pair of a numeric id and one phone number.
 */
package com.torreza.resource;

public class Contact {
	public long id;
	public String number;
	public Contact(long id, String number) {
		this.id = id;
		this.number = number;
	}
	public 	Contact() {
	}
}
