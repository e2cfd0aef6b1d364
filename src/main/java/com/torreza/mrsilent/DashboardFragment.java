/*
 * Runs the dashboard screen. It shows four category tiles (time, event, contact, location) with
 * record counts from the database, a date header that opens a date picker, and a switch that
 * enables or disables the app. A tile with a nonzero count slides its expandable list in over the
 * tiles. A tile with a zero count opens a screen for creating the first entry. Views, handlers and
 * flags live in static fields, so the static methods showView, setCount, showlist and add_new can
 * be called from elsewhere, but only after onCreateView has filled those fields. After inflation,
 * the runnable `unload` is posted to the UI thread to build the four list handlers and reopen the
 * list named by DashBoard.back_from. is_animation_end blocks a new slide while one is still
 * running.
 */
package com.torreza.mrsilent;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.ContactDirectory;
import com.torreza.resource.ContactListHandler;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.EnableDisableApp;
import com.torreza.resource.EventListHandler;
import com.torreza.resource.LocationListHandler;
import com.torreza.resource.TimeListHandler;
import com.torreza.resource.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.zenkun.datetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The static view fields always point at the hierarchy from the most recent onCreateView, which is
 * what the static methods below act on.
 */
public class DashboardFragment extends Fragment implements OnClickListener {
	View rootView;
	public static RelativeLayout main_layout_container, list_layout;
	public static ScrollView scroll_view;
	public static TextView time_count, event_count, contact_count, location_count, module_text;
	public static ExpandableListView time_listview, event_listview, contact_listview, location_listview;
	public RelativeLayout listview_container;
	public LinearLayout inner_container;
	/**
	 * Add icons shown in place of a tile's count when that count is zero; setCount keeps each icon
	 * and its count text mutually exclusive.
	 */
	public static ImageView time, event, contact, location;
	static TextView todays_date, listitle;

	ProgressDialog progress;
	/**
	 * Set true when showView slides a list in and false when the title bar slides it back out;
	 * within this class it is only written.
	 */
	public static boolean is_list_open;
	static ImageView add_image;
	public RelativeLayout add_new;
	public RelativeLayout list_title_container;
	static TimeListHandler timeListHandler;
	static EventListHandler eventListHandler;
	static ContactListHandler contactListHandler;
	static LocationListHandler locationListHandler;
	/**
	 * False from the start to the end of the scroll-view slide; showView ignores tile and title
	 * taps while it is false, so two slides can never overlap.
	 */
	static boolean is_animation_end;
	public static RelativeLayout scroll_view_container;
	/**
	 * Carries the chosen date from the header text into the picker's starting value and back out
	 * in the picker callback.
	 */
	final Calendar myCalendar = Calendar.getInstance();

