/*
 * Screen for editing one stored silent-mode event. It fills its fields from the event, lets the
 * user pick start and end dates and times, a repeat rule, a custom interval, an optional
 * repeat-until date, silent or vibrate and an enabled switch, and checks each pick against the
 * current time. On save it checks the whole form, writes the event through DbAdapter and
 * re-schedules its alarms through AlarmHelper. The picker listeners share myCalendar and the
 * is_start_date and is_start_time flags. onCreateView binds the views and attaches every listener
 * before setData runs, so loading a saved event triggers the same spinner handlers the user would.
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torreza.eventSilentHandler.AlarmHelper;
import com.torreza.eventSilentHandler.AlarmOptions;
import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Event;
import com.torreza.resource.EventAdapter;
import com.torreza.resource.Global;
import com.torreza.resource.Interval;
import com.torreza.resource.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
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
 * Turns off the lint check for fragments whose constructor takes arguments; the only constructor
 * here takes the Event to edit.
 */
@SuppressLint("ValidFragment")
public class EditCalendarEvent extends Fragment implements OnClickListener {

	View rootView;
	TextView event_start_time, event_start_date, event_end_date,
			event_end_time, repeat_until_date;
	/**
	 * One Calendar is shared by every picker: a field's click handler loads it from that field's
	 * text so the dialog opens on the current value, and the date listeners write the picked day
	 * back into it.
	 */
	final Calendar myCalendar = Calendar.getInstance();
	ImageView save;
	EditText event_name, custom_repeat_counter;
	Button repeat_until, silent, vibrate;
	SwitchButton status;
	Event event;
	/**
	 * update is read by the save handler. is_start_time and is_start_date tell the shared time and
	 * date listeners whether the pick goes to the start or the end fields.
	 */
	boolean update, is_start_time, is_start_date;
	Spinner repeat, custom_repeat;
	ListView time_list;
	LinearLayout added_layout, scroll_container, header,
			repeat_until_container_layout;
	TextView add_time;
	ScrollView scrollView;
	ArrayList<Event> item_list;
	EventAdapter eventAdapter;
	ImageView cancel, back_arrow;
	/**
	 * The order of entries matters: onOccuranceSelect switches on spinner position, so index 0
	 * hides the repeat options, 1 to 5 show repeat-until, and 6 also shows the custom interval
	 * row.
	 */
	String[] occurance_array = new String[7];
	/**
	 * Positions 0, 1 and 2 here match the counter limits 365, 52 and 12 used by the increment,
	 * decrement and text-watcher handlers.
	 */
	String[] custom_repeat_array = new String[3];
	ArrayAdapter<String> occurance_adapter, custom_occurance_adapter;
	ImageView increment, decrement;
	/**
	 * Last position picked in the custom unit spinner. customOccurance sets it; the decrement
	 * button and the counter's text watcher read it to find their upper limit.
	 */
	int custom_spinner_pos = 0;
	boolean is_hide;
	LinearLayout custom_layout;
	/**
	 * Set only by a real touch on the custom spinner, so a later selection resets the counter to
	 * 1. A selection made in code by setData finds it false and keeps the saved count.
	 */
	boolean is_custom_repeat_touch = false;
	/**
	 * Whether a repeat-until date applies. The save handler reads it to choose between the date
	 * field's text and an empty string.
	 */
	boolean repeat_until_status = false;
	/**
	 * Starts as SILENT. setMode then sets it from the stored setting, and setData from the event;
	 * the two radio buttons change it afterwards.
	 */
	int silent_status = DbAdapter.SILENT;

