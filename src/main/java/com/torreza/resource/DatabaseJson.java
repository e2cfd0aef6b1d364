/*
 * Serializes the app's database tables and two SharedPreferences files into one JSON string.
 * generateApplicationJSON calls generateDatabaseJSON and generateSharedPreferenceJSON. Each of
 * those calls one builder per table or preferences file and gathers the non-null results into an
 * array. Every table builder emits {tableName: [record, ...]}, where each record is itself an
 * array of {"name": ..., "value": ...} objects, one per column. The constructor opens the
 * DbAdapter that every table builder queries. Failures are caught along the way, so the top-level
 * call returns an empty string rather than throwing.
 */
package com.torreza.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseJson 
{
	/**
	 * Opened in the constructor and shared by every table builder.
	 */
	DbAdapter dbAdapter;
	Context context;
	 /**
	  * Top-level keys of the application object. Each key also reappears inside the object it
	  * holds, e.g. {"database":{"database":[...]}}.
	  */
	 private static final String DATABASE = "database";
	 private static final String SHAREDPREFERENCE = "sharedpreference";
	
	/**
	 * The adapter is opened here, so the generate methods can query tables as soon as the instance
	 * exists.
	 */
	public DatabaseJson(Context context) 
	{
		this.context = context;
		dbAdapter = new DbAdapter(context);
		dbAdapter.open();
	}
	
	/**
	 * Returns the combined text, e.g.
	 * {"database":{"database":[...]},"sharedpreference":{"sharedpreference":[...]}}. A part that
	 * came back null is left out, and if anything throws, the empty string set at the start is
	 * returned.
	 */
	public String generateApplicationJSON()
	 {
		 JSONObject application_object = new JSONObject();
		 String s = "";
		 try
		 {
			 JSONObject database_object = generateDatabaseJSON();
			 JSONObject shared_preference_object = generateSharedPreferenceJSON();
	
			 if(database_object != null)
				 application_object.put(DATABASE,(database_object));
		 	 
			 if(shared_preference_object != null)
			 application_object.put(SHAREDPREFERENCE,(shared_preference_object));
		 
			 Log.d("Application Json", application_object.toString());
			 s = application_object.toString();
		 }
		 catch(Exception e)
		 {
		 }
		 return s;
	 }
	
	 /**
	  * Builds {"database": [table, ...]} in a fixed order: contact_master, contact_slave, event,
	  * location, settings, time. A builder returns null when its table has no rows, and that table
	  * is then omitted, so array positions shift. For example, with contacts but no events,
	  * location sits at index 2. Any exception, including one from a database query, makes the
	  * whole result null.
	  */
	 public JSONObject generateDatabaseJSON()
	 {
		 JSONObject database = new JSONObject();
		 try 
		 {
			JSONArray tables_array = new JSONArray();
			
			JSONObject contact_master_table = generateContactMasterJSON();
			JSONObject contact_slave_table = generatecContactSlaveJSON();
			JSONObject event_table = generateEventJSON();
			JSONObject location_table = generateLocationJSON();
			JSONObject setting_table = generateSettingJSON();
			JSONObject time_table = generateTimeJSON();
			
			if(contact_master_table != null)
				tables_array.put(contact_master_table);
			
			if(contact_slave_table != null)
				tables_array.put(contact_slave_table);
			
			if(event_table != null)
				tables_array.put(event_table);
			
			if(location_table != null)
				tables_array.put(location_table);
			
			if(setting_table != null)
				tables_array.put(setting_table);
			
			if(time_table != null)
				tables_array.put(time_table);
			
			// The inner key repeats the outer DATABASE key, which generateApplicationJSON adds
			// around this object.
			database.put("database", tables_array);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			database = null;
		}
		 return database;
	 }
	 
	 /**
	  * Same pattern for preferences: {"sharedpreference": [gcm, VERSION]}, skipping a null part.
	  * Any exception makes the result null.
	  */
	 public JSONObject generateSharedPreferenceJSON()
	 {
		 JSONObject shrared_preference = new JSONObject();
		 try
		 {
			 JSONArray preference_array = new JSONArray();
			 
			 JSONObject gcm_object = generateGcmJSON();
			 JSONObject version_object = generateVersionJSON();
			 
			 
			 if(gcm_object != null)
				 preference_array.put(gcm_object);
			 if(version_object != null)
				 preference_array.put(version_object);
			
			 shrared_preference.put("sharedpreference", preference_array);
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
			 shrared_preference = null;
		 }
		 return shrared_preference;
	 }
	 /**
	  * Reads the "com.google.android.gcm" preferences file into {"gcm": [five name/value pairs]}.
	  * Missing keys fall back to the getter defaults (0, false or ""), so the array holds five
	  * entries whenever no exception occurs. The reads happen before the try, so a stored value of
	  * another type makes a getter throw out of this method, to be caught by
	  * generateSharedPreferenceJSON.
	  */
	 public JSONObject generateGcmJSON()
	 {
		 SharedPreferences preference =context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
		 
		 long server_expiration_time = preference.getLong("onServerExpirationTime", 0);
		 int backoff_ms = preference.getInt("backoff_ms", 0);
		 boolean onServer = preference.getBoolean("onServer", false);
		 int app_verson = preference.getInt("appVersion",0);
		 String regid = preference.getString("regId", "");
	 
		 JSONObject version_preference = new JSONObject();
		 JSONArray preference_value_array = new JSONArray();
		 try
		 {
			JSONObject name_value_list = new JSONObject();
			name_value_list.put("name", "onServerExpirationTime");
			name_value_list.put("value", server_expiration_time);
			preference_value_array.put(name_value_list);
					 
			JSONObject name_value_list1 = new JSONObject();
			name_value_list1.put("name", "backoff_ms");
			name_value_list1.put("value", backoff_ms);
			preference_value_array.put(name_value_list1);
						 
			JSONObject name_value_list2 = new JSONObject();
			name_value_list2.put("name", "onServer");
			name_value_list2.put("value", onServer);
			preference_value_array.put(name_value_list2);
			
			JSONObject name_value_list3 = new JSONObject();
			name_value_list3.put("name", "appVersion");
			name_value_list3.put("value", app_verson);
			preference_value_array.put(name_value_list3);
			
			JSONObject name_value_list4 = new JSONObject();
			name_value_list4.put("name", "regId");
			name_value_list4.put("value", regid);
			preference_value_array.put(name_value_list4);
						
			version_preference.put("gcm",preference_value_array);
			
			Log.d("Shared Preference JSON string ", version_preference.toString());
			
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
			 version_preference = null;
		 }
	 
		 return version_preference;
	 }
	 
	 /**
	  * Reads the "VERSION" preferences file into {"VERSION": [isUpdated, app.version, regId
	  * pairs]}. Here app.version is read as a String, and missing keys default to false or "".
	  */
	 public JSONObject generateVersionJSON()
	 {
		 SharedPreferences preference =context.getSharedPreferences("VERSION", Context.MODE_PRIVATE);
		 
		 boolean isUpdated = preference.getBoolean("isUpdated", false);
		 String app_verson = preference.getString("app.version", "");
		 String regid = preference.getString("regId", "");
		 
		 JSONObject version_preference = new JSONObject();
		 JSONArray preference_value_array = new JSONArray();
		 try
		 {
			JSONObject name_value_list = new JSONObject();
			name_value_list.put("name", "isUpdated");
			name_value_list.put("value", isUpdated);
			preference_value_array.put(name_value_list);
					 
			JSONObject name_value_list1 = new JSONObject();
			name_value_list1.put("name", "app.version");
			name_value_list1.put("value", app_verson);
			preference_value_array.put(name_value_list1);
						 
			JSONObject name_value_list2 = new JSONObject();
			name_value_list2.put("name", "regId");
			name_value_list2.put("value", regid);
			preference_value_array.put(name_value_list2);
						
			version_preference.put("VERSION",preference_value_array);
			
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
			 version_preference = null;
		 }
	 
		 return version_preference;
	 }
	 
	 /**
	  * Exports every row from dbAdapter.getContactList() as {"contact_master": [[id, dir_id, name,
	  * status, type pairs], ...]}. An empty list returns null, so the caller drops the table.
	  */
	 public JSONObject generateContactMasterJSON()
	 {
		 JSONObject contact_master = null;
		 ArrayList<BlackWhitekListContact> contact_list = dbAdapter.getContactList();
		 
		 // The query and this check run before the try, so a failing query throws up to
		 // generateDatabaseJSON, which then nulls the whole database object.
		 if(contact_list.size() == 0)
			 return contact_master;
		 else
			 contact_master = new JSONObject();
		 
		 JSONArray contact_records = new JSONArray();
		 
		 try
		 {
			 for(int i = 0; i < contact_list.size(); i++)
			 {
				 // One record per contact: an array of name/value objects in column order, not one
				 // object keyed by column.
				 JSONArray record = new JSONArray();
				 BlackWhitekListContact contact = contact_list.get(i);
				 
				 JSONObject name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "id");
				 name_value_pairs.put("value", contact.id);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "dir_id");
				 name_value_pairs.put("value", contact.dir_id);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "name");
				 // If a field is null, org.json's put removes the value key, so that pair carries
				 // only its name.
				 name_value_pairs.put("value", contact.name);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "status");
				 name_value_pairs.put("value", contact.status);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "type");
				 name_value_pairs.put("value", contact.type);
				 record.put(name_value_pairs);
				 
				 contact_records.put(record);
			 }
			 // Put only after the loop, so a failure in any record leaves this object as {} with
			 // no contact_master key. generateDatabaseJSON still adds it, because it is not null.
			 contact_master.put("contact_master", contact_records);
		 }
		 
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 
		 return contact_master;
	 }
	 
	 /**
	  * Exports phone numbers from getContactNumberList() as {"contact_slave": [[id, number pairs],
	  * ...]}. Empty and failing input are handled as in generateContactMasterJSON.
	  */
	 public JSONObject generatecContactSlaveJSON()
	 {
		 JSONObject contact_slave = null;
		 ArrayList<Contact> contact_list = dbAdapter.getContactNumberList();
		 
		 if(contact_list.size() == 0)
			 return contact_slave;
		 else
			 contact_slave = new JSONObject();
		 
		 JSONArray contact_records = new JSONArray();
		 
		 try
		 {
			 for(int i = 0; i < contact_list.size(); i++)
			 {
				 JSONArray record = new JSONArray();
				 Contact contact = contact_list.get(i);
				 
				 JSONObject name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "id");
				 name_value_pairs.put("value", contact.id);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "number");
				 name_value_pairs.put("value", contact.number);
				 record.put(name_value_pairs);
				 
				 contact_records.put(record);
			 }
			 contact_slave.put("contact_slave", contact_records);
		 }
		 
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 
		 return contact_slave;
	 }
	 
	 /**
	  * Exports events as {"event": [...]} with twelve pairs per record. Several pair names differ
	  * from the Event fields: title is written as event_name, event_location as location,
	  * occurence_type as occurance_type and repeat_until_date as repeat_until. The output names,
	  * not the fields, are the format a reader must match.
	  */
	 public JSONObject generateEventJSON()
	 {
		 JSONObject event_json = null;
		 ArrayList<Event> event_list = dbAdapter.getEventList();
		 
		 if(event_list.size() == 0)
			 return event_json;
		 else
			 event_json = new JSONObject();
		 
		 JSONArray event_records = new JSONArray();
		 
		 try
		 {
			 for(int i = 0; i < event_list.size(); i++)
			 {
				 JSONArray record = new JSONArray();
				 Event event = event_list.get(i);
				 
				 JSONObject name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "event_id");
				 name_value_pairs.put("value", event.id);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "event_name");
				 name_value_pairs.put("value", event.title);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "description");
				 name_value_pairs.put("value", event.description);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "location");
				 name_value_pairs.put("value", event.event_location);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "date_start");
				 name_value_pairs.put("value", event.date_start);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "date_end");
				 name_value_pairs.put("value", event.date_end);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "flag");
				 name_value_pairs.put("value", event.flag);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "occurance_type");
				 name_value_pairs.put("value", event.occurence_type);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "custom_occurance_type");
				 name_value_pairs.put("value", event.custom_occurance_type);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "custom_repeat");
				 name_value_pairs.put("value", event.custom_repeat);
				 record.put(name_value_pairs);
				 
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "device_status");
				 name_value_pairs.put("value", event.device_status);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "repeat_until");
				 name_value_pairs.put("value", event.repeat_until_date);
				 record.put(name_value_pairs);
				 
				 event_records.put(record);
			 }
			 // Added after all records are built; an exception before this point returns the
			 // object empty, as in the other table builders.
			 event_json.put("event", event_records);
		 }
		 
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 return event_json;
	 }
	 
	 
	 /**
	  * Exports locations under the key location_detail, fifteen pairs per record. The names differ
	  * from the fields: id becomes location_detail_id, address becomes location, locationName
	  * becomes place, isEnable becomes flag, and start_date and end_date become
	  * location_date_start and location_end_date.
	  */
	 public JSONObject generateLocationJSON()
	 {
		 JSONObject location_master = null;
		 ArrayList<Location> location_list = dbAdapter.getLocation();
		 
		 if(location_list.size() == 0)
			 return location_master;
		 else
			 location_master = new JSONObject();
		 
		 JSONArray location_records = new JSONArray();
		 
		 try
		 {
			 for(int i = 0; i < location_list.size(); i++)
			 {
				 JSONArray record = new JSONArray();
				 Location location = location_list.get(i);
				 
				 JSONObject name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "location_detail_id");
				 name_value_pairs.put("value", location.id);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "latitude");
				 name_value_pairs.put("value", location.latitude);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "longitude");
				 name_value_pairs.put("value", location.longitude);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "location");
				 name_value_pairs.put("value", location.address);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "place");
				 name_value_pairs.put("value", location.locationName);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "radius");
				 name_value_pairs.put("value", location.radius);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "flag");
				 name_value_pairs.put("value", location.isEnable);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "device_status");
				 name_value_pairs.put("value", location.device_status);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "location_date_start");
				 name_value_pairs.put("value", location.start_date);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "location_end_date");
				 name_value_pairs.put("value", location.end_date);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "occurance_type");
				 name_value_pairs.put("value", location.occurence_type);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "custom_occurance_type");
				 name_value_pairs.put("value", location.custom_occurance_type);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "custom_repeat");
				 name_value_pairs.put("value", location.custom_repeat);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "repeat_until");
				 name_value_pairs.put("value", location.repeat_until_date);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "is_time_base");
				 name_value_pairs.put("value", location.is_time_base);
				 record.put(name_value_pairs);
				 
				 location_records.put(record);
			 }
			 // Keyed location_detail rather than location, which is also a pair name inside each
			 // record.
			 location_master.put("location_detail", location_records);
		 }
		 
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 return location_master;
	 }
	 
	 
	 /**
	  * Exports settings as {"settings": [[setting_type, value, setting_for pairs], ...]}, writing
	  * each Settings.name under the pair name setting_type.
	  */
	 public JSONObject generateSettingJSON()
	 {
		 JSONObject setting_master = null;
		 ArrayList<Settings> setting_list = dbAdapter.getAllSettings();
		 
		 if(setting_list.size() == 0)
			 return setting_master;
		 else
			 setting_master = new JSONObject();
		 
		 JSONArray setting_records = new JSONArray();
		 
		 try
		 {
			 for(int i = 0; i < setting_list.size(); i++)
			 {
				 JSONArray record = new JSONArray();
				 Settings setting = setting_list.get(i);
				 
				 JSONObject name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "setting_type");
				 name_value_pairs.put("value", setting.name);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 // This pair's name is literally "value", giving {"name":"value","value":...}, so
				 // a reader must tell the pair name apart from the value key.
				 name_value_pairs.put("name", "value");
				 name_value_pairs.put("value", setting.value);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "setting_for");
				 name_value_pairs.put("value", setting.setting_for);
				 record.put(name_value_pairs);
				 
				 setting_records.put(record);
			 }
			 setting_master.put("settings", setting_records);
		 }
		 
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 
		 return setting_master;
	 }
	
	 
	 
	 /**
	  * Exports time entries as {"time": [...]} with ten pairs per record. This is the last table
	  * generateDatabaseJSON appends.
	  */
	 public JSONObject generateTimeJSON()
	 {
		 JSONObject time_master = null;
		 ArrayList<Time> time_list = dbAdapter.getTimeList();
		 
		 // As in the other builders, no rows means null, and the time table is left out of the
		 // database array.
		 if(time_list.size() == 0)
			 return time_master;
		 else
			 time_master = new JSONObject();
		 
		 JSONArray time_records = new JSONArray();
		 
		 try
		 {
			 for(int i = 0; i < time_list.size(); i++)
			 {
				 JSONArray record = new JSONArray();
				 Time time = time_list.get(i);
				 
				 JSONObject name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "id");
				 name_value_pairs.put("value", time.id);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "name");
				 name_value_pairs.put("value", time.name);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "date_start");
				 name_value_pairs.put("value", time.date_start);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "date_end");
				 name_value_pairs.put("value", time.date_end);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "flag");
				 name_value_pairs.put("value", time.flag);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "occurance_type");
				 name_value_pairs.put("value", time.occurence_type);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "custom_occuramce_type");
				 name_value_pairs.put("value", time.custom_occurance_type);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "custom_repeat");
				 name_value_pairs.put("value", time.custom_repeat);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "device_status");
				 name_value_pairs.put("value", time.device_status);
				 record.put(name_value_pairs);
				 
				 name_value_pairs = new JSONObject();
				 name_value_pairs.put("name", "repeat_until");
				 name_value_pairs.put("value", time.repeat_until_date);
				 record.put(name_value_pairs);
				 
				 time_records.put(record);
			 }
			 // Written last, so any failure inside the loop returns time_master as {} without a
			 // time key.
			 time_master.put("time", time_records);
		 }
		 
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 return time_master;
	 }
	 
}