	/**
	 * The "widget_data" preferences; its "application" key, defaulting to "enable", decides
	 * whether tiles open lists and editors or show the disabled prompt.
	 */
	static SharedPreferences preferences;
	DashBoardSwitch app_disable_switch;
	/**
	 * Set by a touch on the switch, so the check listener can tell a user toggle from a
	 * programmatic setChecked.
	 */
	public boolean switch_touch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.dashboard_fragments, container, false);
		preferences = DashBoard.context.getSharedPreferences("com.torreza.resource.widget_data", Context.MODE_PRIVATE);
		// These statics outlive the fragment instance, so they are reset on every view creation to
		// avoid carrying a stale animation or open-list state over.
		is_animation_end = true;
		is_list_open = false;
		main_layout_container = (RelativeLayout) rootView.findViewById(R.id.main_layout_of_container);
		time_count = (TextView) rootView.findViewById(R.id.time_count);
		event_count = (TextView) rootView.findViewById(R.id.event_count);
		contact_count = (TextView) rootView.findViewById(R.id.contact_count);
		location_count = (TextView) rootView.findViewById(R.id.location_count);

		time = (ImageView) rootView.findViewById(R.id.add_time);
		event = (ImageView) rootView.findViewById(R.id.add_event);
		contact = (ImageView) rootView.findViewById(R.id.add_contact);
		location = (ImageView) rootView.findViewById(R.id.add_location);
		scroll_view = (ScrollView) rootView.findViewById(R.id.scrollView_dashboard);
		inner_container = (LinearLayout) rootView.findViewById(R.id.inner_layout);
		list_layout = (RelativeLayout) rootView.findViewById(R.id.list_layout);
		listview_container = (RelativeLayout) rootView.findViewById(R.id.list_layout);

		time_listview = (ExpandableListView) rootView.findViewById(R.id.time_expandlist_view);
		event_listview = (ExpandableListView) rootView.findViewById(R.id.event_expandlist_view);
		contact_listview = (ExpandableListView) rootView.findViewById(R.id.contact_expandlist_view);
		location_listview = (ExpandableListView) rootView.findViewById(R.id.location_expandlist_view);

		list_title_container = (RelativeLayout) rootView.findViewById(R.id.list_title_container);
		add_new = (RelativeLayout) rootView.findViewById(R.id.add_new);
		listitle = (TextView) rootView.findViewById(R.id.list_title);
		todays_date = (TextView) rootView.findViewById(R.id.todays_date);
		add_image = (ImageView) rootView.findViewById(R.id.add_image);
		scroll_view_container = (RelativeLayout) rootView.findViewById(R.id.scroll_view_container);
		app_disable_switch = (DashBoardSwitch) rootView.findViewById(R.id.app_disable_switch);
		module_text = (TextView) rootView.findViewById(R.id.module_text);

		// Tapping the module label shows the help overlay; the touch listeners below hide it again
		// and return false so the touch still reaches normal handling.
		module_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DashBoard.disable_help.setVisibility(View.VISIBLE);
			}
		});

		main_layout_container.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DashBoard.disable_help.setVisibility(View.GONE);
				return false;
			}
		});

		DashBoard.disable_help.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DashBoard.disable_help.setVisibility(View.GONE);
				return false;
			}
		});

		// Builds a "day-month-year" string from the picked values and parses it with "dd-MM-yyyy".
		// Example: day 5 with zero-based month 2 becomes "5-3-" plus the year; single digits still
		// parse because the parse is lenient.
		final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Calendar months are zero-based, but the string is parsed as a calendar month, so
				// one is added.
				monthOfYear = monthOfYear + 1;
				Calendar cal = Calendar.getInstance();
				int current_day = cal.get(Calendar.DAY_OF_MONTH);
				int current_month = cal.get(Calendar.MONTH) + 1;
				int current_year = cal.get(Calendar.YEAR);
				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
				SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd yyyy");
				String s = dayOfMonth + "-" + monthOfYear + "-" + year;
				String c_date = current_day + "-" + current_month + "-" + current_year;

				try {
					// Formatting today with a day-only pattern and parsing it back drops the time
					// of day. That gives midnight today, which can be compared with dt (also
					// midnight) by equals.
					Date current_date = format.parse(format.format(new Date()));
					Date dt = df.parse(s);
					// The chosen date is stored before the two initilize calls run.
					SplashActivity.dashboard_date = dt;

					timeListHandler.initilize();
					eventListHandler.initilize();
					// The tile counts are refreshed only when the picked date is today.
					if (current_date.equals(dt)) {
						setCount();
					}
					df.parse(c_date);
					s = format.format(dt);
					// The header keeps the "EEE, MMM dd yyyy" form, which the header click handler
					// parses back to seed the picker.
					todays_date.setText(s);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				DashBoard.disable_help.setVisibility(View.GONE);
			}
		};

		todays_date.setOnTouchListener(new ButtonHighlighter(todays_date, DashBoard.context));
		todays_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideKeyBorad(DashBoard.activity);

				// Seeds the picker with the date shown in the header; if the text does not parse,
				// myCalendar keeps whatever date it held before.
				try {
					SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd yyyy");
					String d = todays_date.getText().toString();
					Date e_Date = format.parse(d);
					myCalendar.setTime(e_Date);
				} catch (Exception e) {

				}

				// Calendar.MONTH is passed as is, so the picker receives a zero-based month and
				// returns one in onDateSet.
				DatePickerDialog picker = DatePickerDialog.newInstance(dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));
				picker.show(DashBoard.fragmentManager, "Test");

				DashBoard.disable_help.setVisibility(View.GONE);
			}
		});

		// Puts the tile area above the list layout, so the tiles are what the user sees first.
		scroll_view_container.bringToFront();

		setFont();
		SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd yyyy");

		// The dashboard date persists across fragment recreations, so today is used only when no
		// date has been chosen yet.
		if (SplashActivity.dashboard_date == null) {
			SplashActivity.dashboard_date = DbAdapter.getTodayDate();
		}
		todays_date.setText(format.format(SplashActivity.dashboard_date));

		// All four tiles go through onClick, which calls showView with is_from_back false.
		rootView.findViewById(R.id.time_container).setOnClickListener(this);
		rootView.findViewById(R.id.event_container).setOnClickListener(this);
		rootView.findViewById(R.id.contact_container).setOnClickListener(this);
		rootView.findViewById(R.id.location_container).setOnClickListener(this);

		setCount();

		add_new.setOnClickListener(this);
		list_title_container.setOnClickListener(this);

		// Index 4 hides all four lists until a tile is opened.
		showlist(4);

		// The thread only posts `unload` to the UI thread, so the handlers are built in a later UI
		// message, after this method has returned the view.
		Thread t = new Thread(load);
		t.start();

		app_disable_switch.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch_touch = true;
				DashBoard.disable_help.setVisibility(View.GONE);
				return false;
			}
		});

		// The switch mirrors the stored "application" value. switch_touch is cleared so that only
		// a later real touch counts as a user toggle.
		if (DashBoard.widget_preferences.getString("application", "enable").equals("enable")) {
			switch_touch = false;
			app_disable_switch.setChecked(true);
		} else {
			switch_touch = false;
			app_disable_switch.setChecked(false);
		}

		app_disable_switch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a change made by the user's touch toggles the app state
				if (switch_touch) {
					if (isChecked) {
						DashBoard.hide_disable_layout(true);
					} else {
						DashBoard.showDisableLayout(true);
					}
					EnableDisableApp enableDisableApp = new EnableDisableApp(DashBoard.context);
					enableDisableApp.setEnableDisable();

				}
				// Cleared after every change, so the next programmatic setChecked is not taken for
				// a user toggle.
				switch_touch = false;

				// Sends an update broadcast to every placed instance of the Widget class after any
				// switch change, whether it came from the user or not.
				Intent intent = new Intent(DashBoard.context, Widget.class);
				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				int[] ids = AppWidgetManager.getInstance(DashBoard.context).getAppWidgetIds(new ComponentName(DashBoard.context, Widget.class));
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
				DashBoard.context.sendBroadcast(intent);

			}
		});

		return rootView;
	}

	@Override
	public void onClick(View v) {
		showView(v.getId(), false);
	}

	/**
	 * Tile handling. If the count text is visible (count nonzero) and no slide is running, the
	 * matching list opens; otherwise the creation screen opens. Both paths show the disabled
	 * prompt when "application" is not "enable". When is_from_back is true, an empty tile opens
	 * nothing, so restoring after back navigation never launches an editor.
	 */
	public static void showView(int r_id, boolean is_from_back) {

		DashBoard.disable_help.setVisibility(View.GONE);
		// Reset as soon as a view is shown, so a later recreation of the dashboard does not reopen
		// the same list again.
		DashBoard.back_from = 0;
		switch (r_id) {

		case R.id.time_container:

			// The count text is visible only when setCount found a nonzero count.
			if (time_count.getVisibility() == View.VISIBLE) {
				if (is_animation_end) {
					if (preferences.getString("application", "enable").equals("enable")) {
						is_list_open = true;
						showlist(0);
						listitle.setText(DashBoard.resources.getString(R.string.time));
						add_image.setImageResource(R.drawable.clock_icon_large);
						animate(false, 0);
					} else {
						DashboardFragment.promptForDisable();
					}
				}
			} else {
				if (!is_from_back) {
					if (preferences.getString("application", "enable").equals("enable")) {
						// The leave/enter animations are set before replace, because they apply
						// only to operations added after the call.
						DashBoard.fragment = new EventCreateFragment();
						FragmentTransaction ft = DashBoard.fragmentManager.beginTransaction();

						ft.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);

						ft.replace(R.id.content_frame, DashBoard.fragment).commit();
					} else {
						DashboardFragment.promptForDisable();
					}
				}
			}
			break;

		case R.id.event_container:

			if (event_count.getVisibility() == View.VISIBLE) {
				if (is_animation_end) {
					if (preferences.getString("application", "enable").equals("enable")) {
						is_list_open = true;
						showlist(1);
						listitle.setText(DashBoard.resources.getString(R.string.events));
						add_image.setImageResource(R.drawable.event_icon);
						animate(false, 1);
					} else {
						DashboardFragment.promptForDisable();
					}
				}
			} else {
				if (!is_from_back) {
					if (preferences.getString("application", "enable").equals("enable")) {
						DashBoard.fragment = new SelectEventFragment();
						FragmentTransaction ft = DashBoard.fragmentManager.beginTransaction();

						ft.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);

						ft.replace(R.id.content_frame, DashBoard.fragment).commit();
					} else {
						DashboardFragment.promptForDisable();
					}
				}
			}
			break;

		case R.id.contact_container:

			if (contact_count.getVisibility() == View.VISIBLE) {
				if (is_animation_end) {
					if (preferences.getString("application", "enable").equals("enable")) {
						is_list_open = true;
						showlist(2);
						listitle.setText(DashBoard.resources.getString(R.string.contacts));
						add_image.setImageResource(R.drawable.contact_icon_large);
						animate(false, 2);
					} else {
						DashboardFragment.promptForDisable();
					}
				}
			} else {
				if (!is_from_back) {
					// The contact picker opens only once ContactDirectory reports contacts loaded;
					// until then a toast is shown and nothing opens.
					if (ContactDirectory.is_contact_load) {
						if (preferences.getString("application", "enable").equals("enable")) {
							DashBoard.fragment = new SelectBlackWhiteContactFragment();
							FragmentTransaction ft = DashBoard.fragmentManager.beginTransaction();

							ft.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);

							ft.replace(R.id.content_frame, DashBoard.fragment).commit();
						} else {
							DashboardFragment.promptForDisable();
						}
					} else {
						Toast.makeText(DashBoard.context, R.string.contact_is_load, Toast.LENGTH_LONG).show();
					}
				}
			}
			break;

		case R.id.location_container:

			if (location_count.getVisibility() == View.VISIBLE) {
				if (is_animation_end) {
					if (preferences.getString("application", "enable").equals("enable")) {
						is_list_open = true;
						showlist(3);
						listitle.setText(DashBoard.resources.getString(R.string.locations));
						add_image.setImageResource(R.drawable.map_icon_large);
						animate(false, 3);
					} else {
						DashboardFragment.promptForDisable();
					}
				}
			} else {
				if (!is_from_back) {
					// Location creation requires GPS. When it is off, the GPS prompt is shown
					// before the enabled state is even checked.
					if (Util.isGPSEnabled(DashBoard.context)) {
						if (preferences.getString("application", "enable").equals("enable")) {
							// Seven slots, with only the first set to "From Home"; the other six
							// stay null.
							String[] data = new String[7];
							data[0] = "From Home";
							DashBoard.fragment = new AddLocationFragment(data);
							FragmentTransaction ft = DashBoard.fragmentManager.beginTransaction();

							ft.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);

							ft.replace(R.id.content_frame, DashBoard.fragment).commit();
						} else {
							DashboardFragment.promptForDisable();
						}
					} else {
						Util.promptGPSdisabled(DashBoard.context, true);
					}
				}
			}
			break;

		// Tapping the list title bar slides the tiles back over the list.
		case R.id.list_title_container:
			if (is_animation_end) {
				is_list_open = false;
				animate(true, 4);
			}
			break;

		case R.id.add_new:
			add_new();
			break;
		}

	}

	/**
	 * Chooses the creation screen by matching the list title text against the four category
	 * strings, so it depends on showView having set that title. If the title matches none of them,
	 * nothing happens. This path does not read the "application" preference.
	 */
	public static void add_new() {
		DashBoard.disable_help.setVisibility(View.GONE);
		if (listitle.getText().toString().equals(DashBoard.resources.getString(R.string.time))) {
			DashBoard.fragment = new EventCreateFragment();
			FragmentTransaction ft = DashBoard.fragmentManager.beginTransaction();

			ft.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);

			ft.replace(R.id.content_frame, DashBoard.fragment).commit();

		} else if (listitle.getText().toString().equals(DashBoard.resources.getString(R.string.events))) {
			DashBoard.fragment = new SelectEventFragment();
			FragmentTransaction ft = DashBoard.fragmentManager.beginTransaction();

			ft.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);

			ft.replace(R.id.content_frame, DashBoard.fragment).commit();
		} else if (listitle.getText().toString().equals(DashBoard.resources.getString(R.string.contacts))) {
			if (ContactDirectory.is_contact_load) {
				DashBoard.fragment = new SelectBlackWhiteContactFragment();
				FragmentTransaction ft = DashBoard.fragmentManager.beginTransaction();

				ft.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);

				ft.replace(R.id.content_frame, DashBoard.fragment).commit();
			} else {
				Toast.makeText(DashBoard.context, R.string.contact_is_load, Toast.LENGTH_LONG).show();
			}
		} else if (listitle.getText().toString().equals(DashBoard.resources.getString(R.string.locations))) {
			if (!Util.isGPSEnabled(DashBoard.context)) {
				Util.promptGPSdisabled(DashBoard.context, true);
			} else {
				String[] data = new String[7];
				data[0] = "From Home";
				DashBoard.fragment = new AddLocationFragment(data);
				FragmentTransaction ft = DashBoard.fragmentManager.beginTransaction();

				ft.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);

				ft.replace(R.id.content_frame, DashBoard.fragment).commit();
				// Only the location branch records "ListView" in Util.root_parent.
				Util.root_parent = "ListView";
			}
		}
	}

	/**
	 * Runs on the background thread started in onCreateView and immediately hands `unload` to the
	 * UI thread.
	 */
	Runnable load = new Runnable() {

		@Override
		public void run() {
			DashBoard.activity.runOnUiThread(unload);
		}
	};

	// Builds the list handlers and reopens the list the user came back from
	Runnable unload = new Runnable() {

		@Override
		public void run() {

			try {
				timeListHandler = new TimeListHandler(DashboardFragment.this, DashBoard.context, DashBoard.dbAdapter);
				eventListHandler = new EventListHandler(DashboardFragment.this, DashBoard.context, DashBoard.dbAdapter);
				contactListHandler = new ContactListHandler(DashboardFragment.this, DashBoard.context, DashBoard.dbAdapter);
				locationListHandler = new LocationListHandler(DashboardFragment.this, DashBoard.context, DashBoard.dbAdapter);
				// back_from codes read here: 1 time, 2 or 6 event, 3 contact, 4 location. The list
				// is reopened only when its table has rows, and is_from_back true stops an empty
				// category from opening an editor.
				if (DashBoard.back_from == 1 && DashBoard.dbAdapter.getCount("time") > 0) {
					showView(R.id.time_container, true);
				} else if (DashBoard.back_from == 2 || DashBoard.back_from == 6) {
					if (DashBoard.dbAdapter.getCount("event") > 0) {
						showView(R.id.event_container, true);
					}

				} else if (DashBoard.back_from == 3) {
					if (DashBoard.dbAdapter.getCountForContact("contact_master") > 0) {
						showView(R.id.contact_container, true);
					}

				} else if (DashBoard.back_from == 4) {
					if (DashBoard.dbAdapter.getCount("location_detail") > 0) {
						showView(R.id.location_container, true);
					}

				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Writes each count as text, then chooses visibility by comparing that text with "0". For
	 * example, getCount("time") of 0 hides time_count and shows the add icon, while 3 shows "3"
	 * and hides the icon. showView relies on exactly this visibility to choose between list and
	 * editor.
	 */
	public static void setCount() {
		DashBoard.disable_help.setVisibility(View.GONE);

		time_count.setText("" + DashBoard.dbAdapter.getCount("time"));
		event_count.setText(DashBoard.dbAdapter.getCount("event") + "");
		contact_count.setText(DashBoard.dbAdapter.getCountForContact("contact_master") + "");
		location_count.setText(DashBoard.dbAdapter.getCount("location_detail") + "");

		if (time_count.getText().toString().equals("0")) {
			time_count.setVisibility(View.GONE);
			time.setVisibility(View.VISIBLE);
		} else {
			time_count.setVisibility(View.VISIBLE);
			time.setVisibility(View.GONE);
		}

		if (event_count.getText().toString().equals("0")) {
			event_count.setVisibility(View.GONE);
			event.setVisibility(View.VISIBLE);
		} else {
			event_count.setVisibility(View.VISIBLE);
			event.setVisibility(View.GONE);
		}

		if (contact_count.getText().toString().equals("0")) {
			contact_count.setVisibility(View.GONE);
			contact.setVisibility(View.VISIBLE);
		} else {
			contact_count.setVisibility(View.VISIBLE);
			contact.setVisibility(View.GONE);
		}

		if (location_count.getText().toString().equals("0")) {
			location_count.setVisibility(View.GONE);
			location.setVisibility(View.VISIBLE);
		} else {
			location_count.setVisibility(View.VISIBLE);
			location.setVisibility(View.GONE);
		}

	}

	/**
	 * Offsets are fractions of each view's own width. Going forward, the list moves from 1 to 0
	 * and the tile area from 0 to -1, so both slide one width left; reverse mirrors this.
	 * fillAfter keeps each view at its end position.
	 */
	private static void animate(boolean is_reverse, int index) {
		float fromXa = 0;
		float toXa = 0;
		float fromXb = 0;
		float toXb = 0;

		if (!is_reverse) {
			fromXa = 1;
			toXa = 0;
			fromXb = 0;
			toXb = -1;
		} else {
			fromXa = 0;
			toXa = 1;
			fromXb = -1;
			toXb = 0;
		}

		TranslateAnimation animation_a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXa, Animation.RELATIVE_TO_SELF, toXa,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation_a.setDuration(200);
		animation_a.setFillAfter(true);
		// Only this 220 ms slide has a listener, so is_animation_end follows the longer of the two
		// animations; the 200 ms list slide has already finished when it flips back to true.
		TranslateAnimation animation_b = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXb, Animation.RELATIVE_TO_SELF, toXb,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation_b.setDuration(220);
		animation_b.setFillAfter(true);
		animation_b.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				is_animation_end = false;

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				is_animation_end = true;

			}
		});

		// The view sliding in is raised first, so it draws above the one sliding out.
		if (!is_reverse) {
			list_layout.bringToFront();
		} else {
			scroll_view_container.bringToFront();
		}

		list_layout.startAnimation(animation_a);
		scroll_view_container.startAnimation(animation_b);
	}

	/**
	 * Indexes 0 to 3 show exactly one list (time, event, contact, location) and hide the rest; 4
	 * hides all; any other value changes nothing.
	 */
	public static void showlist(int index) {
		switch (index) {
		case 0:
			time_listview.setVisibility(View.VISIBLE);
			event_listview.setVisibility(View.GONE);
			contact_listview.setVisibility(View.GONE);
			location_listview.setVisibility(View.GONE);
			break;
		case 1:
			time_listview.setVisibility(View.GONE);
			event_listview.setVisibility(View.VISIBLE);
			contact_listview.setVisibility(View.GONE);
			location_listview.setVisibility(View.GONE);
			break;
		case 2:
			time_listview.setVisibility(View.GONE);
			event_listview.setVisibility(View.GONE);
			contact_listview.setVisibility(View.VISIBLE);
			location_listview.setVisibility(View.GONE);
			break;
		case 3:
			time_listview.setVisibility(View.GONE);
			event_listview.setVisibility(View.GONE);
			contact_listview.setVisibility(View.GONE);
			location_listview.setVisibility(View.VISIBLE);
			break;
		case 4:
			time_listview.setVisibility(View.GONE);
			event_listview.setVisibility(View.GONE);
			contact_listview.setVisibility(View.GONE);
			location_listview.setVisibility(View.GONE);
			break;

		}
	}

	/**
	 * Applies the Util typeface to the header, date, labels, list title and the four counts;
	 * rootView must already be inflated.
	 */
	public void setFont() {
		((TextView) rootView.findViewById(R.id.header_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.todays_date)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.dashboard_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.list_title)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.add_new_text)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.time)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.contact)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.location)).setTypeface(Util.getTypeFace(DashBoard.context));

		((TextView) rootView.findViewById(R.id.time_count)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.event_count)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.contact_count)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.location_count)).setTypeface(Util.getTypeFace(DashBoard.context));

		((TextView) rootView.findViewById(R.id.module_text)).setTypeface(Util.getTypeFace(DashBoard.context));
	}

	/**
	 * Sends one screen-view hit to Google Analytics each time the fragment starts, using the
	 * class's simple name as the screen name.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker tracker = EasyTracker.getInstance(DashBoard.activity);
		tracker.set(Fields.SCREEN_NAME, DashboardFragment.class.getSimpleName());
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Shows a translucent dialog with the disable alert text. The ok button, the no button and a
	 * tap on the outer layout all just dismiss it; none of them changes the app state.
	 */
	public static void promptForDisable() {
		final Dialog conform = new Dialog(DashBoard.context, android.R.style.Theme_Translucent_NoTitleBar);
		conform.setContentView(R.layout.dialog_conform);
		conform.setCancelable(true);

		TextView title = (TextView) conform.findViewById(R.id.dialog_title);
		TextView body = (TextView) conform.findViewById(R.id.dialog_body);
		body.setText(DashBoard.context.getResources().getString(R.string.alert_for_disable));
		title.setText(DashBoard.context.getResources().getString(R.string.alert));

		title.setTypeface(Util.getTypeFace(DashBoard.context));
		body.setTypeface(Util.getTypeFace(DashBoard.context));

		ImageView ok = (ImageView) conform.findViewById(R.id.dialog_ok);
		ImageView no = (ImageView) conform.findViewById(R.id.dialog_no);
		RelativeLayout layout = (RelativeLayout) conform.findViewById(R.id.main_layout);
		LinearLayout linear_layout = (LinearLayout) conform.findViewById(R.id.linearLayout1);

		ok.setOnTouchListener(new ButtonHighlighter(ok, DashBoard.context, "#FFC299"));
		no.setOnTouchListener(new ButtonHighlighter(no, DashBoard.context, "#FFC299"));

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				conform.dismiss();
			}
		});
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				conform.dismiss();
			}
		});
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				conform.dismiss();
			}
		});
		// Swallows clicks on the dialog body so they don't reach the outer layout
		linear_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		conform.show();
	}
}
