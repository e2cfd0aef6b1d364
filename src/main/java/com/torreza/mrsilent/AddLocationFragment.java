/*
 * Shows a form for adding or editing a place where the phone's ringer is set to silent or vibrate,
 * with a list of saved places below it. onCreateView fills the form from one of three sources: a
 * result array from the map screen, an existing Location record, or defaults for a new entry. It
 * then wires every button, spinner and picker listener. save validates the fields, inserts or
 * updates the row through DbAdapter and schedules time-window alarms through LocationAlarmHelper;
 * if the user is already inside the radius, it may also change the ringer at once. Views and most
 * state are static, so the static helpers reset, setLocation, setAdapter and removeRecord work
 * only after onCreateView has assigned them. temp_location, geo_data and from_track_map carry
 * state across the trip to the map screen, and onResume applies that state on return.
 */
package com.torreza.mrsilent;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torreza.locationAlarm.LocationHelper;
import com.torreza.locationTimeAlarm.LocationAlarmHelper;
import com.torreza.locationTimeAlarm.LocationAlarmOption;
import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Global;
import com.torreza.resource.Interval;
import com.torreza.resource.Location;
import com.torreza.resource.LocationAdapter;
import com.torreza.resource.LocationPoint;
import com.torreza.resource.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.zenkun.datetimepicker.date.DatePickerDialog;
import com.zenkun.datetimepicker.time.RadialPickerLayout;
import com.zenkun.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Both constructors that take arguments keep their input in fields rather than in an arguments
 * Bundle, which is the pattern the ValidFragment lint check flags; the suppression silences that
 * check.
 */
@SuppressLint("ValidFragment")
public class AddLocationFragment extends Fragment 
{
	View rootView;
	ImageView change_loc,back_arrow;
	/**
	 * These views are static so the static helpers below can reach them without an instance; they
	 * hold the views of the most recently created view and stay null until onCreateView has run.
	 */
	static ImageView save,cancel,increment,decrement;
	/**
	 * Used as the name of the SharedPreferences file written in save, where the key written is
	 * also the literal "flag".
	 */
	public static String flag="flag";
	/**
	 * Read from the location settings in onCreateView; Long.parseLong throws if the stored value
	 * is not a whole number.
	 */
	long duration;
	SharedPreferences flag_var;
	int ringer_mode;
	
	static Spinner repeat, custom_repeat;
	static LinearLayout custom_layout,address_layout;
	static ArrayAdapter<String> occurance_adapter,custom_occurance_adapter;
	/**
	 * The entry order matters. onOccuranceSelect treats position 0 as once and 6 as custom, and
	 * the counter buttons and watcher treat positions 0, 1 and 2 of the custom list as days, weeks
	 * and months, with upper limits 365, 52 and 12.
	 */
	static String[] occurance_array=new String[7],custom_repeat_array=new String[3];
	/**
	 * toggle mirrors the enabled switch as 1 or 0 and goes into the saved record's flag;
	 * custom_spinner_pos is the last unit position picked in the custom spinner, read by decrement
	 * and the counter watcher.
	 */
	int toggle=1,custom_spinner_pos=0;
	double pi=3.14;
	static SwitchButton status_toggle;
	static Button repeat_until_button;
	static TextView repeat_until_text;
	static ScrollView scrollView;
	static LinearLayout repeat_until_container_layout;
	static ArrayList<Location> item_list;
	static LocationAdapter adapter;
	static ListView listview;
	/**
	 * True while the form edits an existing record; save then updates the row with location.id
	 * instead of inserting a new one.
	 */
	static boolean is_update=false;
	/**
	 * Record being edited; the update branch of save and checkDateWithinInterval read its id,
	 * which is held as text and parsed to a number.
	 */
	static Location location=null;
	/**
	 * Most recently created instance, handed to LocationAdapter by the static setAdapter.
	 */
	static AddLocationFragment activity;
	static LinearLayout added_layout;
	static LinearLayout event_create_layout;
	static RelativeLayout add_new_location;
	static EditText place,radius,lat,lon,custom_repeat_counter,address;
	/**
	 * Last value given to ishideCreateLayout; true means the form is hidden and the add button
	 * shown, which setLocation checks before reopening the form.
	 */
	static boolean is_hide=false;
	/**
	 * Snapshot of the time section, taken when the user opens the map screen and restored in
	 * onCreateView or onResume when the map result comes back; null when no time window was set.
	 */
	static Location temp_location;
	/**
	 * Array passed in from the map: index 0 is a marker string, 2 and 3 are latitude and
	 * longitude, 4 the place name, 5 the radius, 6 the address and 7 the silent status as a
	 * number.
	 */
	String[] data=null;
	/**
	 * Result array read by onResume, but only while from_track_map is true; it uses the same index
	 * layout as data.
	 */
	public static String[] geo_data;
	static Button silent,vibrate,silent_on_time;
	/**
	 * Ringer choice saved with the record, DbAdapter.SILENT or DbAdapter.VIBRATE; each place that
	 * redraws the two radio icons also sets this value, so the icons and the stored choice agree.
	 */
	public static int silent_status=DbAdapter.SILENT;
	/**
	 * is_time_checked enables the start/end window, is_repeat_until enables the repeat-until date,
	 * and from_track_map tells onResume to apply geo_data.
	 */
	public static boolean is_time_checked=false, is_repeat_until=false, from_track_map=false;
	/**
	 * is_custom_repeat_touch marks that the next custom-unit selection came from a touch;
	 * is_start_date and is_start_time tell the shared date and time listeners which of the two
	 * fields to fill.
	 */
	static boolean is_custom_repeat_touch=false, is_start_date,is_start_time;
	/**
	 * Shared by every picker: each click handler seeds it from the field's text before opening a
	 * dialog, and the date listeners write the picked day back into it.
	 */
	final Calendar myCalendar = Calendar.getInstance();	
	static LinearLayout toggle_layout,time_inner_container ;
	/**
	 * Schedules and cancels the time-window alarms, keyed by "l" or "cl" followed by the record
	 * id.
	 */
	static LocationAlarmHelper helper ;
	static TextView location_start_time,location_start_date, location_end_date,location_end_time;
	
	String silent_mode;
	/**
	 * Clears the static edit state so the form opens as a new entry, with defaults filled in by
	 * onCreateView.
	 */
	public AddLocationFragment(){
		data=null;
		is_update=false;
		location=null;
	}
	/**
	 * Takes the map result array; onCreateView fills the form from it only when index 0 is "From
	 * Map".
	 */
	public AddLocationFragment(String data[]){
		this.data=data;
		is_update=false;
		location=null;
	}
	 