	// update existing event
	public EditCalendarEvent(Event event) {

		// The only constructor. It keeps the event that setData later shows in the form and marks
		// the screen as an update, so saving writes over this event's id.
		this.event = event;
		this.update = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		DashBoard.back_from = 6;
		rootView = inflater.inflate(R.layout.fragment_calendar_event_edit,
				container, false);
		header = (LinearLayout) rootView.findViewById(R.id.header);
		added_layout = (LinearLayout) rootView.findViewById(R.id.added_layout);
		repeat_until_container_layout = (LinearLayout) rootView
				.findViewById(R.id.repeat_until_container_layout);
		add_time = (TextView) rootView.findViewById(R.id.add_time);
		scroll_container = (LinearLayout) rootView
				.findViewById(R.id.scroll_container);
		event_name = (EditText) rootView.findViewById(R.id.event_name);
		custom_repeat_counter = (EditText) rootView
				.findViewById(R.id.number_picker);
		event_start_date = (TextView) rootView
				.findViewById(R.id.event_start_date);
		event_end_date = (TextView) rootView.findViewById(R.id.event_end_date);
		event_start_time = (TextView) rootView
				.findViewById(R.id.event_start_time);
		event_end_time = (TextView) rootView.findViewById(R.id.event_end_time);
		repeat = (Spinner) rootView.findViewById(R.id.occurrance);
		custom_repeat = (Spinner) rootView.findViewById(R.id.custom_repeat);
		increment = (ImageView) rootView.findViewById(R.id.increment_custom);
		decrement = (ImageView) rootView.findViewById(R.id.decrement_custom);
		custom_layout = (LinearLayout) rootView
				.findViewById(R.id.custom_category);
		repeat_until = (Button) rootView.findViewById(R.id.repeat_until);
		repeat_until_date = (TextView) rootView
				.findViewById(R.id.event_repeat_until);
		save = (ImageView) rootView.findViewById(R.id.save);
		status = (SwitchButton) rootView.findViewById(R.id.status_toggle);
		time_list = (ListView) rootView.findViewById(R.id.time_list);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
		back_arrow = (ImageView) rootView.findViewById(R.id.back_arrow);
		cancel = (ImageView) rootView.findViewById(R.id.cancel);
		silent = (Button) rootView.findViewById(R.id.mute);
		vibrate = (Button) rootView.findViewById(R.id.vibrate);
		// setFont needs rootView to be inflated. setMode needs the silent and vibrate buttons
		// found above. The switch is on by default until setData applies the event's flag.
		setFont();
		setMode();
		status.setChecked(true);
		occurance_array[0] = DashBoard.resources.getString(R.string.occur_onece);
		occurance_array[1] = DashBoard.resources.getString(R.string.occur_daily);
		occurance_array[2] = DashBoard.resources.getString(R.string.occur_weekly);
		occurance_array[3] = DashBoard.resources.getString(R.string.occur_monthly);
		occurance_array[4] = DashBoard.resources.getString(R.string.occur_weekdays);
		occurance_array[5] = DashBoard.resources.getString(R.string.occur_weekends);
		occurance_array[6] = DashBoard.resources.getString(R.string.occur_custom);
		custom_repeat_array[0] = DashBoard.resources.getString(R.string.custom_days);
		custom_repeat_array[1] = DashBoard.resources.getString(R.string.custom_weeks);
		custom_repeat_array[2] = DashBoard.resources.getString(R.string.custom_months);
		// The labels come from resources at run time, so the selected item text depends on the
		// locale; both the save handler and setData compare with the occur_custom string rather
		// than a fixed word.
		occurance_adapter = new ArrayAdapter<String>(DashBoard.context, R.layout.simple_spinner_item, occurance_array);
		occurance_adapter.setDropDownViewResource(R.layout.spinner_layout);
		repeat.setAdapter(occurance_adapter);
		custom_occurance_adapter = new ArrayAdapter<String>(DashBoard.context, R.layout.simple_spinner_item, custom_repeat_array);
		custom_occurance_adapter.setDropDownViewResource(R.layout.spinner_layout);
		custom_repeat.setAdapter(custom_occurance_adapter);
		// Fills the list of stored events below the form before any listeners are attached.
		setAdapter();
		save.setOnClickListener(this);
		save.setOnTouchListener(new ButtonHighlighter(save, DashBoard.context, "#F38563"));
		// Shared by the start and end date fields. is_start_date, set by whichever field opened
		// the dialog, picks the field that gets the result. A date before today is rejected with a
		// toast and the field keeps its old text.
		final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String pattern;
				// The picker gives months from 0, so add 1 to build a "day-month-year" string that
				// the "dd-MM-yyyy" parser reads as the right month.
				int month = monthOfYear + 1;
				Calendar cal = Calendar.getInstance();
				int current_day = cal.get(Calendar.DAY_OF_MONTH);
				int current_month = cal.get(Calendar.MONTH) + 1;
				int current_year = cal.get(Calendar.YEAR);
				// Both the picked date and today are rebuilt through the same day-only format.
				// This drops the time of day, so the check compares whole days.
				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
				if (SplashActivity.date_pattern == null)
					pattern = "dd-MMM-yyyy";
				else
					pattern = SplashActivity.date_pattern;
				SimpleDateFormat original_date_format = new SimpleDateFormat(pattern);
				// For example, day 9 with monthOfYear 2 becomes "9-3-" followed by the year. The
				// lenient "dd" and "MM" fields accept single digits.
				String s = dayOfMonth + "-" + month + "-" + year;
				String c_date = current_day + "-" + current_month + "-" + current_year;
				try {

					Date dt = df.parse(s);
					Date current_date = df.parse(c_date);
					// Today counts as valid, so only days strictly in the past are rejected.
					if (current_date.equals(dt) || current_date.before(dt)) {
						s = original_date_format.format(dt);
						if (is_start_date)
							event_start_date.setText(s);
						else
							event_end_date.setText(s);
					} else {

						Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_past_date_validation), Toast.LENGTH_LONG).show();
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		};

