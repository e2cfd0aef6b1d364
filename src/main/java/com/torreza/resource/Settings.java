/*
 * One named setting value and what it applies to, all stored as plain strings.
 */
package com.torreza.resource;

public class Settings {
	public String name ;
	public String value ;
	public String setting_for ;
	public Settings(){}
	
	public Settings(String name,String value,String setting_for)
	{
		this.name = name ;
		this.value = value ;
		this.setting_for = setting_for ;
	}
}