	/**
	 * Opens the form on an existing record. data stays null, so onCreateView takes the record
	 * branch, and save updates instead of inserting.
	 */
	public AddLocationFragment(Location location){
		AddLocationFragment.location=location;
		is_update=true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		rootView=inflater.inflate(R.layout.add_location, container,false);
		DashBoard.back_from=4;
		// A new helper is built for each view and kept in the static field that save, setAlarm and
		// the update path all use.
		helper = new LocationAlarmHelper(DashBoard.context);
		from_track_map=false;
		silent_mode=DashBoard.dbAdapter.fetchSetting(Global.SILENT_MODE,Global.LOCATION_SETTING);
		// The stored duration must parse as a long or view creation fails here, before any view is
		// looked up.
		duration=Long.parseLong(DashBoard.dbAdapter.fetchSetting(Global.DURATION,Global.LOCATION_SETTING));
		activity=this;
		custom_layout=(LinearLayout) rootView.findViewById(R.id.custom_category);
		repeat_until_container_layout=(LinearLayout) rootView.findViewById(R.id.repeat_until_container_layout);
		listview=(ListView) rootView.findViewById(R.id.location_list);
		added_layout=(LinearLayout) rootView.findViewById(R.id.added_layout);
		event_create_layout=(LinearLayout) rootView.findViewById(R.id.event_create_layout);
		add_new_location=(RelativeLayout) rootView.findViewById(R.id.add_new_location);
		scrollView=(ScrollView) rootView.findViewById(R.id.scrollView1);
		address_layout=(LinearLayout) rootView.findViewById(R.id.address_layout);
		toggle_layout=(LinearLayout) rootView.findViewById(R.id.second_last_layout);
		time_inner_container=(LinearLayout) rootView.findViewById(R.id.time_inner_container);
		place=(EditText) rootView.findViewById(R.id.place1);
		radius=(EditText) rootView.findViewById(R.id.radius1);
		lat=(EditText) rootView.findViewById(R.id.lat);
		lon=(EditText) rootView.findViewById(R.id.lon);
		address=(EditText) rootView.findViewById(R.id.address);
		custom_repeat_counter=(EditText) rootView.findViewById(R.id.number_picker);
		status_toggle=(SwitchButton) rootView.findViewById(R.id.status_toggle);
		repeat = (Spinner) rootView.findViewById(R.id.occurrance);
		custom_repeat=(Spinner) rootView.findViewById(R.id.custom_repeat);
		increment=(ImageView)rootView.findViewById(R.id.increment_custom);
		decrement=(ImageView)rootView.findViewById(R.id.decrement_custom);
		change_loc=(ImageView)rootView.findViewById(R.id.track_location);
		save=(ImageView) rootView.findViewById(R.id.save);
		back_arrow=(ImageView) rootView.findViewById(R.id.back_arrow);
		cancel=(ImageView) rootView.findViewById(R.id.cancel);
		silent=(Button) rootView.findViewById(R.id.mute);
		vibrate=(Button) rootView.findViewById(R.id.vibrate);
		silent_on_time=(Button)rootView.findViewById(R.id.silent_on_time);
		repeat_until_button=(Button)rootView.findViewById(R.id.repeat_until);
		repeat_until_text=(TextView)rootView.findViewById(R.id.location_repeat_until);
		location_start_date=(TextView)rootView.findViewById(R.id.location_start_date);
		location_start_time=(TextView)rootView.findViewById(R.id.location_start_time);
		location_end_time=(TextView)rootView.findViewById(R.id.location_end_time);
		location_end_date=(TextView)rootView.findViewById(R.id.location_end_date);
		
		// The address row starts hidden; the record branch and onResume show it only when the
		// address is not empty.
		address_layout.setVisibility(View.GONE);
		// Spinner labels come from string resources, so saved occurrence types are compared
		// against these same localized strings and found again with getPosition.
		occurance_array[0]=DashBoard.resources.getString(R.string.occur_onece);
		occurance_array[1]=DashBoard.resources.getString(R.string.occur_daily);
		occurance_array[2]=DashBoard.resources.getString(R.string.occur_weekly);
		occurance_array[3]=DashBoard.resources.getString(R.string.occur_monthly);
		occurance_array[4]=DashBoard.resources.getString(R.string.occur_weekdays);
		occurance_array[5]=DashBoard.resources.getString(R.string.occur_weekends);
		occurance_array[6]=DashBoard.resources.getString(R.string.occur_custom);

		
		custom_repeat_array[0]=DashBoard.resources.getString(R.string.custom_days);
		custom_repeat_array[1]=DashBoard.resources.getString(R.string.custom_weeks);
		custom_repeat_array[2]=DashBoard.resources.getString(R.string.custom_months);
		
		occurance_adapter = new ArrayAdapter<String>(DashBoard.context, R.layout.simple_spinner_item,occurance_array);
		occurance_adapter.setDropDownViewResource(R.layout.spinner_layout);
		repeat.setAdapter(occurance_adapter);
		
		custom_occurance_adapter = new ArrayAdapter<String>(DashBoard.context, R.layout.simple_spinner_item,custom_repeat_array);
		custom_occurance_adapter.setDropDownViewResource(R.layout.spinner_layout);
		custom_repeat.setAdapter(custom_occurance_adapter);
		
		// setAdapter runs before the branches below and assigns item_list, which the cancel button
		// later reads for its size.
		setFont();
		setAdapter();
		
		// The switch starts on; only the record branch can turn it off when the record is stored
		// as disabled.
		status_toggle.setChecked(true);
		
		
		// Map results are recognised by the marker text in index 0; any other array falls through
		// to the record or default branch.
		if(data!=null && data[0].equals("From Map"))
		{
			place.setText(data[4]);
			radius.setText(data[5]);
			address.setText(data[6]);
			lat.setText(data[2]);
			lon.setText(data[3]);
			// Index 7 must hold a number, since Integer.parseInt throws otherwise; any value other
			// than SILENT is treated as vibrate.
			silent_status=Integer.parseInt(data[7]);
			if(silent_status==DbAdapter.SILENT)
			{
				silent_status=DbAdapter.SILENT;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			}
			else{
				silent_status=DbAdapter.VIBRATE;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			}
			
			// temp_location carries the time settings captured before the map screen opened; when
			// it is null or has no window, the time section gets defaults and is collapsed.
			if(temp_location!=null && temp_location.is_time_base){
				is_time_checked=true;
				silent_on_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				time_inner_container.setVisibility(View.VISIBLE);
				// An empty stored date means no value, so DbAdapter is given null and returns its
				// default date and time instead.
				if(!temp_location.start_date.equals(""))
				{
					location_start_date.setText(DbAdapter.getDate(temp_location.start_date));
					location_start_time.setText(DbAdapter.getTime(temp_location.start_date));
				}	
				else{
					location_start_date.setText(DbAdapter.getDate(null));
					location_start_time.setText(DbAdapter.getTime(null));
				}
				if(!temp_location.end_date.equals(""))
				{
					location_end_date.setText(DbAdapter.getDate(temp_location.end_date));
					location_end_time.setText(DbAdapter.getTime(temp_location.end_date));
				}	
				else{
					location_end_date.setText(DbAdapter.getDate(null));
					location_end_time.setText(DbAdapter.getTime(null));
				}	
				// getPosition looks the stored label up among the spinner entries; it returns -1
				// when no entry matches.
				repeat.setSelection(occurance_adapter.getPosition(temp_location.occurence_type));
				if(temp_location.occurence_type.equals(DashBoard.resources.getString(R.string.occur_custom)))
				{
						custom_repeat.setSelection(custom_occurance_adapter.getPosition(temp_location.custom_occurance_type));
						 custom_repeat_counter.setText(temp_location.custom_repeat+"");
				}
					if(temp_location.is_repeat_until)
					{
						is_repeat_until=true;
						repeat_until_text.setText(DbAdapter.getDate(temp_location.repeat_until_date));
						repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
						repeat_until_text.setVisibility(View.VISIBLE);
					}	
					else{
						is_repeat_until=false;
						repeat_until_text.setText(null);
						repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
						repeat_until_text.setVisibility(View.GONE);
					}
			}
			else{
				// With no saved window, the start and end fields get DbAdapter's default start and
				// end values, the repeat type goes to once, and the custom count to 1.
				location_start_date.setText(DbAdapter.getDate(null));
				location_start_time.setText(DbAdapter.getTime(null));
				location_end_date.setText(DbAdapter.getEndDate(null));
				location_end_time.setText(DbAdapter.getEndTime(null));
				repeat_until_text.setText(null);
				is_time_checked=false;
				is_repeat_until=false;
				silent_on_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				repeat_until_text.setVisibility(View.GONE);
				time_inner_container.setVisibility(View.GONE);
				repeat.setSelection(0);
				custom_repeat_counter.setText("1");
				
			}
			
			
		}
		else if(location != null){
			
			// The save icon switches to the edit image because this save will update the loaded
			// record.
			save.setImageResource(R.drawable.edit_big_size);
			place.setText(location.locationName);
			radius.setText(location.radius);
			address.setText(location.address);
			// The address row is shown only for a non-empty address; a null address keeps it
			// hidden.
			if(location.address!=null && !location.address.equals(""))
				address_layout.setVisibility(View.VISIBLE);
			else
				address_layout.setVisibility(View.GONE);
					
			lat.setText(location.latitude); 
			lon.setText(location.longitude);
			// isEnable holds "1" for an enabled place; any other text leaves the switch off.
			if(location.isEnable.equals("1"))
				status_toggle.setChecked(true);
			else
				status_toggle.setChecked(false);
			if(location.device_status==DbAdapter.SILENT)
			{
				silent_status=DbAdapter.SILENT;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			}
			else{
				silent_status=DbAdapter.VIBRATE;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			}
			
			
			if(location.is_time_base){
				is_time_checked=true;
				silent_on_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				time_inner_container.setVisibility(View.VISIBLE);
				if(!location.start_date.equals(""))
				{
					location_start_date.setText(DbAdapter.getDate(location.start_date));
					location_start_time.setText(DbAdapter.getTime(location.start_date));
				}	
				else{
					location_start_date.setText(DbAdapter.getDate(null));
					location_start_time.setText(DbAdapter.getTime(null));
				}
				if(!location.end_date.equals(""))
				{
					location_end_date.setText(DbAdapter.getDate(location.end_date));
					location_end_time.setText(DbAdapter.getTime(location.end_date));
				}	
				else{
					location_end_date.setText(DbAdapter.getDate(null));
					location_end_time.setText(DbAdapter.getTime(null));
				}	
				
				repeat.setSelection(occurance_adapter.getPosition(location.occurence_type));
				if(location.occurence_type.equals(DashBoard.resources.getString(R.string.occur_custom)))
					{
						custom_repeat.setSelection(custom_occurance_adapter.getPosition(location.custom_occurance_type));
						custom_repeat_counter.setText(location.custom_repeat+"");
					}
				if(location.device_status==DbAdapter.SILENT)
				{
					silent_status=DbAdapter.SILENT;
					silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
					vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				}
				else{
					silent_status=DbAdapter.VIBRATE;
					silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
					vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				}
				if(location.is_repeat_until)
				{
					is_repeat_until=true;
					repeat_until_text.setText(DbAdapter.getDate(location.repeat_until_date));
					repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
					repeat_until_text.setVisibility(View.VISIBLE);
				}	
				else{
					is_repeat_until=false;
					repeat_until_text.setText(null);
					repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
					repeat_until_text.setVisibility(View.GONE);
				}
				
				
				
			}
			else{
				location_start_date.setText(DbAdapter.getDate(null));
				location_start_time.setText(DbAdapter.getTime(null));
				location_end_date.setText(DbAdapter.getEndDate(null));
				location_end_time.setText(DbAdapter.getEndTime(null));
				repeat_until_text.setText(null);
				is_time_checked=false;
				is_repeat_until=false;
				
				silent_on_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				repeat_until_text.setVisibility(View.GONE);
				time_inner_container.setVisibility(View.GONE);
				repeat.setSelection(0);
				custom_repeat_counter.setText("1");
				
				
		}
		}
		else{
			// New entry: the radius defaults to 10, the custom count to 1, and the ringer choice
			// comes from the location settings via setMode.
			is_time_checked=false;
			custom_repeat_counter.setText("1");
			location_start_date.setText(DbAdapter.getDate(null));
			location_start_time.setText(DbAdapter.getTime(null));
			location_end_date.setText(DbAdapter.getEndDate(null));
			location_end_time.setText(DbAdapter.getEndTime(null));
			radius.setText("10");
			setMode();
			
		}
		
		
		// toggle is refreshed here and read again from the switch in save, so the saved flag
		// follows the switch state at save time.
		status_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(status_toggle.isChecked())
					toggle=1;
				else
					toggle=0;
				 
			}
		});
		
		change_loc.setOnTouchListener(new ButtonHighlighter(change_loc, DashBoard.context, "#F38563"));
		change_loc.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				
				// Opening the map needs a connected network; with none, only a toast is shown and
				// the form is left as it is.
				ConnectivityManager conMgr = (ConnectivityManager)DashBoard.context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				boolean isConnected = (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected());
				if(!isConnected)
				{
					Toast.makeText(DashBoard.activity,R.string.internet_not_available, Toast.LENGTH_LONG).show();
				}	
				else
				{
					Intent intent=new Intent(DashBoard.context,TrackFromMapViewActivity.class);
					Bundle bundle=new Bundle();
					// The map screen gets the current coordinates, name, radius and ringer choice
					// under the key geo_data; indexes 1 and 6 are left null.
					String []map_data=new String[8];
					map_data[0]="From record_view";
					
					map_data[2]=lat.getText().toString();
					map_data[3]=lon.getText().toString();
					map_data[4]=place.getText().toString();
					map_data[5]=radius.getText().toString();
					map_data[7]=String.valueOf(silent_status);
					bundle.putStringArray("geo_data", map_data);
					intent.putExtras(bundle);
					// The time section lives only in this form, so it is copied into temp_location
					// before leaving; it stays null when the window is off, and the return path
					// then resets the time fields.
					temp_location=null;
					if(is_time_checked)
					{
						temp_location=new Location();
						temp_location.is_time_base=true;
						temp_location.start_date	=	DbAdapter.changetoDatabaseDateformat(
								location_start_date.getText().toString()) + " "+  location_start_time.getText();

						temp_location.end_date	=	DbAdapter.changetoDatabaseDateformat(
								location_end_date.getText().toString()) + " "+  location_end_time.getText();

						temp_location.occurence_type=repeat.getSelectedItem().toString();
						temp_location.custom_occurance_type="none";
						temp_location.custom_repeat=-1;
						// A custom type also copies the unit and count; Integer.parseInt throws on
						// an empty counter, which ends the click before the map opens.
						if(temp_location.occurence_type.equals(DashBoard.resources.getString(R.string.occur_custom)))
						{
							temp_location.custom_occurance_type=custom_repeat.getSelectedItem().toString();
							temp_location.custom_repeat=Integer.parseInt(custom_repeat_counter.getText().toString().trim());
						}	
						
						temp_location.is_repeat_until=is_repeat_until;
						
						// The repeat-until date is stored in the database date form, the same form
						// save writes.
						if(is_repeat_until)
							temp_location.repeat_until_date	=	DbAdapter.changetoDatabaseDateformat(repeat_until_text.getText().toString().trim());
						else
							temp_location.repeat_until_date	=	"";	
						
						
						
					}
						DashBoard.activity.startActivity(intent);
				}
			}
		});
		
		
		save.setOnTouchListener(new ButtonHighlighter(save, DashBoard.context, "#F38563"));
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		 
		
		
		
		back_arrow.setOnTouchListener(new ButtonHighlighter(back_arrow, DashBoard.context, "#F97851"));
		back_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DashBoard.activity.onBackPressed();
			}
		});
		
		cancel.setOnTouchListener(new ButtonHighlighter(cancel, DashBoard.context, "#F38563"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With saved places in the list, cancel clears and hides the form so the list
				// stays on screen; with none, it leaves the screen.
				if(item_list.size()>0)
				{
					reset();
					ishideCreateLayout(true);	
				}	
				else
				DashBoard.activity.onBackPressed();
			}
		});
		
		add_new_location.setOnClickListener(
			new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the form and shows it, so the next save inserts a new place.
				reset();
				ishideCreateLayout(false);
			}
		});
		
		
		 
		// Silent and vibrate act as a radio pair: each click sets silent_status and swaps the two
		// icons.
		silent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				silent_status=DbAdapter.SILENT;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			}
		});
		vibrate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				silent_status=DbAdapter.VIBRATE;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				
			}
		});
		
		
		
		
		// Each click flips is_time_checked and shows or hides the start and end fields; save reads
		// only the flag, so the values in hidden fields are ignored.
		silent_on_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_time_checked)
				{
					is_time_checked=false;
					silent_on_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
					time_inner_container.setVisibility(View.GONE);
				}		
				else
				{
					is_time_checked=true;
					silent_on_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
					time_inner_container.setVisibility(View.VISIBLE);
				}	
			}
		});
		
		
		
			// Same toggle pattern for the repeat-until date: the flag decides whether save keeps
			// the date, and the row's visibility follows it.
			repeat_until_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_repeat_until)
				{
					is_repeat_until=false;
					repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
					repeat_until_text.setVisibility(View.GONE);
				}	
				else{
					is_repeat_until=true;
					repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
					repeat_until_text.setVisibility(View.VISIBLE);
				}	
			}
		});
		
		
		// Choosing an occurrence type shows or hides the custom and repeat-until rows through
		// onOccuranceSelect.
		repeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Util.hideKeyBorad(DashBoard.activity);
				onOccuranceSelect(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		} );
		
		// Returning false leaves the touch unconsumed, so the spinner still opens after the
		// keyboard is hidden.
		repeat.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.hideKeyBorad(DashBoard.activity);
				return false;
			}
		});
		
		// The touch flag lets the selection listener tell a user's choice apart from one made in
		// code when a record is loaded.
		custom_repeat.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.hideKeyBorad(DashBoard.activity);
				is_custom_repeat_touch=true;
				return false;
			}
		});
		
		
		custom_repeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Util.hideKeyBorad(DashBoard.activity);
				customOccurance(position);
				// Only a change that followed a touch resets the counter to 1, so a restored
				// record's count, such as 3 weeks, is kept.
				if(is_custom_repeat_touch)
				{
					is_custom_repeat_touch=false;
					custom_repeat_counter.setText("1");
				}	
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		} );
		
		// Increment wraps at the unit's limit: with months selected, 12 becomes 1, while 5 days
		// becomes 6.
		increment.setOnClickListener(new View.OnClickListener() {
		
			
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
				try{
					int end_range=365;
					switch(custom_repeat.getSelectedItemPosition())
					{
							case 0:
								end_range=365;
								break;
							case 1:
								end_range=52;
								break;
							case 2:
								end_range=12;
								break;
					}
					// Empty or non-numeric text makes parseInt throw; the catch leaves the counter
					// unchanged.
					int next_number=Integer.parseInt(custom_repeat_counter.getText().toString());
					if(next_number==end_range)
						next_number=1;
					else
						next_number++;
					custom_repeat_counter.setText(""+next_number);
				}catch(Exception e){}
					
			}
		});
		decrement.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
				try{
					int end_range=365;
					// Decrement takes its unit from custom_spinner_pos, set by the custom
					// spinner's listener, and wraps the other way: 1 week becomes 52.
					switch(custom_spinner_pos)
					{
							case 0:
								end_range=365;
								break;
							case 1:
								end_range=52;
								break;
							case 2:
								end_range=12;
								break;
					}
					int previous_number=Integer.parseInt(custom_repeat_counter.getText().toString());
					if(previous_number==1)
						previous_number=end_range;
					else
						previous_number--;
					custom_repeat_counter.setText(""+previous_number);
				}catch(Exception e){}
					
			}
		});
		
		
		// After every edit, keeps the counter between 1 and the limit of the selected unit.
		custom_repeat_counter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				try
				{
					int end_range=0;
					switch(custom_spinner_pos)
					{
							case 0:
								end_range=365;				
								break;
							case 1:
								end_range=52;
								break;
								
							case 2:
								end_range=12;
								break;
								
						}
					
					// Above the limit the text is set back to the limit with a toast; typing 60
					// with weeks gives 52. setText runs this watcher again, and that second pass
					// finds 52 in range and stops.
					if(Integer.parseInt(custom_repeat_counter.getText().toString())>end_range)
					{
						switch(custom_spinner_pos)
						{
								case 0:
									Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_validation_days), Toast.LENGTH_LONG).show();
									break;
								case 1:
									Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_validation_weeks), Toast.LENGTH_LONG).show();
									break;
									
								case 2:
									Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_validation_months), Toast.LENGTH_LONG).show();
									break;
									
							}
						custom_repeat_counter.setText(""+end_range);
					}		
					else if(Integer.parseInt(custom_repeat_counter.getText().toString())==0)
					{
						switch(custom_spinner_pos)
						{
								case 0:
									Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_zero_validation_days), Toast.LENGTH_LONG).show();
									break;
								case 1:
									Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_zero_validation_weeks), Toast.LENGTH_LONG).show();
									break;
									
								case 2:
									Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_zero_validation_months), Toast.LENGTH_LONG).show();
									break;
							}
						custom_repeat_counter.setText("1");
					}	
					
				}
				catch(Exception e){}
			}
		});
		
		
		// Accepts today or a later day for the start or end date, chosen by is_start_date, and
		// writes it in the display pattern.
		final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
			 
			public void onDateSet(DatePickerDialog datePickerDialog, int year,
					int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Calendar months start at 0, so 1 is added before the text is built.
				int month=monthOfYear+1;
				
				Calendar cal=Calendar.getInstance();
				int current_day=cal.get(Calendar.DATE);
				int current_month=cal.get(Calendar.MONTH)+1;
				int current_year=cal.get(Calendar.YEAR);
				
				// The picked day and today are both built as d-M-yyyy text and parsed with
				// dd-MM-yyyy, which drops the time of day so today compares equal; picking today
				// passes, while yesterday gets the past-date toast.
				SimpleDateFormat df=new SimpleDateFormat("dd-MM-yyyy");
				// SplashActivity.date_pattern is the display pattern for dates in every handler
				// here; dd-MMM-yyyy is used when it is unset.
				String pattern=SplashActivity.date_pattern;
				if(pattern==null)
					pattern="dd-MMM-yyyy";
		        SimpleDateFormat original_date_format=new SimpleDateFormat(pattern);
				
				String s=dayOfMonth+"-"+month+"-"+year;
				String c_date=current_day+"-"+current_month+"-"+current_year;
				try {
					
					Date dt=df.parse(s);
					Date current_date=df.parse(c_date);
					if(current_date.equals(dt) || current_date.before(dt))
					{
						s=original_date_format.format(dt);
						if(is_start_date)
							location_start_date.setText(s);
						else
							location_end_date.setText(s);
					}
					else{
						Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_past_date_validation), Toast.LENGTH_LONG).show();
					}
				} catch (ParseException e) {
					
					e.printStackTrace();
				}
				
			}
		};
		
		 // Accepts a time only if the date already shown plus the picked time is later than now;
		 // the time is written back as hh:mm a.
		 final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
	            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minutes) { 
					String pattern=SplashActivity.date_pattern;
					if(pattern==null)
						pattern="dd-MMM-yyyy";
					SimpleDateFormat parseFormat = new SimpleDateFormat(pattern+" hh:mm a");
					SimpleDateFormat timeformate= new SimpleDateFormat("hh:mm a");
					String time=DbAdapter.setTime(hourOfDay, minutes);
					String s_date="";
					if(is_start_time)
						s_date=location_start_date.getText().toString()+" "+time;
					else
					{
						s_date=location_end_date.getText().toString()+" "+time;
					}	
					// Now is formatted and parsed back in the same pattern, which drops the
					// seconds so both sides compare to the minute; a time equal to the current
					// minute is rejected as past.
					String c_date=parseFormat.format(new Date());
					
					Date selected_date;
					Date current_date;
					try {
						selected_date = parseFormat.parse(s_date);
						current_date=parseFormat.parse(c_date);
						String t=timeformate.format(selected_date);
						if(current_date.before(selected_date))
						{
							if(is_start_time)
								location_start_time.setText(t);
							else
								location_end_time.setText(t);
							
						}
						else
						{
							Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_past_time_validation), Toast.LENGTH_LONG).show();
						}
							
					} catch (ParseException e) {
						e.printStackTrace();
					}
	            }
	        };


		// Each date and time field seeds myCalendar from its shown text before opening a picker; a
		// parse failure is ignored, and the calendar then keeps its last value.
		location_start_date.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Util.hideKeyBorad(DashBoard.activity);
					try {
						String pattern=SplashActivity.date_pattern;
						if(pattern==null)
							pattern="dd-MMM-yyyy";
						SimpleDateFormat parseFormat = new SimpleDateFormat(pattern+" hh:mm a");
						Date e_Date;
						String d=location_start_date.getText().toString()+" "+location_end_time.getText().toString();
						e_Date = parseFormat.parse(d);
						myCalendar.setTime(e_Date);
					} catch (Exception e1) {}
						
					DatePickerDialog datePicker=DatePickerDialog.newInstance(datePickerListener,myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
					datePicker.setOnDateSetListener(datePickerListener);
					datePicker.show(DashBoard.fragmentManager, "Test");
					// The target flag is set after show(); the listener runs only when the user
					// confirms, and by then the flag is in place.
					is_start_date=true;
					
				}
			});
        
		location_start_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
				
				try {
					String pattern=SplashActivity.date_pattern;
					if(pattern==null)
						pattern="dd-MMM-yyyy";
					SimpleDateFormat parseFormat = new SimpleDateFormat(pattern+" hh:mm a");
					Date e_Date;
					String d=location_start_date.getText().toString()+" "+location_start_time.getText().toString();
					e_Date = parseFormat.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e1) {}
				
				TimePickerDialog time = new TimePickerDialog();
				time.setOnTimeSetListener(timePickerListener);
				time.setStartTime(myCalendar.get(Calendar.HOUR_OF_DAY),myCalendar.get(Calendar.MINUTE));
				time.show(DashBoard.fragmentManager,"test");
				// Tells the shared time listener that the picked time belongs to the start field.
				is_start_time=true;
				 
			}
		});
		
		location_end_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
				try {
					String pattern=SplashActivity.date_pattern;
					if(pattern==null)
						pattern="dd-MMM-yyyy";
					SimpleDateFormat parseFormat = new SimpleDateFormat(pattern+" hh:mm a");
					Date e_Date;
					String d=location_end_date.getText().toString()+" "+location_end_time.getText().toString();
					e_Date = parseFormat.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e1) {}
				DatePickerDialog datePicker=DatePickerDialog.newInstance(datePickerListener,myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
				datePicker.setOnDateSetListener(datePickerListener);
				datePicker.show(DashBoard.fragmentManager, "Test");
				// Tells the shared date listener that the picked day belongs to the end field.
				is_start_date=false;
				
			}
		});
		
		
	 	location_end_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
						
						try {
							String pattern=SplashActivity.date_pattern;
							if(pattern==null)
								pattern="dd-MMM-yyyy";
							SimpleDateFormat parseFormat = new SimpleDateFormat(pattern+" hh:mm a");
							Date e_Date;
							String d=location_end_date.getText().toString()+" "+location_end_time.getText().toString();
							e_Date = parseFormat.parse(d);
							myCalendar.setTime(e_Date);
						} catch (Exception e1) {}
						
						TimePickerDialog time = new TimePickerDialog();
						time.setOnTimeSetListener(timePickerListener);
						time.setStartTime(myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE));
						time.show(DashBoard.fragmentManager,"test");
						is_start_time=false;
			}
		});
		
		// The repeat-until date must be today or later and must not fall before the event's end
		// date; the end date text is turned into the database form and parsed as dd-MM-yyyy for
		// the comparison.
		final DatePickerDialog.OnDateSetListener repeat_until_datepicker = new DatePickerDialog.OnDateSetListener() {
			 
			public void onDateSet(DatePickerDialog datePickerDialog, int year,
					int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				int month=monthOfYear+1;
				
				Calendar cal=Calendar.getInstance();
				int current_day=cal.get(Calendar.DATE);
				int current_month=cal.get(Calendar.MONTH)+1;
				int current_year=cal.get(Calendar.YEAR);
				
				SimpleDateFormat df=new SimpleDateFormat("dd-MM-yyyy");
				String pattern=SplashActivity.date_pattern;
				if(pattern==null)
					pattern="dd-MMM-yyyy";
		        SimpleDateFormat original_date_format=new SimpleDateFormat(pattern);
		        
		        
				
				String s=dayOfMonth+"-"+month+"-"+year;
				String c_date=current_day+"-"+current_month+"-"+current_year;
				try {
					
					Date dt=df.parse(s);
					Date current_date=df.parse(c_date);
					Date event_end_date_date=df.parse(DbAdapter.changetoDatabaseDateformat(location_end_date.getText().toString()));
					if(current_date.equals(dt) || current_date.before(dt))
					{
						// A repeat-until date equal to the end date is accepted; an earlier one
						// gets a toast and the text is not changed.
						if(dt.before(event_end_date_date))
						{
							Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_repeat_until_validation), Toast.LENGTH_LONG).show();
						}		
						else
						{
							s=original_date_format.format(dt);
							repeat_until_text.setText(s);
						}
					}
					else{
						Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_past_date_validation), Toast.LENGTH_LONG).show();
					}
				} catch (ParseException e) {
					
					e.printStackTrace();
				}
				
			}
		};
		
		// With no repeat-until date set yet, the picker opens on today.
		repeat_until_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Util.hideKeyBorad(DashBoard.activity);
					try {
						String pattern=SplashActivity.date_pattern;
						if(pattern==null)
							pattern="dd-MMM-yyyy";
						
						SimpleDateFormat parseFormat = new SimpleDateFormat(pattern);
						Date e_Date;
						String d;
						if(!repeat_until_text.getText().toString().equals(""))
						{
							d=repeat_until_text.getText().toString();
						}	
						else
						{
							d=parseFormat.format(new Date());
						}	
						
						e_Date = parseFormat.parse(d);
						myCalendar.setTime(e_Date);
					} catch (Exception e1) {}
						
					DatePickerDialog datePicker=DatePickerDialog.newInstance(repeat_until_datepicker,myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
					datePicker.setOnDateSetListener(repeat_until_datepicker);
					datePicker.show(DashBoard.fragmentManager, "Test");
					
				}
			});
		
		return rootView;
	}
	
	/**
	 * Records the custom unit position (0 days, 1 weeks, 2 months) for decrement and the counter
	 * watcher.
	 */
	private void customOccurance(int pos) {
		custom_spinner_pos=pos;
	}

	/**
	 * Position 0 (once) hides both rows, positions 1 to 5 show only the repeat-until row, and
	 * position 6 (custom) also shows the unit and counter row.
	 */
	private void onOccuranceSelect(int pos) {
		switch(pos)
		{
			case 0:
				custom_layout.setVisibility(View.GONE);
				repeat_until_container_layout.setVisibility(View.GONE);
				break;
				
			case 1:
				custom_layout.setVisibility(View.GONE);
				repeat_until_container_layout.setVisibility(View.VISIBLE);
				break;
				
			case 2:
				custom_layout.setVisibility(View.GONE);
				repeat_until_container_layout.setVisibility(View.VISIBLE);
				break;
				
				
			case 3:
				custom_layout.setVisibility(View.GONE);
				repeat_until_container_layout.setVisibility(View.VISIBLE);
				break;
			case 4:
				custom_layout.setVisibility(View.GONE);
				repeat_until_container_layout.setVisibility(View.VISIBLE);
				break;
			case 5:
				custom_layout.setVisibility(View.GONE);
				repeat_until_container_layout.setVisibility(View.VISIBLE);
				break;
			case 6:
				custom_layout.setVisibility(View.VISIBLE);
				repeat_until_container_layout.setVisibility(View.VISIBLE);
				break;
		}	
		

	}

	/**
	 * Switches between the add-new button and the form, and keeps the flag in is_hide so
	 * setLocation can reopen the form.
	 */
	public static void ishideCreateLayout(boolean is_hide)
	{
		AddLocationFragment.is_hide =is_hide;
		if(is_hide)
		{
			add_new_location.setVisibility(View.VISIBLE);
			event_create_layout.setVisibility(View.GONE);
		}	
		else
		{
			add_new_location.setVisibility(View.GONE);
			event_create_layout.setVisibility(View.VISIBLE);
			
		}	
	}
	
	/**
	 * Returns the form to a blank new entry: is_update is cleared so the next save inserts, the
	 * time section is collapsed with default dates, and the ringer choice goes back to the
	 * setting.
	 */
	public static void reset()
	{
		save.setImageResource(R.drawable.save_big_size);
		is_update=false;
		place.setText("");
		// Here the radius is cleared rather than set to 10 as in the new-entry branch of
		// onCreateView, so save asks for it with a toast.
		radius.setText("");
		lat.setText("");
		lon.setText("");
		address.setText("");
		location_start_date.setText(DbAdapter.getDate(null));
		location_start_time.setText(DbAdapter.getTime(null));
		location_end_date.setText(DbAdapter.getEndDate(null));
		location_end_time.setText(DbAdapter.getEndTime(null));
		repeat_until_text.setText("");
		is_time_checked=false;
		is_repeat_until=false;
		silent_on_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
		repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
		repeat_until_text.setVisibility(View.GONE);
		time_inner_container.setVisibility(View.GONE);
		repeat.setSelection(0);
		custom_repeat_counter.setText("1");
		 
		setMode();
		
	}	
	/**
	 * Validates the form, inserts or updates the record, schedules its time-window alarms, applies
	 * the ringer at once when the user is already inside the radius, then reloads the list and
	 * hides the form.
	 */
	public void save()
	{
		// Checks run in order, and the first failure shows a toast and stops: the name must not be
		// blank, then the radius, latitude and longitude must parse as numbers.
		if(place.getText().toString().trim().length()==0)
			Toast.makeText(DashBoard.context, R.string.toast_location_name, Toast.LENGTH_LONG).show();
		else if(!isNumber(radius))
			Toast.makeText(DashBoard.context, R.string.toast_radius, Toast.LENGTH_LONG).show();
		else if(!isNumber(lat) || !isNumber(lon))
			Toast.makeText(DashBoard.context, R.string.toast_location, Toast.LENGTH_LONG).show();
		else
		{
			// Time checks: a custom type needs a count, the end must be after the start, the start
			// must not lie in the past, and the window must not overlap another saved interval.
			if(is_time_checked)
			{
				if(repeat.getSelectedItem().toString().equals(DashBoard.resources.getString(R.string.occur_custom)) &&
						custom_repeat_counter.getText().toString().trim().equals(""))
				{
					Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_select_custom_count), Toast.LENGTH_LONG).show();
					return;
				}
				if(!checkDataValidation()){
					Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_start_end_date_validation), Toast.LENGTH_LONG).show();
					return;
				}	
				if(!DbAdapter.checkDate(location_start_date.getText()+" "+location_start_time.getText()))
				{
					Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_past_date_validation), Toast.LENGTH_LONG).show();	
					return;
				}
				if(checkDateWithinInterval())
				{
					Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_interval_date_validation), Toast.LENGTH_LONG).show();
					return;
				}
			}
				// The name is stored with each word capitalized, and the same text is used in the
				// notification.
				String plc=capitalizeFirstLetter(place.getText().toString());
				// The latitude, longitude and radius were checked above to be numbers.
				double lati=Double.parseDouble(lat.getText().toString());
				double longi=Double.parseDouble(lon.getText().toString());
				double rad=Double.parseDouble(radius.getText().toString());
				String address=AddLocationFragment.address.getText().toString();
				if(status_toggle.isChecked())
					toggle=1;
				else
					toggle=0;
				
				
				LocationPoint p=new LocationPoint();
				// With the location service turned off in settings, saving an enabled place only
				// prompts the user to turn it on; nothing is stored, and the rest of this method
				// is skipped.
				if(DashBoard.dbAdapter.fetchSetting(Global.IS_LOCATION_SERVICE_ENABLE,Global.LOCATION_SETTING).equals(Global.DISABLE) && toggle==1)
				{
					Util.promptEnableLocationService(DashBoard.context);
				}
				else{
				if(!is_update)
				{
					p.latitude=lati;
					p.longitude=longi;
					p.title=plc;
					p.radius=rad;
					p.flag=String.valueOf(toggle);
					p.address=address;
					p.device_status=silent_status;
					// A time-based record stores its start and end as the database date form
					// joined with the shown time text, the form checkDateWithinInterval later
					// parses as dd-MM-yyyy hh:mm a.
					if(is_time_checked)
					{
						p.is_time_base=true;
						p.start_date	=	DbAdapter.changetoDatabaseDateformat(
								location_start_date.getText().toString()) + " "+  location_start_time.getText();

						p.end_date	=	DbAdapter.changetoDatabaseDateformat(
								location_end_date.getText().toString()) + " "+  location_end_time.getText();

						p.occurence_type=repeat.getSelectedItem().toString();
						p.custom_occurance_type="none";
						p.custom_repeat=-1;
						if(p.occurence_type.equals(DashBoard.resources.getString(R.string.occur_custom)))
						{
							p.custom_occurance_type=custom_repeat.getSelectedItem().toString();
							p.custom_repeat=Integer.parseInt(custom_repeat_counter.getText().toString().trim());
						}	
						
						// For a new record, the repeat-until date is kept unless the occurrence
						// type is once.
						if(is_repeat_until && !p.occurence_type.equals(DashBoard.resources.getString(R.string.occur_onece)))
							p.repeat_until_date	=	DbAdapter.changetoDatabaseDateformat(repeat_until_text.getText().toString().trim());
						else
							p.repeat_until_date=	"";
					}
					else{
						// Without a window, the record's dates are cleared and the custom type and
						// count end as "" and 0; LocationHelper's alarm is cancelled and then
						// added again.
						p.is_time_base=false;
						p.start_date	=	"";
						p.end_date	=	"";
						p.occurence_type=	repeat.getSelectedItem().toString();
						p.custom_occurance_type="none";
						p.custom_repeat=-1;
						p.custom_occurance_type="";
						p.custom_repeat=0;
						p.repeat_until_date=	"";
						LocationHelper location_helper = new LocationHelper(DashBoard.context);
						location_helper.cancelAlarm();
						location_helper.addAlarm();
					}
					
					
					// The value returned by insertLocation becomes the id, and -1 means the insert
					// failed.
					p.id=(int)DashBoard.dbAdapter.insertLocation(p);
					if(p.id!=-1)
					{
						// A time-based record reports success only when setAlarm succeeds; if the
						// place is switched off, no alarm is set and no toast is shown.
						if(p.is_time_base)
						{
							if(toggle==1)
							{
								if(setAlarm(p))
									Toast.makeText(DashBoard.context, R.string.location_saved, Toast.LENGTH_SHORT).show();
							}	
						}
						else
						{
							Toast.makeText(DashBoard.context, R.string.location_saved, Toast.LENGTH_SHORT).show();
						}	
					}
					else
						Toast.makeText(DashBoard.context, R.string.location_not_saved, Toast.LENGTH_SHORT).show();
				}
				else{
					// The update keeps the record's id from the loaded Location, stored there as
					// text.
					p.id=Integer.parseInt(location.id);
					p.latitude=lati;
					p.longitude=longi;
					p.radius=rad;
					p.title=plc;
					p.flag=String.valueOf(toggle);
					p.address=address;
					p.device_status=silent_status;
					
					if(is_time_checked)
					{
						p.is_time_base=true;
						p.start_date	=	DbAdapter.changetoDatabaseDateformat(
								location_start_date.getText().toString()) + " "+  location_start_time.getText();

						p.end_date	=	DbAdapter.changetoDatabaseDateformat(
								location_end_date.getText().toString()) + " "+  location_end_time.getText();

						p.occurence_type=repeat.getSelectedItem().toString();
						p.custom_occurance_type="none";
						p.custom_repeat=-1;
						if(p.occurence_type.equals(DashBoard.resources.getString(R.string.occur_custom)))
						{
							p.custom_occurance_type=custom_repeat.getSelectedItem().toString();
							p.custom_repeat=Integer.parseInt(custom_repeat_counter.getText().toString().trim());
						}	
						
						// For an update, the repeat-until date is kept unless the occurrence type
						// is once, as on insert.
						if(is_repeat_until && !p.occurence_type.equals(DashBoard.resources.getString(R.string.occur_onece)))
							p.repeat_until_date	=	DbAdapter.changetoDatabaseDateformat(repeat_until_text.getText().toString().trim());
						else
							p.repeat_until_date=	"";
					}
					else{
						p.is_time_base=false;
						p.start_date	=	"";
						p.end_date	=	"";
						p.occurence_type=	repeat.getSelectedItem().toString();
						p.custom_occurance_type="none";
						p.custom_repeat=-1;
						p.custom_occurance_type="";
						p.custom_repeat=0;
						p.repeat_until_date=	"";
						LocationHelper location_helper = new LocationHelper(DashBoard.context);
						location_helper.cancelAlarm();
						location_helper.addAlarm();
					}
					
					 
					
					// After a successful update, the old "l" alarm is cancelled before the new
					// schedule is set; a failed update shows no toast.
					if(DashBoard.dbAdapter.updateLocation(p)>0)
					{	
						helper.cancelAlarm("l"+location.id);
						if(p.is_time_base)
						{
							if(toggle==1){
								if(setAlarm(p))
									Toast.makeText(DashBoard.context, R.string.location_updated, Toast.LENGTH_SHORT).show();
							}
						}	
						else
							Toast.makeText(DashBoard.context, R.string.location_updated, Toast.LENGTH_SHORT).show();
					}	
				}
				
				// Util.currentLatitude and currentLongitude hold the last known position; the
				// place counts as current when the distance in meters is within the radius, so 8 m
				// with a radius of 10 is inside.
				double distance=Util.getDistanceMeters(Util.currentLatitude, Util.currentLongitude, lati,longi);
				boolean isUserSavingCurrentLocation;
				if(distance<=rad)
				{
					isUserSavingCurrentLocation=true;
				}
				else
				{
					isUserSavingCurrentLocation=false;
				}
				// The ringer changes now only for an enabled place without a time window while no
				// event is running; otherwise it is left for the alarms and receivers.
				if(isUserSavingCurrentLocation && toggle==1 && (!p.is_time_base))
				{
						if(!Util.isAnyEventGoingOn(DashBoard.dbAdapter,0)){
							// The "flag" entry records that the ringer was changed from the app;
							// commit writes it only after the ringer and notification steps.
							flag_var=DashBoard.context.getSharedPreferences(flag,Context.MODE_PRIVATE); 
					    	SharedPreferences.Editor edit = flag_var.edit();
					    	edit.putString("flag","From Application");
						    AudioManager am = (AudioManager)DashBoard.context.getSystemService(Context.AUDIO_SERVICE);
						    
						    // The place's own Silent or Vibrate choice, as the place-watching
						    // receivers apply it.
						    if(p.device_status==DbAdapter.SILENT)
						    	am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						    else
						    	am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
						    if(DashBoard.dbAdapter.fetchSetting(Global.IS_NOTIFICATION_ENABLE,Global.LOCATION_SETTING).equals(Global.ENABLE))
						    generateNotification(plc);
					    	edit.commit();
						}
				    
					
				} 
				
				else if(is_update && isUserSavingCurrentLocation && toggle==0 && (!p.is_time_base))
				{
					if(!Util.isAnyEventGoingOn(DashBoard.dbAdapter,0)){
						AudioManager am = (AudioManager)DashBoard.context.getSystemService(Context.AUDIO_SERVICE);
						am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					}
				}
				// Reloads the list so the new or changed row appears, then hides the form and
				// restores the save icon.
				setAdapter();
				AddLocationFragment.ishideCreateLayout(true);
				save.setImageResource(R.drawable.save_big_size);
			}
		}
	}
		
		
	/**
	 * Registers two alarms for the same window: first with id "l" plus the record id and false,
	 * then with "cl" plus the id and true. The return value comes from the second call only.
	 * Numbers are copied into the option as text.
	 */
	public boolean setAlarm(LocationPoint location)
	{
		LocationAlarmOption option=new LocationAlarmOption(location.start_date,location.end_date,location.repeat_until_date);
		option.location_id="l"+location.id;
		option.location_place=location.title;
		option.location_address=location.address;
		option.radius=""+location.radius;
		option.isEnable=location.flag;
		option.latitude=""+location.latitude;
		option.longitude=""+location.longitude;
		option.start_date=location.start_date;
		option.end_date=location.end_date;
		option.occurance_type=location.occurence_type;
		option.custom_occurance_type=location.custom_occurance_type;
		option.custom_repeat=location.custom_repeat;
		option.is_time_sloat=true;
		option.device_status=location.device_status;
		option.repeat_until_date=location.repeat_until_date;
		helper.addAlarm(option,false);
		option.location_id="cl"+location.id;
		return helper.addAlarm(option,true);
		
	}

	/**
	 * True when the field holds a number that Double.parseDouble reads; empty text gives false.
	 */
	private static boolean isNumber(EditText field)
	{
		try {
			Double.parseDouble(field.getText().toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns true only when the end is strictly after the start; equal times or text that fails
	 * to parse give false, so 10:00 AM to 10:00 AM on the same day is rejected.
	 */
	public boolean checkDataValidation()
	{
		String start_date=location_start_date.getText().toString()+" "+ location_start_time.getText();
		String end_date=location_end_date.getText().toString()+" "+ location_end_time.getText();
		String pattern=SplashActivity.date_pattern;
		
		if(pattern==null)
			pattern="dd-MMM-yyyy";
		SimpleDateFormat parseFormat = new SimpleDateFormat(pattern+" hh:mm a");
		Calendar starting_cal=Calendar.getInstance();
		Calendar end_cal=Calendar.getInstance();
		try {
			starting_cal.setTime(parseFormat.parse(start_date));
			end_cal.setTime(parseFormat.parse(end_date));
			if(end_cal.getTimeInMillis()>starting_cal.getTimeInMillis())
				return true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return false;
		
	}

	/**
	 * Returns true when the new window overlaps a saved interval on the start day, which makes
	 * save refuse it; touching ends count as overlap.
	 */
	public boolean checkDateWithinInterval() {
		
		String pattern=SplashActivity.date_pattern;
		if(pattern==null)
			pattern="dd-MMM-yyyy";
		String start_date=location_start_date.getText().toString()+" "+ location_start_time.getText().toString();
		String end_date=location_end_date.getText().toString()+" "+ location_end_time.getText().toString();
		SimpleDateFormat format=new SimpleDateFormat(pattern+" hh:mm a");
		SimpleDateFormat db_format=new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		SimpleDateFormat fm=new SimpleDateFormat(pattern);
		SimpleDateFormat to_fm=new SimpleDateFormat("dd-MM-yyyy");
		try {
			ArrayList<Interval> interval_list;
			// Intervals are looked up by the start date in dd-MM-yyyy form, passing the record's
			// own id for an update or -1 for a new entry.
			Date d=fm.parse(location_start_date.getText().toString());
			if(!is_update)
				interval_list=DashBoard.dbAdapter.getIntervalForLocation(to_fm.format(d),-1L);
			else
				interval_list=DashBoard.dbAdapter.getIntervalForLocation(to_fm.format(d),Long.parseLong(location.id));
			
			for(int i=0;i<interval_list.size();i++)
			{
				 
				Date event_dt=format.parse(start_date);
				Date event_dt_end=format.parse(end_date);
				Date interval_st_date=db_format.parse(interval_list.get(i).start_date);
				Date interval_end_date=db_format.parse(interval_list.get(i).end_date);
					// A shared endpoint, or any endpoint strictly inside the other range, means
					// overlap. A saved 10:00–11:00 and a new 11:00–12:00 share 11:00, so true is
					// returned.
					if(event_dt.equals(interval_st_date) && event_dt_end.equals(interval_end_date))
						return true;
					else if(event_dt.equals(interval_st_date) || event_dt.equals(interval_end_date))
						return true;	
					else if(event_dt_end.equals(interval_st_date) || event_dt_end.equals(interval_end_date))
						return true;
						
					
					else if((event_dt.after(interval_st_date) && event_dt.before(interval_end_date)))
						return true;
					else if((event_dt_end.after(interval_st_date) && event_dt_end.before(interval_end_date)))
						return true;
					
					else if((interval_st_date.after(event_dt) && interval_st_date.before(event_dt_end)))
						return true;
					else if((interval_end_date.after(event_dt) && interval_end_date.before(event_dt_end)))
						return true;
					
					
				
			}	
		} catch (ParseException e1) {
						// A parse error stops the scan, and the method returns false, so the save
						// goes on.
						e1.printStackTrace();
		}
		return false;
		
		
	}

	/**
	 * Reloads all places; the list section is shown only when at least one exists, and its height
	 * is then fixed by getListViewSize.
	 */
	public static void setAdapter()
	{
			item_list = DashBoard.dbAdapter.getLocation();
			if(item_list.size()>0)
			{
				added_layout.setVisibility(View.VISIBLE);
				adapter = new LocationAdapter(activity,DashBoard.context, R.layout.locationlist_child_layout,
						item_list);

				listview.setAdapter(adapter);
				AddLocationFragment.getListViewSize();
			}
			else
			{
				added_layout.setVisibility(View.GONE);
			}	
	}
	/**
	 * Measures every row and sets the ListView height to their sum plus the dividers, so the whole
	 * list shows inside the scroll view; three rows of 80 px with 2 px dividers give 244 px.
	 */
	public static void getListViewSize() {
		
	    ListAdapter adapter = listview.getAdapter();
	    if (adapter != null) {

		    int totalHeight = 0;
		    int adapterCount = adapter.getCount();
		    for (int i = 0; i < adapterCount; i++) {
		        View listItem = adapter.getView(i, null, listview);
		        listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		        listItem.measure(0, 0);
		        totalHeight += listItem.getMeasuredHeight();
		    }
		    ViewGroup.LayoutParams params = listview.getLayoutParams();
		    params.height = totalHeight
		            + (listview.getDividerHeight() * (adapterCount - 1));
		    listview.setLayoutParams(params);
		 
	    }
	}
	
	/**
	 * Applies the map result when returning from the map screen, but only while from_track_map is
	 * set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(from_track_map)
		{
			data=geo_data;
			if(data[0].equals("From Map"))
			{
				place.setText(data[4]);
				if(data[6]!=null && !data[6].equals(""))
				{
					// The address loses its "Address:" prefix, and its row is shown only when the
					// text is not empty.
					address.setText(data[6].replaceAll("Address:", ""));
					address_layout.setVisibility(View.VISIBLE);
				}
				else
					address_layout.setVisibility(View.GONE);
				radius.setText(data[5]);
				lat.setText(data[2]);
				lon.setText(data[3]);
				silent_status=Integer.parseInt(data[7]);
			if(silent_status==DbAdapter.SILENT)
			{
				silent_status=DbAdapter.SILENT;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			}
			else{
				silent_status=DbAdapter.VIBRATE;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			}
			
				// As in onCreateView, temp_location restores the time section captured before
				// leaving; without it the section is reset to defaults.
				if(temp_location!=null && temp_location.is_time_base){
					is_time_checked=true;
					silent_on_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
					time_inner_container.setVisibility(View.VISIBLE);
					if(!temp_location.start_date.equals(""))
					{
						location_start_date.setText(DbAdapter.getDate(temp_location.start_date));
						location_start_time.setText(DbAdapter.getTime(temp_location.start_date));
					}	
					else{
						location_start_date.setText(DbAdapter.getDate(null));
						location_start_time.setText(DbAdapter.getTime(null));
					}
					if(!temp_location.end_date.equals(""))
					{
						location_end_date.setText(DbAdapter.getDate(temp_location.end_date));
						location_end_time.setText(DbAdapter.getTime(temp_location.end_date));
					}	
					else{
						location_end_date.setText(DbAdapter.getDate(null));
						location_end_time.setText(DbAdapter.getTime(null));
					}	
					repeat.setSelection(occurance_adapter.getPosition(temp_location.occurence_type));
					if(temp_location.occurence_type.equals(DashBoard.resources.getString(R.string.occur_custom)))
					{
							custom_repeat.setSelection(custom_occurance_adapter.getPosition(temp_location.custom_occurance_type));
							 custom_repeat_counter.setText(temp_location.custom_repeat+"");
					}
					if(temp_location.is_repeat_until)
					{
						is_repeat_until=true;
						repeat_until_text.setText(DbAdapter.getDate(temp_location.repeat_until_date));
						repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
						repeat_until_text.setVisibility(View.VISIBLE);
					}	
					else{
						is_repeat_until=false;
						repeat_until_text.setText(null);
						repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
						repeat_until_text.setVisibility(View.GONE);
					}
					
				}
				else{
					
					location_start_date.setText(DbAdapter.getDate(null));
					location_start_time.setText(DbAdapter.getTime(null));
					location_end_date.setText(DbAdapter.getEndDate(null));
					location_end_time.setText(DbAdapter.getEndTime(null));
					repeat_until_text.setText(null);
					is_time_checked=false;
					is_repeat_until=false;
					silent_on_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
					repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
					repeat_until_text.setVisibility(View.GONE);
					time_inner_container.setVisibility(View.GONE);
					repeat.setSelection(0);
					custom_repeat_counter.setText("1");
				}
			}
			else{
				// A result not marked From Map only turns the time flag off and leaves the other
				// fields as they were.
				is_time_checked=false;
			}	
				
				
			// Cleared so a later resume does not apply the same result again.
			from_track_map=false;
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Upper-cases the first character and each one after a space, so "city park" gives "City
	 * Park". The loop stops when no space remains (indexOf gives -1, so i becomes 0) or the space
	 * is last. An empty string would throw, but save calls this only after rejecting a blank name.
	 */
	public String capitalizeFirstLetter(String word)
	{
		StringBuilder b = new StringBuilder(word);
		int i = 0;
		do {
			b.replace(i, i + 1,b.substring(i, i + 1).toUpperCase());
		    i =  b.indexOf(" ", i) + 1;
		} while (i > 0 && i < b.length());
		return b.toString();
	}
	

	
	/**
	 * Sets the ringer radio pair from the location settings: MUTE selects silent, and any other
	 * value selects vibrate.
	 */
	public static void setMode()
	{
		String silent_mode=DashBoard.dbAdapter.fetchSetting(Global.SILENT_MODE,Global.LOCATION_SETTING);
		if(silent_mode.equals(Global.MUTE))
		{
			silent_status=DbAdapter.SILENT;
			silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
		}		
		else
		{
			silent_status=DbAdapter.VIBRATE;
			silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
		}	
		
	}

	
	
	/**
	 * Applies the app typeface from Util to each label, field and button of the form.
	 */
	public void setFont(){
		((TextView)rootView.findViewById(R.id.add_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.add_location)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.silent_mode_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.add_loc)).setTypeface(Util.getTypeFace(DashBoard.context));
		
		((TextView)rootView.findViewById(R.id.place_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.radius_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.add_location_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.status_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.all_added_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.address_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.number)).setTypeface(Util.getTypeFace(DashBoard.context));
		
		((EditText)rootView.findViewById(R.id.place1)).setTypeface(Util.getTypeFace(DashBoard.context));
		((EditText)rootView.findViewById(R.id.radius1)).setTypeface(Util.getTypeFace(DashBoard.context));
		((EditText)rootView.findViewById(R.id.lat)).setTypeface(Util.getTypeFace(DashBoard.context));
		((EditText)rootView.findViewById(R.id.lon)).setTypeface(Util.getTypeFace(DashBoard.context));
		((EditText)rootView.findViewById(R.id.address)).setTypeface(Util.getTypeFace(DashBoard.context));
		
		((TextView)rootView.findViewById(R.id.silent_on_time_label)).setTypeface(Util.getTypeFace(DashBoard.context));
		((Button)rootView.findViewById(R.id.silent_on_time)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.startdate_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		
		((TextView)rootView.findViewById(R.id.location_start_time)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.location_start_date)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.location_start_date)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.location_end_date_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.location_end_date)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.location_end_time)).setTypeface(Util.getTypeFace(DashBoard.context));
		
		((TextView)rootView.findViewById(R.id.repeat_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.repeat_until_label)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.repeat_until)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView)rootView.findViewById(R.id.location_repeat_until)).setTypeface(Util.getTypeFace(DashBoard.context));
		


	}
	
	/**
	 * Loads a record into the form for editing, opening the form if it was hidden and scrolling to
	 * the top. It relies on the static views set by onCreateView.
	 */
	public static void setLocation(Location location)
	{
		save.setImageResource(R.drawable.edit_big_size);
		AddLocationFragment.location=location;
		is_update=true;
		place.setText(location.locationName);
		address.setText(location.address);
		radius.setText(location.radius);
		lat.setText(location.latitude); 
		lon.setText(location.longitude);
		if(location.isEnable.equals("1"))
			status_toggle.setChecked(true);
		else
			status_toggle.setChecked(false);
		if(is_hide)
			ishideCreateLayout(false);
		
		// The time section, repeat type and ringer icons are restored from the record when it is
		// time-based; otherwise they get the same defaults as reset.
		if(location.is_time_base){
			is_time_checked=true;
			silent_on_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			time_inner_container.setVisibility(View.VISIBLE);
			if(!location.start_date.equals(""))
			{
				location_start_date.setText(DbAdapter.getDate(location.start_date));
				location_start_time.setText(DbAdapter.getTime(location.start_date));
			}	
			else{
				location_start_date.setText(DbAdapter.getDate(null));
				location_start_time.setText(DbAdapter.getTime(null));
			}
			if(!location.end_date.equals(""))
			{
				location_end_date.setText(DbAdapter.getDate(location.end_date));
				location_end_time.setText(DbAdapter.getTime(location.end_date));
			}	
			else{
				location_end_date.setText(DbAdapter.getDate(null));
				location_end_time.setText(DbAdapter.getTime(null));
			}	
			repeat.setSelection(occurance_adapter.getPosition(location.occurence_type));
			if(location.occurence_type.equals(DashBoard.resources.getString(R.string.occur_custom)))
			{
					custom_repeat.setSelection(custom_occurance_adapter.getPosition(location.custom_occurance_type));
					 custom_repeat_counter.setText(location.custom_repeat+"");
			}
			
			if(location.device_status==DbAdapter.SILENT)
			{
				silent_status=DbAdapter.SILENT;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			}
			else{
				silent_status=DbAdapter.VIBRATE;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			}
			
			if(location.is_repeat_until)
			{
				is_repeat_until=true;
				repeat_until_text.setText(DbAdapter.getDate(location.repeat_until_date));
				repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				repeat_until_text.setVisibility(View.VISIBLE);
			}	
			else{
				is_repeat_until=false;
				repeat_until_text.setText(null);
				repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				repeat_until_text.setVisibility(View.GONE);
			}
			
		}
		else{
			location_start_date.setText(DbAdapter.getDate(null));
			location_start_time.setText(DbAdapter.getTime(null));
			location_end_date.setText(DbAdapter.getEndDate(null));
			location_end_time.setText(DbAdapter.getEndTime(null));
			repeat_until_text.setText(null);
			is_time_checked=false;
			is_repeat_until=false;
			silent_on_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			repeat_until_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			repeat_until_text.setVisibility(View.GONE);
			time_inner_container.setVisibility(View.GONE);
			repeat.setSelection(0);
			custom_repeat_counter.setText("1");
			
	}
		
		scrollView.fullScroll(View.FOCUS_UP);
	}

	
	/**
	 * Deletes the record. If none remain while the add button is showing, it leaves the screen;
	 * otherwise it clears the form and reloads the list.
	 */
	public static void removeRecord(Location location)
	{
		DashBoard.dbAdapter.removeLocation(location.id);
		if(DashBoard.dbAdapter.getLocation().size()<1 && add_new_location.getVisibility()==View.VISIBLE)
		{
			DashBoard.activity.onBackPressed();
		}	
		else
		{
				reset();
				setAdapter();
		}	
	}
	
	/**
	 * Reports this screen to Google Analytics, with the class's simple name as the screen name.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker easyTracker = EasyTracker.getInstance(DashBoard.activity);
	    easyTracker.set("&cd", AddLocationFragment.class.getSimpleName());
	    easyTracker.send(MapBuilder.createAppView().build());
	}
	
	 /**
	  * Posts a notification naming the place. The fixed id 2 makes a later call replace it, and it
	  * is removed when tapped. The vibration pattern waits 0 ms, vibrates 100, pauses 200 and
	  * vibrates 300. getResources needs the fragment attached to an activity.
	  */
	 public void generateNotification(String name) 
	 {
		 String msg=getResources().getString(R.string.location_notification)+" "+name+".";
		 String msg2=getResources().getString(R.string.event_start_second_line);
		 NotificationManager notificationMgr = (NotificationManager)DashBoard.context.getSystemService(Context.NOTIFICATION_SERVICE);
		 Notification notification = new Notification(R.drawable.ic_launcher, msg+"\n"+msg2, System.currentTimeMillis());
	     Intent notificationIntent = new Intent(); 
	     notification.flags |= Notification.FLAG_AUTO_CANCEL;
	     notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	     PendingIntent contentIntent = PendingIntent.getActivity(DashBoard.context, 0,notificationIntent, 0);
	     notification.defaults |= Notification.DEFAULT_SOUND;
	     notification.vibrate = new long[] { 0, 100, 200, 300 };
	     notification.setLatestEventInfo(DashBoard.context,msg, msg2, contentIntent);
	     notificationMgr.notify(2, notification);
	}
}
