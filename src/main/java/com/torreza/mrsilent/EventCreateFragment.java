/*
 * Drives a screen with two panels, a form that creates or edits a timed silent or vibrate event
 * and a list of stored events, and ishideCreateLayout switches between them. onCreateView binds
 * the widgets, fills both occurrence spinners from string resources, loads the list through
 * setAdapter and wires every picker and button. It then either copies the Time given to the
 * constructor into the form with setData or fills in default start and end values. The date and
 * time callbacks share myCalendar and the is_start_date and is_start_time flags, which each
 * field's click handler sets so one callback knows which field to write. Saving in onClick runs
 * the checks in a fixed order, builds a Time, writes it through DashBoard.dbAdapter, schedules
 * alarms with addAlarm, then reloads the list and hides the form.
 */
package com.torreza.mrsilent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

import com.torreza.eventSilentHandler.AlarmHelper;
import com.torreza.eventSilentHandler.AlarmOptions;
import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Global;
import com.torreza.resource.Interval;
import com.torreza.resource.Time;
import com.torreza.resource.TimeAdapter;
import com.torreza.resource.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.zenkun.datetimepicker.date.DatePickerDialog;
import com.zenkun.datetimepicker.date.DatePickerDialog.OnDateSetListener;
import com.zenkun.datetimepicker.time.RadialPickerLayout;
import com.zenkun.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Class is for alarm create activity
 * Here are two layouts one layout is for event create and other is for show added events
 * Here are set Event title, Start Date and time,End Date time,Occurance,Custom occurance, Repeat
 * until date,Silent status, Add event fuction.
 * Event data validation is here.
 * When user select item in occurance all fileds are update according to selected occurance
 * For edit event and delete event is available here in added events list
 * 
 * When user click on add event button then event create layout is shown
 * 
 */
