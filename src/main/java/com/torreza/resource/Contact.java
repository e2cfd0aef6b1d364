package com.torreza.resource;

/**
 * Plain holder pairing an id with a single number.
 */
public class Contact {
	public long id;
	public String number;
	public Contact(long id, String data1) {
		this.id = id;
		this.number = data1;
	}
	public 	Contact() {
	}
}