		// Shared by the start and end time fields. It joins the chosen time to the matching date
		// field's text and accepts it only if that moment is after the current minute.
		final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minutes) {

				String pattern;
				if (SplashActivity.date_pattern == null)
					pattern = "dd-MMM-yyyy";
				else
					pattern = SplashActivity.date_pattern;

				SimpleDateFormat fm = new SimpleDateFormat(pattern + " hh:mm a");
				SimpleDateFormat timeformate = new SimpleDateFormat("hh:mm a");
				// The text built here must end in the "hh:mm a" form, because it is parsed below
				// with the display pattern followed by " hh:mm a".
				String time = DbAdapter.setTime(hourOfDay, minutes);
				String s_date;
				if (is_start_time)
					s_date = event_start_date.getText().toString() + " " + time;
				else
					s_date = event_end_date.getText().toString() + " " + time;
				// Formatting now and parsing it back drops seconds and milliseconds, so the
				// current moment is cut to the minute like the picked time.
				String c_date = fm.format(new Date());
				try {
					Date dt = fm.parse(s_date);
					Date current_date = fm.parse(c_date);
					String t = timeformate.format(dt);
					// The comparison is strict, so a time equal to the current minute is rejected
					// as past.
					if (current_date.before(dt)) {
						if (is_start_time)
							event_start_time.setText(t);
						else
							event_end_time.setText(t);
					} else {
						Toast.makeText(DashBoard.context, DashBoard.resources.getString(R.string.toast_past_time_validation), Toast.LENGTH_LONG).show();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		};
		// Seeds myCalendar from the start date and time shown, so the picker opens on that day. If
		// the text does not parse, the error is swallowed and myCalendar keeps its last value.
		event_start_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Util.hideKeyBorad(DashBoard.activity);
				try {
					String pattern;
					if (SplashActivity.date_pattern == null)
						pattern = "dd-MMM-yyyy";
					else
						pattern = SplashActivity.date_pattern;
					SimpleDateFormat parseFormat = new SimpleDateFormat(pattern + " hh:mm a");
					String d = event_start_date.getText().toString() + " "+ event_start_time.getText().toString();
					Date e_Date = parseFormat.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e) {

				}
				DatePickerDialog dialog = DatePickerDialog.newInstance(datePickerListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
				dialog.setOnDateSetListener(datePickerListener);
				dialog.show(DashBoard.fragmentManager, "Test");
				// The flag is set after show, but the listener runs only once the user confirms a
				// date, so it already sees the new value.
				is_start_date = true;
			}
		});
		event_start_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Util.hideKeyBorad(DashBoard.activity);
				try {
					String pattern;
					if (SplashActivity.date_pattern == null)
						pattern = "dd-MMM-yyyy";
					else
						pattern = SplashActivity.date_pattern;
					SimpleDateFormat parseFormat = new SimpleDateFormat(pattern + " hh:mm a");
					String d = event_start_date.getText().toString() + " "+ event_start_time.getText().toString();
					Date e_Date = parseFormat.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e) {

				}
				// The time dialog opens at the hour and minute loaded into myCalendar just above.
				TimePickerDialog dialog = new TimePickerDialog();
				dialog.setOnTimeSetListener(timePickerListener);
				dialog.setStartTime(myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE));
				dialog.show(DashBoard.fragmentManager, "test");
				is_start_time = true;

			}
		});
		event_end_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Util.hideKeyBorad(DashBoard.activity);
				try {
					String pattern;
					if (SplashActivity.date_pattern == null)
						pattern = "dd-MMM-yyyy";
					else
						pattern = SplashActivity.date_pattern;
					SimpleDateFormat parseFormat = new SimpleDateFormat(pattern + " hh:mm a");
					String d = event_end_date.getText().toString() + " "+ event_end_time.getText().toString();
					Date e_Date = parseFormat.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e) {

				}
				DatePickerDialog dialog = DatePickerDialog.newInstance(datePickerListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
				dialog.setOnDateSetListener(datePickerListener);
				dialog.show(DashBoard.fragmentManager, "Test");
				// false sends the shared date listener's result to the end date field.
				is_start_date = false;

			}
		});
		event_end_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Util.hideKeyBorad(DashBoard.activity);
				try {
					String pattern;
					if (SplashActivity.date_pattern == null)
						pattern = "dd-MMM-yyyy";
					else
						pattern = SplashActivity.date_pattern;
					SimpleDateFormat parseFormat = new SimpleDateFormat(pattern + " hh:mm a");
					String d = event_end_date.getText().toString() + " "+ event_end_time.getText().toString();
					Date e_Date = parseFormat.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e) {

				}
				TimePickerDialog dialog = new TimePickerDialog();
				dialog.setOnTimeSetListener(timePickerListener);
				dialog.setStartTime(myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE));
				dialog.show(DashBoard.fragmentManager, "test");
				// false sends the shared time listener's result to the end time field.
				is_start_time = false;

			}
		});
		// Accepts a repeat-until day only if it is today or later and not before the end date's
		// day. A day equal to the end date passes because the check is strict.
		final DatePickerDialog.OnDateSetListener repeat_until_datepicker = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String pattern;
				int month = monthOfYear + 1;
				Calendar cal = Calendar.getInstance();
				int current_day = cal.get(Calendar.DAY_OF_MONTH);
				int current_month = cal.get(Calendar.MONTH) + 1;
				int current_year = cal.get(Calendar.YEAR);
				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
				if (SplashActivity.date_pattern == null)
					pattern = "dd-MMM-yyyy";
				else
					pattern = SplashActivity.date_pattern;
				SimpleDateFormat original_date_format = new SimpleDateFormat(pattern);
				String s = dayOfMonth + "-" + month + "-" + year;
				String c_date = current_day + "-" + current_month + "-" + current_year;
				try {

					Date dt = df.parse(s);
					Date current_date = df.parse(c_date);
					// The end date is turned into the database form and then read with
					// "dd-MM-yyyy", so it is compared at day precision like dt. A parse failure
					// skips the whole pick.
					Date event_end_date_date = df.parse(DbAdapter.changetoDatabaseDateformat(event_end_date.getText().toString()));
					if (current_date.equals(dt) || current_date.before(dt)) {
						if (dt.before(event_end_date_date)) {

							Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_repeat_until_validation), Toast.LENGTH_LONG).show();
						} else {
							s = original_date_format.format(dt);
							repeat_until_date.setText(s);
						}
					} else {

						Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_past_date_validation), Toast.LENGTH_LONG).show();
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		};
		// When no repeat-until date is shown yet, the picker is seeded with today, formatted and
		// parsed back through the display pattern.
		repeat_until_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Util.hideKeyBorad(DashBoard.activity);
				try {
					String pattern;
					if (SplashActivity.date_pattern == null)
						pattern = "dd-MMM-yyyy";
					else
						pattern = SplashActivity.date_pattern;
					SimpleDateFormat parseFormat = new SimpleDateFormat(pattern);
					String d;
					if (!repeat_until_date.getText().toString().equals(""))
						d = repeat_until_date.getText().toString();
					else
						d = parseFormat.format(new Date());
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
		// Selecting a repeat rule, whether by the user or by setData's setSelection, runs
		// onOccuranceSelect to show or hide the custom and repeat-until rows.
		repeat.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Util.hideKeyBorad(DashBoard.activity);

				onOccuranceSelect(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// Returns false so the spinner still handles the touch and opens its list; the handler
		// only hides the keyboard first.
		repeat.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Util.hideKeyBorad(DashBoard.activity);
				return false;
			}
		});
		// Toggles repeat-until. The radio image and the date field's visibility follow
		// repeat_until_status; the date text is kept when the option is switched off.
		repeat_until.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (repeat_until_status) {
					repeat_until_status = false;
					repeat_until.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.radio_btn, 0, 0, 0);
					repeat_until_date.setVisibility(View.GONE);
				} else {
					repeat_until_status = true;
					repeat_until_date.setVisibility(View.VISIBLE);
					repeat_until.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.radio_btn_active, 0, 0, 0);
				}
			}
		});
		// Marks the next custom-unit selection as coming from the user. Returning false lets the
		// spinner open as usual.
		custom_repeat.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Util.hideKeyBorad(DashBoard.activity);
				is_custom_repeat_touch = true;
				return false;
			}
		});
		custom_repeat.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Util.hideKeyBorad(DashBoard.activity);

				customOccurance(position);
				// Only a user-made change of unit resets the counter to 1, so a count that is
				// valid for days, such as 200, is not carried into weeks or months.
				if(is_custom_repeat_touch){
					is_custom_repeat_touch = false;
					custom_repeat_counter.setText("1");
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// Adds one to the custom counter and wraps from the unit's maximum back to 1; for weeks,
		// 52 becomes 1. Text that is not a number makes parseInt throw, and the counter stays as
		// it is.
		increment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Util.hideKeyBorad(DashBoard.activity);
				try {
					int end_range = 365;
					// This handler reads the spinner's current position, while decrement and the
					// text watcher read custom_spinner_pos. The two agree once the spinner's
					// selection callback has run.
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
					}
					int next_number = Integer.parseInt(custom_repeat_counter.getText().toString());
					if (next_number == end_range)
						next_number = 1;
					else
						next_number = next_number + 1;
					custom_repeat_counter.setText("" + next_number);
				} catch (Exception e) {

				}
			}
		});
		// Subtracts one and wraps from 1 to the unit's maximum; for months, 1 becomes 12.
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
					}
					int previous_number = Integer.parseInt(custom_repeat_counter.getText().toString());
					if (previous_number == 1)
						previous_number = end_range;
					else
						previous_number = previous_number - 1;

					custom_repeat_counter.setText("" + previous_number);
				} catch (Exception e) {

				}

			}
		});
		// Keeps the typed custom count within 1 to the unit's maximum. A value above the limit is
		// set to the limit, and 0 is set to 1, each with a toast that names the unit.
		custom_repeat_counter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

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
					}
					// An empty or non-numeric value makes parseInt throw, and the exception is
					// swallowed, so empty text stays; the save handler rejects an empty custom
					// count.
					if (Integer.parseInt(custom_repeat_counter.getText().toString()) > end_range) {

						switch (custom_spinner_pos) {
						case 0:
							Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_validation_days),Toast.LENGTH_LONG).show();
							break;
						case 1:
							Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_validation_weeks),Toast.LENGTH_LONG).show();
							break;
						case 2:
							Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_validation_months),Toast.LENGTH_LONG).show();
							break;
						}
						// setText inside afterTextChanged calls this watcher again. On that second
						// pass the value is in range, so neither branch runs and the calls stop.
						custom_repeat_counter.setText("" + end_range);
					} else if (Integer.parseInt(custom_repeat_counter.getText().toString()) == 0) {
						switch (custom_spinner_pos) {
						case 0:
							Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_zero_validation_days),Toast.LENGTH_LONG).show();
							break;
						case 1:
							Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_zero_validation_weeks),Toast.LENGTH_LONG).show();
							break;
						case 2:
							Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_range_zero_validation_months),Toast.LENGTH_LONG).show();
							break;
						}
						custom_repeat_counter.setText("1");
					}
				} catch (Exception e) {

				}
			}
		});
		// The back arrow and cancel both leave through the activity's back handling and save
		// nothing.
		back_arrow.setOnTouchListener(new ButtonHighlighter(back_arrow,
				DashBoard.context, "#F97851"));
		back_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DashBoard.activity.onBackPressed();
			}
		});
		cancel.setOnTouchListener(new ButtonHighlighter(cancel,
				DashBoard.context, "#F38563"));
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DashBoard.activity.onBackPressed();
			}
		});
		// The silent and vibrate buttons act as a two-way radio group: each sets silent_status and
		// swaps the active image between them.
		silent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				silent_status = DbAdapter.SILENT;
				silent.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.radio_btn_active, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.radio_btn, 0, 0, 0);
			}
		});
		vibrate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				silent_status = DbAdapter.VIBRATE;
				silent.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.radio_btn, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.radio_btn_active, 0, 0, 0);

			}
		});
		// Runs last, after all listeners are attached, so its spinner selections reach
		// onOccuranceSelect. Its silent or vibrate choice replaces the one setMode made earlier.
		setData();
		return rootView;
	}

	/**
	 * Only records the unit position; the counter limits are looked up from it when needed.
	 */
	private void customOccurance(int pos) {

		custom_spinner_pos = pos;
	}

	/**
	 * Position 0 hides both the custom and repeat-until rows. Positions 1 to 5 show only
	 * repeat-until, and position 6 shows both.
	 */
	private void onOccuranceSelect(int pos) {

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
		}
	}

	/**
	 * Returns true only if both date-time texts parse with the display pattern and the end is
	 * strictly later than the start. Equal times, or a parse failure, give false.
	 */
	public boolean checkDataValidation() {

		String start_date = event_start_date.getText().toString() + " "+ event_start_time.getText();
		String end_date = event_end_date.getText().toString() + " "+ event_end_time.getText();
		String pattern;
		if (SplashActivity.date_pattern == null)
			pattern = "dd-MMM-yyyy";
		else
			pattern = SplashActivity.date_pattern;
		SimpleDateFormat fm = new SimpleDateFormat(pattern + " hh:mm a");
		Calendar starting_cal = Calendar.getInstance();
		Calendar end_cal = Calendar.getInstance();
		try {
			starting_cal.setTime(fm.parse(start_date));
			end_cal.setTime(fm.parse(end_date));
			if (end_cal.getTimeInMillis() > starting_cal.getTimeInMillis()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Save handler. Checks run in this order and the first failure shows its toast: non-empty
	 * name, a count for a custom repeat, end after start, start accepted by DbAdapter.checkDate,
	 * and no overlap with a stored interval.
	 */
	@Override
	public void onClick(View v) {

		Util.hideKeyBorad(DashBoard.activity);
		boolean is_valid = true;
		if (event_name.getText().toString().trim().equals("")) {
			is_valid = false;
			Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_event_name_validation),Toast.LENGTH_LONG).show();
		} else if (repeat.getSelectedItem().toString().equals(DashBoard.resources.getString(R.string.occur_custom)) && custom_repeat_counter.getText().toString().trim().equals("")) {
			is_valid = false;
			Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_select_custom_count),Toast.LENGTH_LONG).show();
		} else if (!checkDataValidation()) {
			is_valid = false;
			Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_start_end_date_validation),Toast.LENGTH_LONG).show();

		} else if (!(DbAdapter.checkDate(event_start_date.getText() + " "+ event_start_time.getText()))) {
			Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_past_date_validation),Toast.LENGTH_LONG).show();
			is_valid = false;
		} else if(checkDateWithinInterval()){
			 Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.toast_interval_date_validation),Toast.LENGTH_LONG).show();
			is_valid = false;
		}
		if (is_valid) {
			Event event = new Event();
			event.title = event_name.getText().toString();
			// Dates are stored in the database form from DbAdapter.changetoDatabaseDateformat,
			// with the displayed "hh:mm a" time text added after a space.
			event.date_start = DbAdapter.changetoDatabaseDateformat(event_start_date.getText().toString())+ " " + event_start_time.getText();
			event.date_end = DbAdapter.changetoDatabaseDateformat(event_end_date.getText().toString())+ " " + event_end_time.getText();
			// The repeat rule is saved as its displayed label, which is why setData finds it again
			// with occurance_adapter.getPosition.
			event.occurence_type = repeat.getSelectedItem().toString();
			// Events that are not custom keep "none" and -1 as their custom fields.
			event.custom_occurance_type = "none";
			event.custom_repeat = -1;
			if (event.occurence_type.equals(DashBoard.resources.getString(R.string.occur_custom))) {
				event.custom_occurance_type = custom_repeat
						.getSelectedItem().toString();
				event.custom_repeat = Integer.parseInt(custom_repeat_counter
						.getText().toString().trim());
			}
			// When repeat-until is off, an empty string is stored instead of the date in the
			// hidden field.
			if (repeat_until_status) {
				event.repeat_until_date = DbAdapter
						.changetoDatabaseDateformat(repeat_until_date.getText()
								.toString().trim());
			} else
				event.repeat_until_date = "";
			if (status.isChecked())
				event.flag = 1;
			else
				event.flag = 0;
			event.device_status = silent_status;
			// Only when update is set is the event written and re-scheduled. The screen closes
			// after every valid save either way.
			if (update) {
				event.id = this.event.id;
				Toast.makeText(DashBoard.context,DashBoard.resources.getString(R.string.event_updated),Toast.LENGTH_LONG).show();
				DashBoard.dbAdapter.updateEvent(event);
				AlarmHelper helper = new AlarmHelper(DashBoard.context);
				// Clears the event's old alarms before new ones may be added, so changed times do
				// not leave stale alarms behind.
				helper.cancelAlarm("e" + event.id);
				if (status.isChecked())
					addAlarm(event);
			}
			// Leaves the screen once a save is valid; an invalid form stays open with its toast
			// shown.
			DashBoard.activity.onBackPressed();
		}
	}

	public void addAlarm(Event event) {

		// One alarm goes under "e"+id and a second under "ce"+id, with the boolean flag flipped.
		// The cancel above removes both, since cancelAlarm also cancels the "c"-prefixed id.
		AlarmOptions options = new AlarmOptions("e" + event.id, event.title,event.date_start, event.date_end, true,event.occurence_type, event.custom_occurance_type,event.custom_repeat, true, event.device_status,event.repeat_until_date);
		// One options object is used for both alarms. Its id changes to the "ce" form only after
		// the first addAlarm call with false, then it is passed again with true.
		AlarmHelper helper = new AlarmHelper(DashBoard.context);
		helper.addAlarm(options, false);
		options.event_id = "ce" + event.id;
		helper.addAlarm(options, true);
	}

	/**
	 * Copies this.event into every field; it needs the constructor's event to be non-null. An
	 * empty stored start or end passes null to DbAdapter's getDate and getTime instead of the
	 * stored text.
	 */
	public void setData() {

		event_name.setText(event.title);
		save.setImageResource(R.drawable.edit_big_size);
		if (!event.date_start.equals("")) {
			event_start_date.setText(DbAdapter.getDate(event.date_start));
			event_start_time.setText(DbAdapter.getTime(event.date_start));
		} else {

			event_start_date.setText(DbAdapter.getDate(null));
			event_start_time.setText(DbAdapter.getTime(null));
		}
		if (!event.date_end.equals("")) {
			event_end_date.setText(DbAdapter.getDate(event.date_end));
			event_end_time.setText(DbAdapter.getTime(event.date_end));
		} else {
			event_end_date.setText(DbAdapter.getDate(null));
			event_end_time.setText(DbAdapter.getTime(null));
		}

		// Selecting the stored label fires the repeat spinner's listener, which then shows or
		// hides the custom and repeat-until rows.
		repeat.setSelection(occurance_adapter.getPosition(event.occurence_type));
		if (event.occurence_type.equals(DashBoard.resources.getString(R.string.occur_custom))) {
			custom_repeat.setSelection(custom_occurance_adapter
					.getPosition(event.custom_occurance_type));
			// The count is written after the unit is selected. The selection is not a touch, so
			// the unit listener does not reset it to 1.
			custom_repeat_counter.setText("" + event.custom_repeat);
		}
		if (event.flag == 1)
			status.setChecked(true);
		else
			status.setChecked(false);
		// Any device status other than SILENT is shown as vibrate.
		if (event.device_status == DbAdapter.SILENT) {
			silent_status = DbAdapter.SILENT;
			silent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.radio_btn_active, 0, 0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.radio_btn, 0, 0, 0);
		} else {
			silent_status = DbAdapter.VIBRATE;
			silent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.radio_btn, 0, 0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.radio_btn_active, 0, 0, 0);
		}

		// Shows the stored repeat-until date and opens its field when the event has one; otherwise
		// the field is hidden and the option is off.
		if (event.is_repeat_until) {
			repeat_until_date.setText(DbAdapter.getDate(event.repeat_until_date));
			repeat_until_status = true;
			repeat_until.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			repeat_until_date.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getActivity(), "Radio button not active", 20).show();
			repeat_until_status = false;
			repeat_until.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			repeat_until_date.setVisibility(View.GONE);
		}
		// Scrolls back to the top so the form opens at the name field.
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Loads a different event into a screen already built. It sets update and replaces this.event
	 * before filling the fields, so a later save and the interval check use the new event's id.
	 */
	public void setData(Event event) {

		save.setImageResource(R.drawable.edit_big_size);
		update = true;
		this.event = event;
		event_name.setText(event.title);
		if (!event.date_start.equals("")) {
			event_start_date.setText(DbAdapter.getDate(event.date_start));
			event_start_time.setText(DbAdapter.getTime(event.date_start));
		} else {

			event_start_date.setText(DbAdapter.getDate(null));
			event_start_time.setText(DbAdapter.getTime(null));
		}
		if (!event.date_end.equals("")) {
			event_end_date.setText(DbAdapter.getDate(event.date_end));
			event_end_time.setText(DbAdapter.getTime(event.date_end));
		} else {
			event_end_date.setText(DbAdapter.getDate(null));
			event_end_time.setText(DbAdapter.getTime(null));
		}

		repeat.setSelection(occurance_adapter.getPosition(event.occurence_type));
		if (event.occurence_type.equals(DashBoard.resources.getString(R.string.occur_custom))) {
			custom_repeat.setSelection(custom_occurance_adapter
					.getPosition(event.custom_occurance_type));
			custom_repeat_counter.setText("" + event.custom_repeat);
		}
		if (event.flag == 1)
			status.setChecked(true);
		else
			status.setChecked(false);
		if (event.device_status == DbAdapter.SILENT) {
			silent_status = DbAdapter.SILENT;
			silent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.radio_btn_active, 0, 0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.radio_btn, 0, 0, 0);
		} else {
			silent_status = DbAdapter.VIBRATE;
			silent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.radio_btn, 0, 0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.radio_btn_active, 0, 0, 0);
		}

		if (event.is_repeat_until) {
			repeat_until_status = true;
			repeat_until_date.setText(DbAdapter.getDate(event.repeat_until_date));
			repeat_until.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			repeat_until_date.setVisibility(View.VISIBLE);
		} else {
			repeat_until_status = false;
			repeat_until.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			repeat_until_date.setVisibility(View.GONE);
		}
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Reloads every stored event. The list section is shown only when there is at least one event,
	 * and only then is the list height recalculated.
	 */
	public void setAdapter() {

		item_list = DashBoard.dbAdapter.getEventList();
		if (item_list.size() > 0) {
			added_layout.setVisibility(View.VISIBLE);
			// The fragment itself is handed to the adapter along with the event list.
			eventAdapter = new EventAdapter(this, DashBoard.context,R.layout.timelist_child_layout, item_list);
			time_list.setAdapter(eventAdapter);
			getListViewSize();
		} else
			added_layout.setVisibility(View.GONE);
	}

	/**
	 * The list sits inside a ScrollView, so its height is set to the sum of all row heights plus
	 * the dividers, letting every row show without scrolling inside the list.
	 */
	public void getListViewSize() {

		ListAdapter adapter = time_list.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			int adapterCount = adapter.getCount();
			for (int size = 0; size < adapterCount; size++) {
				View listItem = adapter.getView(size, null, time_list);
				listItem.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				// measure(0, 0) passes an unspecified size spec for both sides, so each row
				// reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = time_list.getLayoutParams();
			// The row heights are added to one divider between each pair of rows; 3 rows of 60 px
			// with 2 px dividers give 180 + 2 × 2 = 184 px.
			params.height = totalHeight + (time_list.getDividerHeight() * (adapterCount - 1));
			time_list.setLayoutParams(params);
		}

	}

	/**
	 * Removes the event and returns removeEvent's result. If no events remain the screen is
	 * closed; otherwise the list is rebuilt and measured again.
	 */
	public boolean removeTime(Event event) {
		boolean result = DashBoard.dbAdapter.removeEvent(event);

		if (DashBoard.dbAdapter.getEventList().size() < 1)
			DashBoard.activity.onBackPressed();
		else
			setAdapter();
		return result;
	}

	/**
	 * Picks the default silent or vibrate option from the stored setting: Global.MUTE selects
	 * silent, and any other value selects vibrate.
	 */
	public void setMode() {
		String silent_mode = DashBoard.dbAdapter.fetchSetting(Global.SILENT_MODE, Global.LOCATION_SETTING);
		if (silent_mode.equals(Global.MUTE)) {
			silent_status = DbAdapter.SILENT;
			silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
		} else {
			silent_status = DbAdapter.VIBRATE;
			silent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
		}
	}

	/**
	 * Applies the typeface from Util.getTypeFace to the form's labels, fields and buttons; it
	 * needs rootView to be inflated.
	 */
	public void setFont() {
		((TextView) rootView.findViewById(R.id.add_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.add_time)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.silent_mode_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.startdate_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_end_date_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.repeat_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.status_title)).setTypeface(Util.getTypeFace(DashBoard.context));

		((TextView) rootView.findViewById(R.id.add_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((EditText) rootView.findViewById(R.id.event_name)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_start_time)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_start_date)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_end_time)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_end_date)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.number)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.repeat_until_label)).setTypeface(Util.getTypeFace(DashBoard.context));
		((Button) rootView.findViewById(R.id.repeat_until)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_repeat_until)).setTypeface(Util.getTypeFace(DashBoard.context));
		((EditText) rootView.findViewById(R.id.number_picker)).setTypeface(Util.getTypeFace(DashBoard.context));

	}
	/**
	 * Returns true when the edited start-to-end range overlaps or touches any interval that
	 * DbAdapter gives for the start day and this event's id. A parse failure stops the check and
	 * returns false.
	 */
	public boolean checkDateWithinInterval() {
		String pattern;
		if (SplashActivity.date_pattern == null)
			pattern = "dd-MMM-yyyy";
		else
			pattern = SplashActivity.date_pattern;
		
		String start_date = event_start_date.getText().toString() + " "+ event_start_time.getText().toString();
		String end_date = event_end_date.getText().toString() + " "+ event_end_time.getText().toString();
	
		SimpleDateFormat format = new SimpleDateFormat(pattern+" hh:mm a");
		SimpleDateFormat db_format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		SimpleDateFormat fm = new SimpleDateFormat(pattern);
		SimpleDateFormat to_fm = new SimpleDateFormat("dd-MM-yyyy");
		try{
			// The start day is turned from the display pattern into "dd-MM-yyyy" to look up the
			// intervals for that day.
			Date d = fm.parse(event_start_date.getText().toString());
			ArrayList<Interval> interval_list = DashBoard.dbAdapter.getIntervalForEvent(to_fm.format(d),event.id);
			for(int i=0;i<interval_list.size();i++){
				// The event's range is parsed with the display pattern, and the stored interval
				// bounds with "dd-MM-yyyy hh:mm a".
				Date event_dt = format.parse(start_date);
				Date event_dt_end = format.parse(end_date);
				Date interval_st_date = db_format.parse(interval_list.get(i).start_date);
				Date interval_end_date =db_format.parse(interval_list.get(i).end_date);
				// Shared endpoints count as clashes: an event from 11:00 to 12:00 clashes with an
				// interval from 10:00 to 11:00 because the event start equals the interval end.
				if(event_dt.equals(interval_st_date) && event_dt_end.equals(interval_end_date)){
					return true;
				} else if(event_dt.equals(interval_st_date)){
					return true;
				} else if(event_dt.equals(interval_end_date)){
					return true;
				} else if(event_dt_end.equals(interval_st_date)){
					return true;
				} else if(event_dt_end.equals(interval_end_date)){
					return true;
				}
				// The strict checks cover partial overlap from either side and an interval lying
				// wholly inside the event. An event lying wholly inside an interval is caught by
				// the first check.
				if(event_dt.after(interval_st_date) && event_dt.before(interval_end_date)){
						return true;
				} else if(event_dt_end.after(interval_st_date) && event_dt_end.before(interval_end_date)){
						return true;
				} else if(interval_st_date.after(event_dt) && interval_st_date.before(event_dt_end)){
					return true;
				} else if(interval_end_date.after(event_dt) && interval_end_date.before(event_dt_end)){
					return true;
				} 
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		return false;
	}	
	/**
	 * Each time the screen starts it sends an app-view hit to Google Analytics, using this class's
	 * simple name as the screen name.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(DashBoard.activity);
		easyTracker.set(Fields.SCREEN_NAME, EditCalendarEvent.class.getSimpleName());
		easyTracker.send(MapBuilder.createAppView().build());
	}

}