@SuppressLint("ValidFragment")
public class EventCreateFragment extends Fragment implements
		OnClickListener {

	View rootView;
	ListView time_list;
	/**
	 * Event being edited; stays null for a new event. setData(Time) replaces it, and onClick and
	 * checkDateWithinInterval read its id while update is true.
	 */
	Time time = null;
	SwitchButton status;
	TextView event_start_date, event_start_time, add_time, event_end_date,
			event_end_time;
	Button silent, vibrate;
	ArrayList<Time> item_list;
	TimeAdapter timeAdapter;
	ScrollView scrollView;
	RelativeLayout create_event;
	EditText event_name;
	ImageView save, back_arrow, cancel;
	LinearLayout added_layout, event_create_layout, scroll_container, custom_layout, repeat_until_container_layout;
	/**
	 * When true, onClick updates the row of this.time instead of inserting a new one, and
	 * checkDateWithinInterval passes that id so the event is not compared with itself. reset sets
	 * it back to false.
	 */
	boolean update = false;
	/**
	 * One calendar shared by all five pickers: each click handler seeds it from the field text so
	 * the dialog opens on the shown value, and the date callbacks then overwrite it with the
	 * picked day.
	 */
	final Calendar myCalendar = Calendar.getInstance();
	Spinner repeat, custom_repeat;
	ArrayAdapter<String> occurance_adapter,custom_occurance_adapter;
	LinearLayout header;
	/**
	 * Repeat until
	 */
	Button repeat_until;
	TextView repeat_until_date;
	EditText custom_repeat_counter;
	ImageView increment,decrement;
	/**
	 * The order of the seven occurrence labels is the order of the positions onOccuranceSelect
	 * switches on. The three custom labels give positions 0 days, 1 weeks and 2 months, which the
	 * counter range checks use.
	 */
	String[] occurance_array = new String[7],custom_repeat_array = new String[3];
	/**
	 * Store the spinner position of custom repeat
	 */
	int custom_spinner_pos = 0;
	/**
	 * Show the status repeat until data
	 */
	boolean repeat_until_status = false;
	/**
	 * Either DbAdapter.SILENT or DbAdapter.VIBRATE; copied into Time.device_status on save.
	 * setMode, setData and the two radio buttons keep it in step with the drawables.
	 */
	int silent_status = DbAdapter.SILENT;
	/**
	 * Set by the start and end date fields before their dialog is confirmed, so the shared date
	 * callback writes to the right field.
	 */
	boolean is_start_date;
	/**
	 * Same role as is_start_date, for the shared time callback.
	 */
	boolean is_start_time;
	/**
	 * Set only by a real touch on the custom spinner, so the counter is reset to 1 only for user
	 * picks and not when setData restores a saved unit and count.
	 */
	boolean is_custom_repeat_touch = false;
	/**
	 * Last value passed to ishideCreateLayout; setData(Time) reads it to reopen the form when the
	 * list panel is showing.
	 */
	boolean is_hide;
	/**
	 * Default constructor
	 */
	public EventCreateFragment()
	{
		
	}
	/**
	 * Constructor when user want to edit the event
	 * @param time
	 */
	public EventCreateFragment(Time time)
	{
		this.time = time;
		// An event passed in here is opened in update mode, and onCreateView will call setData
		// instead of filling in defaults.
		update = true;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Sets the shared DashBoard.back_from marker to 1 before anything is inflated.
		DashBoard.back_from = 1;
		rootView = inflater.inflate(R.layout.activity_event_create, container,
				false);
		header = (LinearLayout) rootView.findViewById(R.id.header);
		/**
		 * Added event list layout
		 */
		added_layout = (LinearLayout) rootView
				.findViewById(R.id.added_layout);
		/**
		 * Event create layout
		 */
		event_create_layout = (LinearLayout) rootView
				.findViewById(R.id.event_create_layout);
		repeat_until_container_layout = (LinearLayout) rootView
				.findViewById(R.id.repeat_until_container_layout);
		/**
		 * Event count show which useris added
		 */
		add_time = (TextView) rootView.findViewById(R.id.add_time);
		scroll_container = (LinearLayout) rootView
				.findViewById(R.id.scroll_container);
		event_name = (EditText) rootView.findViewById(R.id.event_name);
		custom_repeat_counter = (EditText) rootView.findViewById(R.id.number_picker);
		event_start_date = (TextView) rootView
				.findViewById(R.id.event_start_date);
		event_end_date = (TextView) rootView.findViewById(R.id.event_end_date);
		event_start_time = (TextView) rootView
				.findViewById(R.id.event_start_time);
		event_end_time = (TextView) rootView.findViewById(R.id.event_end_time);
		repeat = (Spinner) rootView.findViewById(R.id.occurrance);
		/**
		 * Custom repeat like daily,weekly,monthly
		 */
		custom_repeat = (Spinner) rootView.findViewById(R.id.custom_repeat);
		increment = (ImageView) rootView.findViewById(R.id.increment_custom);
		decrement = (ImageView) rootView.findViewById(R.id.decrement_custom);
		custom_layout = (LinearLayout) rootView.findViewById(R.id.custom_category);
		repeat_until = (Button) rootView.findViewById(R.id.repeat_until);
		repeat_until_date = (TextView) rootView.findViewById(R.id.event_repeat_until);
		save = (ImageView) rootView.findViewById(R.id.save);
		status = (SwitchButton) rootView.findViewById(R.id.status_toggle);
		time_list = (ListView) rootView.findViewById(R.id.time_list);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
		/**
		 * Layout is visible when there is no any event.
		 */
		create_event = (RelativeLayout) rootView
				.findViewById(R.id.create_event);
		/**
		 * Back arrow is visible when any event is existed
		 */
		back_arrow = (ImageView) rootView.findViewById(R.id.back_arrow);
		/**
		 * Cancel event to added event list are visible when add event clicked
		 */
		cancel = (ImageView) rootView.findViewById(R.id.cancel);
		silent = (Button) rootView.findViewById(R.id.mute);
		vibrate = (Button) rootView.findViewById(R.id.vibrate);
		// setFont and setMode must run after rootView and the silent and vibrate buttons are
		// bound. setMode picks the default mode from the stored setting.
		setFont();
		setMode();
		// New events start active; setData overwrites this from the stored flag when editing.
		status.setChecked(true);
		/**
		 * Set occurance item
		 */
		occurance_array[0] = DashBoard.resources.getString(R.string.occur_onece);
		occurance_array[1] = DashBoard.resources.getString(R.string.occur_daily);
		occurance_array[2] = DashBoard.resources.getString(R.string.occur_weekly);
		occurance_array[3] = DashBoard.resources.getString(R.string.occur_monthly);
		occurance_array[4] = DashBoard.resources.getString(R.string.occur_weekdays);
		occurance_array[5] = DashBoard.resources.getString(R.string.occur_weekends);
		occurance_array[6] = DashBoard.resources.getString(R.string.occur_custom);
		/**
		 * Item for custom spinner
		 */
		custom_repeat_array[0] = DashBoard.resources.getString(R.string.custom_days);
		custom_repeat_array[1] = DashBoard.resources.getString(R.string.custom_weeks);
		custom_repeat_array[2] = DashBoard.resources.getString(R.string.custom_months);
		/**
		 * Set simple spinner view
		 */
		occurance_adapter = new ArrayAdapter<String>(DashBoard.context,
				R.layout.simple_spinner_item, occurance_array);
		occurance_adapter
				.setDropDownViewResource(R.layout.spinner_layout);
		// Setting the adapter gives position 0, which makes onOccuranceSelect hide the custom and
		// repeat-until rows on first show.
		repeat.setAdapter(occurance_adapter);
		custom_occurance_adapter = new ArrayAdapter<String>(DashBoard.context,
				R.layout.simple_spinner_item, custom_repeat_array);
		custom_occurance_adapter
				.setDropDownViewResource(R.layout.spinner_layout);
		custom_repeat.setAdapter(custom_occurance_adapter);
		// Fills item_list before any handler that calls item_list.size() can run, and shows the
		// list panel only when events exist.
		setAdapter();

		save.setOnClickListener(this);
		// Gives the save icon pressed feedback; the click itself is handled by this fragment's
		// onClick.
		save.setOnTouchListener(new ButtonHighlighter(save,DashBoard.context,"#F38563"));
		/**
		 * Date picker for Start and End Dates..
		 */
		
		/**
		 * Here main part is to check data validation for future date
		 */
		DatePickerDialog.OnDateSetListener datePickerListener = new OnDateSetListener() {

			// Accepts only today or a later day. Both the picked day and today are built as
			// day-month-year strings and parsed with dd-MM-yyyy, which drops the time of day so
			// only days are compared. For example, picker month 0 becomes month 1 after the +1
			// below, because the picker counts months from 0. A past day shows a toast and leaves
			// the field unchanged.
			@Override
			public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
					int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				monthOfYear = monthOfYear + 1;
				Calendar cal = Calendar.getInstance();
				int current_day, current_month, current_year;
				current_day = cal.get(Calendar.DAY_OF_MONTH);
				current_month = cal.get(Calendar.MONTH) + 1;
				current_year = cal.get(Calendar.YEAR);
				// df is used only for the day comparison; original_date_format rewrites the
				// accepted day in the display pattern so the time handlers can later parse the
				// field with that pattern plus " hh:mm a".
				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
				SimpleDateFormat original_date_format = new SimpleDateFormat(
						SplashActivity.date_pattern == null ? "dd-MMM-yyyy"
								: SplashActivity.date_pattern);
				String s = dayOfMonth + "-" + monthOfYear + "-" + year;
				String c_date = current_day + "-" + current_month + "-"
						+ current_year;
				try {
					Date dt = df.parse(s);
					Date current_date = df.parse(c_date);
					/**
					 * Toast when past date is selected
					 */
					if (current_date.equals(dt) || current_date.before(dt)) {
						s = original_date_format.format(dt);
						if (is_start_date) {

							event_start_date.setText(s);
						} else {
							event_end_date.setText(s);
						}

					}

					else {
						Toast.makeText(
								DashBoard.context,
								DashBoard.resources.getString(R.string.toast_past_date_validation), Toast.LENGTH_LONG)
								.show();
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		};

		/**
		 * Time picker for Start and End Time..
		 */
		TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
			// Joins the picked time with the date already shown in the matching date field, so
			// whether a time is in the future depends on that date. Now is formatted and parsed
			// back with the same pattern, which cuts it to whole minutes. The check is strict: if
			// now is 10:05 and some seconds, picking 10:05 is rejected with a toast and 10:06 is
			// accepted.
			public void onTimeSet(RadialPickerLayout view, int hourOfDay,
					int minutes) {

				SimpleDateFormat parseFormat = new SimpleDateFormat(
						(SplashActivity.date_pattern == null ? "dd-MMM-yyyy"
								: SplashActivity.date_pattern)
								+ " hh:mm a");
				SimpleDateFormat timeformate = new SimpleDateFormat("hh:mm a");

				String time;
				String s_date;
				// The built string has to fit the " hh:mm a" part of parseFormat, or parse throws
				// and the pick is only logged.
				time = DbAdapter.setTime(hourOfDay, minutes);
				if (is_start_time) {
					s_date = event_start_date.getText().toString() + " "
							+ time;
				} else {
					s_date = event_end_date.getText().toString() + " " + time;
				}

				String c_date = parseFormat.format(new Date());
				try {
					Date selected_date = parseFormat.parse(s_date);
					Date current_date = parseFormat.parse(c_date);
					// The accepted time is reformatted with hh:mm a before it is shown, so the
					// field always holds the form the later parses expect.
					time = timeformate.format(selected_date);
					/**
					 * Toast when past time is selected
					 */
					if (current_date.before(selected_date)) {
						if (is_start_time) {
							event_start_time.setText(time);
						} else {
							event_end_time.setText(time);
						}
					} else
						Toast.makeText(
								DashBoard.context,
								DashBoard.resources.getString(R.string.toast_past_time_validation), Toast.LENGTH_LONG)
								.show();

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		};

		// Seeds myCalendar from the current start date and time so the dialog opens on them. An
		// unreadable text is ignored and the calendar keeps whatever value it last held.
		event_start_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
				try {
					SimpleDateFormat parseFormat = new SimpleDateFormat(
							(SplashActivity.date_pattern == null ? "dd-MMM-yyyy"
									: SplashActivity.date_pattern)
									+ " hh:mm a");

					String d = event_start_date.getText().toString() + " "
							+ event_start_time.getText().toString();
					Date e_Date = parseFormat.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e) {
				}

				DatePickerDialog dialog = DatePickerDialog.newInstance(
						datePickerListener,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));

				dialog.setOnDateSetListener(datePickerListener);
				dialog.show(DashBoard.fragmentManager, "Test");
				// Setting the flag after show is enough, since the callback runs only when the
				// user confirms the dialog.
				is_start_date = true;
			}
		});

		// Opens the time dialog on the hour and minute parsed from the start fields and marks the
		// start field as the target.
		event_start_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
				try {
					SimpleDateFormat parseFormat = new SimpleDateFormat(
							(SplashActivity.date_pattern == null ? "dd-MMM-yyyy"
									: SplashActivity.date_pattern)
									+ " hh:mm a");
					String d = event_start_date.getText().toString() + " "
							+ event_start_time.getText().toString();
					Date e_Date = parseFormat.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e) {
				}
				final TimePickerDialog dialog = new TimePickerDialog();
				dialog.setOnTimeSetListener(timePickerListener);
				dialog.setStartTime(myCalendar.get(Calendar.HOUR_OF_DAY),
						myCalendar.get(Calendar.MINUTE));

				dialog.show(DashBoard.fragmentManager, "test");

				is_start_time = true;
			}
		});

		// Mirror of the start date handler for the end fields; the false flag sends the shared
		// callback's result to event_end_date.
		event_end_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
				try {

					SimpleDateFormat parseFormat = new SimpleDateFormat(
							(SplashActivity.date_pattern == null ? "dd-MMM-yyyy"
									: SplashActivity.date_pattern)
									+ " hh:mm a");
					String d = event_end_date.getText().toString() + " "
							+ event_end_time.getText().toString();
					Date e_Date = parseFormat.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e) {
				}
				DatePickerDialog dialog = DatePickerDialog.newInstance(
						datePickerListener,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));

				dialog.setOnDateSetListener(datePickerListener);
				dialog.show(DashBoard.fragmentManager, "Test");
				is_start_date = false;
			}
		});

		// Mirror of the start time handler for the end fields.
		event_end_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
				try {
					SimpleDateFormat parseFormat = new SimpleDateFormat(
							(SplashActivity.date_pattern == null ? "dd-MMM-yyyy"
									: SplashActivity.date_pattern)
									+ " hh:mm a");
					String d = event_end_date.getText().toString() + " "
							+ event_end_time.getText().toString();
					Date e_Date = parseFormat.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e) {
				}
				final TimePickerDialog dialog = new TimePickerDialog();
				dialog.setOnTimeSetListener(timePickerListener);
				dialog.setStartTime(myCalendar.get(Calendar.HOUR_OF_DAY),
						myCalendar.get(Calendar.MINUTE));

				dialog.show(DashBoard.fragmentManager, "test");

				is_start_time = false;
			}
		});
		/**
		 * Date picker for Repeat until date
		 */
		DatePickerDialog.OnDateSetListener repeat_until_datepicker = new OnDateSetListener() {

			// Same day check as the start and end picker, plus one more rule: the repeat-until day
			// may not fall before the end day. The end date text is converted with
			// DbAdapter.changetoDatabaseDateformat and parsed as dd-MM-yyyy, so only the day is
			// compared, and a repeat-until day equal to the end day is accepted.
			@Override
			public void onDateSet(DatePickerDialog view, int year,
					int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				monthOfYear = monthOfYear + 1;
				Calendar cal = Calendar.getInstance();
				int current_day, current_month, current_year;
				current_day = cal.get(Calendar.DAY_OF_MONTH);
				current_month = cal.get(Calendar.MONTH) + 1;
				current_year = cal.get(Calendar.YEAR);
				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
				SimpleDateFormat original_date_format = new SimpleDateFormat(
						SplashActivity.date_pattern == null ? "dd-MMM-yyyy"
								: SplashActivity.date_pattern);
				String s = dayOfMonth + "-" + monthOfYear + "-" + year;
				String c_date = current_day + "-" + current_month + "-"
						+ current_year;
				try {
					Date dt = df.parse(s);
					Date current_date = df.parse(c_date);
					Date event_end_date_date = df.parse(
							DbAdapter.changetoDatabaseDateformat(event_end_date
									.getText().toString()));
					/**
					 * Toast when past date is selected
					 */
					if (current_date.equals(dt) || current_date.before(dt)) {
						/**
						 * Toast when repeat until date is before event end date
						 */
						if (dt.before(event_end_date_date)) {
							Toast.makeText(
									DashBoard.context,
									DashBoard.resources
											.getString(R.string.toast_repeat_until_validation),
									Toast.LENGTH_LONG).show();

						} else {
							s = original_date_format.format(dt);

							repeat_until_date.setText(s);
						}
					} else
						Toast.makeText(
								DashBoard.context,
								DashBoard.resources.getString(R.string.toast_past_date_validation), Toast.LENGTH_LONG)
								.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		};

		// Opens on the chosen repeat-until date, or on today when none is set yet, parsing with
		// the date-only pattern because this field has no time part.
		repeat_until_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
				try {
					SimpleDateFormat parseFormat = new SimpleDateFormat(
							SplashActivity.date_pattern == null ? "dd-MMM-yyyy"
									: SplashActivity.date_pattern);
					String d;
					if (!repeat_until_date.getText().toString().equals("")) {
						d = repeat_until_date.getText().toString();
					} else {
						d = parseFormat.format(new Date());
					}
					Date e_Date = parseFormat.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e) {
				}
				DatePickerDialog dialog = DatePickerDialog.newInstance(
						repeat_until_datepicker, myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));

				dialog.setOnDateSetListener(repeat_until_datepicker);
				dialog.show(DashBoard.fragmentManager, "Test");
			}
		});
		/**
		 * Occurance of event item
		 */
		repeat.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Util.hideKeyBorad(DashBoard.activity);
				/**
				 * when occurance select options.
				 * All fields are visible or hide according to occurance 
				 */
				onOccuranceSelect(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		repeat.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.hideKeyBorad(DashBoard.activity);
				// Returning false lets the spinner go on handling the touch and open its list.
				return false;
			}
		});

		/**
		 * When repeat until clicked
		 */
		repeat_until.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the option and shows or hides the date field with it. The date text is
				// kept when turned off and is ignored by onClick while the flag is false.
				if(repeat_until_status){
					repeat_until_status = false;
					repeat_until.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
					repeat_until_date.setVisibility(View.GONE);
				}else{
					repeat_until_status = true;
					repeat_until_date.setVisibility(View.VISIBLE);
					repeat_until.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				}
			}
		});
		custom_repeat.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.hideKeyBorad(DashBoard.activity);
				is_custom_repeat_touch = true;
				return false;
			}
		});
		/**
		 * When custom repeat item selected
		 */
		custom_repeat.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Util.hideKeyBorad(DashBoard.activity);
				// Records the unit first, so the range checks use the new unit when the counter is
				// reset to 1 below.
				customOccurance(position);
				if(is_custom_repeat_touch)
				{
					is_custom_repeat_touch = false;
					custom_repeat_counter.setText("1");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Steps the counter up within the unit's range of 365 days, 52 weeks or 12 months,
		// wrapping from the top back to 1: at 52 weeks the next value is 1. Text that is not a
		// number throws, and the exception is swallowed so nothing changes.
		increment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
				try {
					int end_range = 365;
					// This handler reads the spinner's current position, while the decrement
					// handler and the text watcher read custom_spinner_pos.
					switch (custom_repeat.getSelectedItemPosition()) {
					case 0:
						end_range = 365;
						break;
					case 1:
						end_range = 52;
						break;
					case 2:
						end_range = 12;
						break;
	
					default:
						break;
					}
					int next_number = Integer.parseInt(custom_repeat_counter.getText().toString());
					next_number = next_number == end_range ? 1 : next_number+1;
					custom_repeat_counter.setText(next_number+"");
				} catch (Exception e) {
				}
			}
		});
		// Steps the counter down and wraps from 1 to the unit's maximum: at 1 with months
		// selected, the next value is 12.
		decrement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);
				try {
					int end_range = 365;
					switch (custom_spinner_pos) {
					case 0:
						end_range = 365;
						break;
					case 1:
						end_range = 52;
						break;
					case 2:
						end_range = 12;
						break;
	
					default:
						break;
					}
					int previous_number = Integer.parseInt(custom_repeat_counter.getText().toString());
					previous_number = previous_number == 1 ? end_range : previous_number-1;
					custom_repeat_counter.setText(previous_number+"");
				} catch (Exception e) {
				}
			
			}
		});
		// Keeps a typed count within its unit's range after each edit.
		custom_repeat_counter.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			// A value above the maximum is replaced by the maximum and one of 0 by 1, each with a
			// toast, for example 60 with weeks becomes 52. The setText call runs this watcher
			// again, but the new value is in range so that pass changes nothing. Empty text fails
			// to parse and is left alone; onClick rejects an empty custom count.
			@Override
			public void afterTextChanged(Editable s) {
				try {
					int end_range = 0;
					switch (custom_spinner_pos) {
					case 0:
						end_range = 365;
						break;
					case 1:
						end_range = 52;
						break;
					case 2:
						end_range = 12;
						break;
	
					default:
						break;
					}
					if(Integer.parseInt(custom_repeat_counter.getText().toString()) > end_range)
					{
						switch (custom_spinner_pos) {
						case 0:
							Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_range_validation_days), Toast.LENGTH_LONG).show();
							break;
						case 1:
							Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_range_validation_weeks), Toast.LENGTH_LONG).show();
							break;
						case 2:
							Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_range_validation_months), Toast.LENGTH_LONG).show();						break;
							
						default:
							break;
						}
						custom_repeat_counter.setText(end_range+"");
					}else if(Integer.parseInt(custom_repeat_counter.getText().toString()) == 0)
					{
						switch (custom_spinner_pos) {
						case 0:
							Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_range_zero_validation_days), Toast.LENGTH_LONG).show();
							break;
						case 1:
							Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_range_zero_validation_weeks), Toast.LENGTH_LONG).show();
							break;
						case 2:
							Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_range_zero_validation_months), Toast.LENGTH_LONG).show();						break;
							
						default:
							break;
						}
						custom_repeat_counter.setText("1");
					}
				} catch (Exception e) {
				}
			
			}
		});
		
		// With stored events it clears the form and opens it for a new event; with none it leaves
		// the screen through the activity's back handling.
		create_event.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// item_list is the list setAdapter last loaded, so this count reflects the most
				// recent reload.
				if (item_list.size() > 0) {
					reset();
					ishideCreateLayout(false);
				} else {
					DashBoard.activity.onBackPressed();
				}
			}
		});

		back_arrow.setOnTouchListener(new ButtonHighlighter(back_arrow,DashBoard.context,"#F97851"));
		back_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DashBoard.activity.onBackPressed();
			}
		});

		cancel.setOnTouchListener(new ButtonHighlighter(cancel,DashBoard.context,"#F38563"));
		// Returns to the list when events exist; otherwise there is nothing to show and the screen
		// is left.
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item_list.size() > 0) {
					ishideCreateLayout(true);
				} else {
					DashBoard.activity.onBackPressed();
				}
			}
		});

		// Silent and vibrate act as one radio pair: each click sets silent_status and moves the
		// active drawable to the button clicked.
		silent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				silent_status = DbAdapter.SILENT;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0,
						0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0,
						0);

			}
		});

		vibrate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				silent_status = DbAdapter.VIBRATE;
				silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.radio_btn_active, 0, 0, 0);
			}
		});

		// When the fragment was built with an event, the form is filled from it; otherwise the
		// DbAdapter helpers called with null supply the default start and end values and the
		// counter starts at 1.
		if (time != null) {
			setData();
		} else {
			custom_repeat_counter.setText("1");
			event_start_date.setText(DbAdapter.getDate(null));
			event_start_time.setText(DbAdapter.getTime(null));
			event_end_date.setText(DbAdapter.getEndDate(null));
			event_end_time.setText(DbAdapter.getEndTime(null));
		}

		return rootView;
	}
	
	/**
	 * Stores the unit position for the decrement handler and the counter text watcher.
	 */
	private void customOccurance(int pos) {
		custom_spinner_pos = pos;		
	}

	/**
	 * Function is calling when occurance spinner value is selected
	 * @param pos position of spinner
	 */
	private void onOccuranceSelect(int pos) {
		// Position 0 hides both the custom row and the repeat-until row, positions 1 to 5 show
		// only the repeat-until row, and position 6 shows both. Only visibility changes here;
		// repeat_until_status and the counter keep their values and onClick reads them as they
		// are.
		switch (pos) {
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

		default:
			break;
		}

	}
	
	/**
	 * Check data validation here
	 * @return true when the end date and time is after the start date and time
	 */
	public boolean checkDataValidation() {

		// Joins each date field with its time field and parses both with the display pattern plus
		// " hh:mm a". Only an end strictly later than the start passes: a start and an end both at
		// 10:00 AM on the same day return false, and text that cannot be parsed is logged and also
		// returns false.
		String start_date = event_start_date.getText().toString() + " "
				+ event_start_time.getText();
		String end_date = event_end_date.getText().toString() + " "
				+ event_end_time.getText();
		SimpleDateFormat parseFormat = new SimpleDateFormat(
				(SplashActivity.date_pattern == null ? "dd-MMM-yyyy"
						: SplashActivity.date_pattern)
						+ " hh:mm a");
		Calendar starting_cal = Calendar.getInstance();
		Calendar end_cal = Calendar.getInstance();
		try {
			starting_cal.setTime(parseFormat.parse(start_date));
			end_cal.setTime(parseFormat.parse(end_date));
			if (end_cal.getTimeInMillis() > starting_cal.getTimeInMillis()) {
				return true;
			} else
				return false;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Click listener of save button
	 */
	@Override
	public void onClick(View v) {

		// Runs the checks in order, and because they are chained with else-if only the first
		// failure shows its toast. The order is: a name is given, a custom occurrence has a count,
		// the end is after the start, the start is accepted by DbAdapter.checkDate, and the event
		// does not overlap a stored interval on its start day.
		boolean is_valid = true;// Is data valid?
		Util.hideKeyBorad(DashBoard.activity);
		
		/**
		 * Validation
		 */
		if (event_name.getText().toString().trim().equals("")) {
			is_valid = false;
			Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_event_name_validation),
					Toast.LENGTH_LONG).show();
		} else if (repeat.getSelectedItem().toString().equals(DashBoard.resources.getString(R.string.occur_custom))
				&& custom_repeat_counter.getText().toString().trim().equals("")) {
			is_valid = false;
			Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_select_custom_count), Toast.LENGTH_LONG).show();
		} else if (!checkDataValidation()) {
			is_valid = false;
			Toast.makeText(DashBoard.context,
					DashBoard.resources.getString(R.string.toast_start_end_date_validation), Toast.LENGTH_LONG).show();
		} else if (!DbAdapter.checkDate(event_start_date.getText() + " "
				+ event_start_time.getText())) {
			Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_past_date_validation),
					Toast.LENGTH_LONG).show();
			is_valid = false;
		} else if (checkDateWithinInterval()) {
			Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_interval_date_validation),Toast.LENGTH_LONG).
			show();
			is_valid = false;
		}
		
		/**
		 * if All fields are valid than add event
		 */
		if (is_valid) {
			// The stored start and end are each the date converted by
			// DbAdapter.changetoDatabaseDateformat, a space, and the shown time text.
			Time time = new Time();
			time.name = event_name.getText().toString();
			time.date_start = DbAdapter.changetoDatabaseDateformat(event_start_date.getText()
					.toString())
					+ " " + event_start_time.getText();
			time.date_end = DbAdapter.changetoDatabaseDateformat(event_end_date.getText()
					.toString())
					+ " " + event_end_time.getText();
			time.occurence_type = repeat.getSelectedItem().toString();
			// Events that are not custom store "none" and -1 for the custom unit and count.
			time.custom_occurance_type = "none";
			time.custom_repeat = -1;
			/**
			 * check if item is custom
			 */
			if (time.occurence_type
					.equals(DashBoard.resources.getString(R.string.occur_custom))) {
				time.custom_occurance_type = custom_repeat.getSelectedItem().toString();
				// The earlier check guarantees the counter is not empty when the occurrence is
				// custom.
				time.custom_repeat = Integer.parseInt(custom_repeat_counter.getText().toString().trim());
			}
			/**
			 * If repeat until option is on
			 */
			if(repeat_until_status){
				// Stored in database date format when the option is on, otherwise as an empty
				// string.
				time.repeat_until_date = DbAdapter.changetoDatabaseDateformat(repeat_until_date.getText()
						.toString().trim());
			}else
			{
				time.repeat_until_date = "";
			}
			// Flag 1 marks an active event, and only active events get alarms below.
			if (status.isChecked()) {
				time.flag = 1;
			} else {
				time.flag = 0;
			}
			time.device_status = silent_status;
			/**
			 * Update event if update value is true
			 */
			if (update) {
				time.id = this.time.id;
				Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.event_updated),
						Toast.LENGTH_LONG).show();
				DashBoard.dbAdapter.updateTime(time);
				AlarmHelper helper = new AlarmHelper(DashBoard.context);
				helper.cancelAlarm("t" + time.id);
				/**
				 * check if event is active than also add alarm
				 */
				if (status.isChecked()) {
					addAlarm(time);
				}
			} else {
				// The id returned by the insert names the alarms, so the alarms can only be added
				// after the row exists.
				time.id = DashBoard.dbAdapter.insertTime(time);
				if (status.isChecked()) {
					addAlarm(time);
				}
				Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.event_created), Toast.LENGTH_LONG)
						.show();
			}
			// Reloads the list so the saved event appears, then hides the form and puts back the
			// save icon.
			setAdapter();
			ishideCreateLayout(true);
			save.setImageResource(R.drawable.save_big_size);
		}
	}
	
	/**
	 * true shows the create_event panel and hides the form; false does the reverse. The value is
	 * kept in is_hide for setData(Time).
	 */
	public void ishideCreateLayout(boolean is_hide) {
		this.is_hide = is_hide;
		if (is_hide) {
			create_event.setVisibility(View.VISIBLE);
			event_create_layout.setVisibility(View.GONE);
			
		} else {
			create_event.setVisibility(View.GONE);
			event_create_layout.setVisibility(View.VISIBLE);
		
		}
	}
	/**
	 * Add alarms for the event
	 * @param time Time object which is created
	 */
	public void addAlarm(Time time) {
		
		// Schedules the event twice from one options object: first under "t" plus the id with
		// false, then the same object with its event_id changed to "ct" plus the id, with true.
		// Because that change mutates the shared object, the order of the two calls matters.
		AlarmOptions options = new AlarmOptions("t" + time.id, time.name,
				time.date_start,
				time.date_end, true, time.occurence_type,time.custom_occurance_type,time.custom_repeat
				,true,time.device_status,time.repeat_until_date);
		AlarmHelper helper = new AlarmHelper(DashBoard.context);
		helper.addAlarm(options,false);
		options.event_id = "ct" + time.id;
		helper.addAlarm(options,true);
	}
	public void setData() {
		// Fills the form from this.time and is called once from onCreateView when the fragment was
		// built for editing. An empty start or end string falls back to the values DbAdapter gives
		// for null.
		event_name.setText(time.name);
		
		// The edit icon tells the user that saving will update the event.
		save.setImageResource(R.drawable.edit_big_size);
		if (!time.date_start.equals("")) {
			event_start_date.setText(DbAdapter.getDate(time.date_start));
			event_start_time.setText(DbAdapter.getTime(time.date_start));
		} else {
			event_start_date.setText(DbAdapter.getDate(null));
			event_start_time.setText(DbAdapter.getTime(null));
		}
		if (!time.date_end.equals("")) {
			event_end_date.setText(DbAdapter.getDate(time.date_end));
			event_end_time.setText(DbAdapter.getTime(time.date_end));
		} else {
			event_end_date.setText(DbAdapter.getDate(null));
			event_end_time.setText(DbAdapter.getTime(null));
		}
		// Restores the occurrence by label; the selection listener then sets row visibility.
		repeat.setSelection(occurance_adapter.getPosition(time.occurence_type));
		if (time.occurence_type.equals(DashBoard.resources
				.getString(R.string.occur_custom))) {
			// Restores the custom unit and count only for custom events. The touch flag is false
			// here, so the spinner listener does not reset the count to 1.
			custom_repeat.setSelection(custom_occurance_adapter.getPosition(time.custom_occurance_type));
			custom_repeat_counter.setText(time.custom_repeat+"");
		}
		if (time.flag == 1)
			status.setChecked(true);
		else
			status.setChecked(false);
		// Any device_status other than DbAdapter.SILENT is shown as vibrate.
		if (time.device_status == DbAdapter.SILENT) {
			silent_status = DbAdapter.SILENT;
			silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0,
					0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0,
					0, 0);
		} else {
			silent_status = DbAdapter.VIBRATE;
			silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0,
					0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active,
					0, 0, 0);
		}
		// The repeat-until state comes from the Time's is_repeat_until field, and the date is
		// shown through DbAdapter.getDate.
		if(time.is_repeat_until){
			repeat_until_date.setText(DbAdapter.getDate(time.repeat_until_date));
			repeat_until_status =true;
			repeat_until.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active,
					0, 0, 0);
			repeat_until_date.setVisibility(View.VISIBLE);
		}else{
			repeat_until_status = false;
			repeat_until.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn,
					0, 0, 0);
			repeat_until_date.setVisibility(View.GONE);
		}
		// Scrolls to the top so the restored form is seen from the event name down.
		scrollView.smoothScrollTo(0, 0);

	}

	/**
	 * Set data to event add layout for edit event
	 * @param time time object
	 */	
	public void setData(Time time) {
		// Loads another event while the fragment is showing: it reopens the form if the list panel
		// was showing, switches to update mode and replaces this.time, so onClick and the interval
		// check use the new id. The rest follows the same steps as setData().
		if(is_hide)
			ishideCreateLayout(false);
		save.setImageResource(R.drawable.edit_big_size);
		update = true;
		this.time = time;
		event_name.setText(time.name);
		if (!time.date_start.equals("")) {
			event_start_date.setText(DbAdapter.getDate(time.date_start));
			event_start_time.setText(DbAdapter.getTime(time.date_start));
		} else {
			event_start_date.setText(DbAdapter.getDate(null));
			event_start_time.setText(DbAdapter.getTime(null));
		}
		if (!time.date_end.equals("")) {
			event_end_date.setText(DbAdapter.getDate(time.date_end));
			event_end_time.setText(DbAdapter.getTime(time.date_end));
		} else {
			event_end_date.setText(DbAdapter.getDate(null));
			event_end_time.setText(DbAdapter.getTime(null));
		}
		repeat.setSelection(occurance_adapter.getPosition(time.occurence_type));
		if (time.occurence_type.equals(DashBoard.resources
				.getString(R.string.occur_custom))) {
			custom_repeat.setSelection(custom_occurance_adapter.getPosition(time.custom_occurance_type));
			custom_repeat_counter.setText(time.custom_repeat+"");
		}
		if (time.flag == 1)
			status.setChecked(true);
		else
			status.setChecked(false);
		if (time.device_status == DbAdapter.SILENT) {
			silent_status = DbAdapter.SILENT;
			silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0,
					0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0,
					0, 0);
		} else {
			silent_status = DbAdapter.VIBRATE;
			silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0,
					0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active,
					0, 0, 0);
		}
		if(time.is_repeat_until){
			repeat_until_status = true;
			repeat_until_date.setText(DbAdapter.getDate(time.repeat_until_date));
			repeat_until.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active,
					0, 0, 0);
			repeat_until_date.setVisibility(View.VISIBLE);
		}else{
			repeat_until_status = false;
			repeat_until.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn,
					0, 0, 0);
			repeat_until_date.setVisibility(View.GONE);
		}
		scrollView.smoothScrollTo(0, 0);


	}

	/**
	 * Set adapter to list of created events
	 */
	public void setAdapter() {
		// Reads all events from the database on every call and replaces item_list, so every size
		// check that follows sees the current count. The list panel is hidden when there are none.
		item_list = DashBoard.dbAdapter.getTimeList();
		if (item_list.size() > 0) {
			added_layout.setVisibility(View.VISIBLE);
			// The adapter is given this fragment along with the list.
			timeAdapter = new TimeAdapter(this, DashBoard.context,
					R.layout.timelist_child_layout, item_list);
			time_list.setAdapter(timeAdapter);
			// Resizing is done only when the list is not empty.
			getListViewSize();
		} else {
			added_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Set adapter listview in scroll view because scrollview does not give
	 * proper height of every child in it
	 */
	public void getListViewSize() {
		// Sets the ListView height to the sum of its rows so it shows in full inside the
		// ScrollView. Each row is built and measured with no size limits; then one divider is
		// added between each pair of rows. For example, three rows of 80 pixels with a 2-pixel
		// divider give 240 + 2 × 2 = 244.
		ListAdapter adapter = time_list.getAdapter();
		if (adapter != null) {

			int totalHeight = 0;
			int adapterCount = adapter.getCount();
			for (int size = 0; size < adapterCount; size++) {
				View listItem = adapter.getView(size, null, time_list);
				listItem.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = time_list.getLayoutParams();
			params.height = totalHeight
					+ (time_list.getDividerHeight() * (adapterCount - 1));
			time_list.setLayoutParams(params);
		}
	}

	/**
	 * Remove time from db and list
	 * @param time object of alarm
	 * @return status of delete from db
	 */
	public boolean removeTime(Time time) {
		// Deletes the row and returns the database result. When no events remain and the list
		// panel is showing, the screen is left; otherwise the list is reloaded and the form reset,
		// which also leaves update mode.
		boolean status = DashBoard.dbAdapter.removeTime(time);
		if (DashBoard.dbAdapter.getTimeList().size() < 1
				&& create_event.getVisibility() == View.VISIBLE)
			DashBoard.activity.onBackPressed();
		else {
			setAdapter();
			reset();
		}
		return status;
	}

	/**
	 * Reset the event create form to default values
	 */
	public void reset() {
		// Returns the form to a new, active event with default times, repeat-until off and an
		// occurrence of once. Selecting position 0 hides the custom and repeat-until rows through
		// the spinner listener, and setMode reloads the default mode from settings.
		update = false;
		save.setImageResource(R.drawable.save_big_size);
		event_name.setText("");
		event_start_date.setText(DbAdapter.getDate(null));
		event_start_time.setText(DbAdapter.getTime(null));
		event_end_date.setText(DbAdapter.getEndDate(null));
		event_end_time.setText(DbAdapter.getEndTime(null));
		repeat_until_date.setText("");
		repeat_until_status = false;
		repeat_until_date.setVisibility(View.GONE);
		repeat_until.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn,
				0, 0, 0);
		repeat.setSelection(0);
		custom_repeat_counter.setText("1");
		status.setChecked(true);
		setMode();
		
	}

	/**
	 * Set selected mode in event create layout silent or vibrate
	 */
	public void setMode() {
		// Reads the stored silent-mode setting; a value equal to Global.MUTE selects silent, and
		// any other value selects vibrate.
		String silent_mode = DashBoard.dbAdapter.fetchSetting(Global.SILENT_MODE, Global.LOCATION_SETTING);
		if(silent_mode.equals(Global.MUTE))
		{
			silent_status = DbAdapter.SILENT;
			silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0,
					0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0,
					0, 0);
		}else
		{
			silent_status = DbAdapter.VIBRATE;
			silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0,
					0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active,
					0, 0, 0);
		}
	
	}

	/**
	 * Set font of view elements
	 */
	public void setFont() {
		((TextView) rootView.findViewById(R.id.add_tag))
		.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.create_eve))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.add_time))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.silent_mode_tag))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_title))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.startdate_title))
				.setTypeface(Util.getTypeFace(DashBoard.context));

		((TextView) rootView.findViewById(R.id.event_end_date_title))
				.setTypeface(Util.getTypeFace(DashBoard.context));

		((TextView) rootView.findViewById(R.id.repeat_title))
				.setTypeface(Util.getTypeFace(DashBoard.context));

		((TextView) rootView.findViewById(R.id.status_title))
				.setTypeface(Util.getTypeFace(DashBoard.context));

		((TextView) rootView.findViewById(R.id.add_title))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((EditText) rootView.findViewById(R.id.event_name))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_start_time))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_start_date))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_end_time))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_end_date))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.number))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.repeat_until_label))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((Button) rootView.findViewById(R.id.repeat_until))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_repeat_until))
				.setTypeface(Util.getTypeFace(DashBoard.context));
		((EditText) rootView.findViewById(R.id.number_picker))
		.setTypeface(Util.getTypeFace(DashBoard.context));

	}
	
	/**
	 * Check if the event's start and end overlap any stored interval of its start day
	 * @return true when an overlap is found
	 */
	public boolean checkDateWithinInterval() {
		// Reports whether the form's start and end overlap any stored interval for the start day.
		// Intervals are looked up by the start day in dd-MM-yyyy form, passing -1L for a new event
		// or the edited event's id so it is left out. A parse failure is logged and counts as no
		// overlap.
		String pattern = SplashActivity.date_pattern == null ? "dd-MMM-yyyy" : SplashActivity.date_pattern;
		String start_date = event_start_date
				.getText().toString()
				+ " "
				+ event_start_time
						.getText().toString();
		String end_date = event_end_date
				.getText().toString()
				+ " "
				+ event_end_time
						.getText().toString();
				
		SimpleDateFormat format = new SimpleDateFormat(pattern 
				+ " hh:mm a");
		SimpleDateFormat db_format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		SimpleDateFormat fm = new SimpleDateFormat(pattern);
		SimpleDateFormat to_fm = new SimpleDateFormat("dd-MM-yyyy");
		ArrayList<Interval> interval_list;
		try {

			Date d = fm.parse(event_start_date.getText().toString());

			// update decides whether the edited event's own interval is excluded from the lookup.
			if (!update) {
				interval_list = DashBoard.dbAdapter.getInterval(
						to_fm.format(d), -1L);
			} else {
				interval_list = DashBoard.dbAdapter.getInterval(
						to_fm.format(d), time.id);

			}

			// The branches together catch shared endpoints, either end of the event strictly
			// inside an interval, and either end of an interval strictly inside the event. For
			// example, an event from 10:00 to 11:00 against an interval from 10:30 to 12:00
			// matches because the event's end falls inside it. An event ending at 10:00 against an
			// interval starting at 10:00 also matches, so back-to-back events count as
			// overlapping. Only intervals returned for the start day are compared.
			for (int i = 0; i < interval_list.size(); i++) {
				Date event_dt, event_dt_end, interval_st_date, interval_end_date;

				event_dt = format.parse(start_date);
				event_dt_end = format.parse(end_date);
				interval_st_date = db_format
						.parse(interval_list.get(i).start_date);
				interval_end_date = db_format.parse(interval_list.get(i).end_date);
				if (event_dt.equals(interval_st_date)
						&& event_dt_end.equals(interval_end_date))
					return true;
				else if (event_dt.equals(interval_st_date)
						|| event_dt.equals(interval_end_date))
					return true;
				else if (event_dt_end.equals(interval_st_date)
						|| event_dt_end.equals(interval_end_date))
					return true;
				else if (event_dt.after(interval_st_date)
						&& event_dt.before(interval_end_date))
					return true;
				else if (event_dt_end.after(interval_st_date)
						&& event_dt_end.before(interval_end_date))
					return true;
				else if (interval_st_date.after(event_dt)
						&& interval_st_date.before(event_dt_end))
					return true;
				else if (interval_end_date.after(event_dt)
						&& interval_end_date.before(event_dt_end))
					return true;
			}

		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return false;
	}	
	/**
	 * Each time the fragment starts, a screen view named after this class is sent through the
	 * Google Analytics EasyTracker of the hosting activity.
	 */
	@Override
    public void onStart()
    {
	  super.onStart();
	  EasyTracker easyTracker = EasyTracker.getInstance(DashBoard.activity);
	  // MapBuilder.createAppView().build() returns a Map of
	  // parameters that describe the view.
	  easyTracker.set(Fields.SCREEN_NAME, EventCreateFragment.class.getSimpleName());
	  easyTracker.send(MapBuilder.createAppView().build());
    }

}
