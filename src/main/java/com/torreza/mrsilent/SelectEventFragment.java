/*
 * Builds a screen that lists device calendar events together with stored events, where each
 * Event's from_database flag serves as its selected state. onCreateView reads the calendar,
 * appends stored events the calendar lacks, and marks stored ones as selected. It then shows
 * either the list or an empty-state panel. The select-all toggle stores every event and schedules
 * alarms for it, or removes every stored event and cancels its start alarm. Several fields are
 * static, so they reflect whichever view was built most recently; save, close and back all leave
 * through the dashboard activity's back press.
 */
package com.torreza.mrsilent;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.eventSilentHandler.AlarmHelper;
import com.torreza.eventSilentHandler.AlarmOptions;
import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.CalendarEvent;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Event;
import com.torreza.resource.EventSelectionAdapter;
import com.torreza.resource.Global;
import com.torreza.resource.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("ValidFragment")
public class SelectEventFragment extends Fragment
{

	/**
	 * Replaced on every onCreateView, and each element's from_database flag drives the row's
	 * checked state and the select-all label.
	 */
	public static ArrayList<Event> event_list;
	ListView list;
	EventSelectionAdapter adapter;

	public static boolean is_checked_from_adapter;

	public static TextView checkAll;
	public ImageView back, save, close;

	public static LinearLayout no_events_found;
	RelativeLayout title;
	
	View rootView;

	public static AlarmHelper helper;

	public ArrayList<Event> database_event_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.activity_select_event, container, false);
		setFont();

		// Reset each time the view is built; nothing else in this class reads it.
		is_checked_from_adapter = false;

		DashBoard.back_from = 2;

		helper = new AlarmHelper(DashBoard.context);

		// The stored list is read first because mergeEvents and setSelected both compare against
		// it.
		database_event_list = DashBoard.dbAdapter.getEventList();

		list = (ListView) rootView.findViewById(R.id.event_list);

		checkAll = (TextView) rootView.findViewById(R.id.select_all_event);
		back = (ImageView) rootView.findViewById(R.id.back_arrow);
		save = (ImageView) rootView.findViewById(R.id.save);
		close = (ImageView) rootView.findViewById(R.id.close);
		no_events_found = (LinearLayout) rootView.findViewById(R.id.no_event_found);
		title = (RelativeLayout) rootView.findViewById(R.id.title);

		// The calendar read comes first, so that mergeEvents and setSelected below work on the
		// events the device calendar currently holds.
		event_list = CalendarEvent.readCalendarEvent(DashBoard.context);
		// With an empty store nothing is merged or marked, so every calendar event starts
		// unselected.
		if (database_event_list.size() > 0)
		{
			mergeEvents();
			setSelected();
		}

		if (event_list.size() > 0)
		{
			adapter = new EventSelectionAdapter(DashBoard.context, R.layout.select_event_layout);
			list.setAdapter(adapter);

			no_events_found.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.silent_mode_tag)).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.add_event)).setText(getResources().getString(R.string.add_event));
			title.setVisibility(View.VISIBLE);

		}
		else
		{
			((TextView) rootView.findViewById(R.id.add_event)).setText(getResources().getString(R.string.slide_event));
			((TextView) rootView.findViewById(R.id.silent_mode_tag)).setVisibility(View.GONE);

			no_events_found.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
		}

		// checkAllSelected is false for an empty list, so an empty screen's label reads
		// select-all.
		if (checkAllSelected())
		{
			checkAll.setText(getResources().getString(R.string.deselect_all));
		}
		else
		{
			checkAll.setText(getResources().getString(R.string.select_all));
		}

		checkAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int device_mode;

				// The label text itself is the toggle state, so the two string resources must stay
				// distinct.
				if (checkAll.getText().toString().equals(getResources().getString(R.string.select_all)))
				{
					String mode = DashBoard.dbAdapter.fetchSetting(Global.SILENT_MODE, Global.LOCATION_SETTING);
					// Defaults to VIBRATE; only a stored setting equal to Global.MUTE switches
					// alarms to SILENT.
					device_mode = DbAdapter.VIBRATE;
					if (mode.equals(Global.MUTE))
						device_mode = DbAdapter.SILENT;

					for (int i = 0; i < event_list.size(); i++)
					{
						// Every event is marked selected, but only events not already stored are
						// inserted and scheduled, so stored events keep their existing alarms.
						event_list.get(i).from_database = true;
						if (!DashBoard.dbAdapter.containEvent(event_list.get(i).id))
						{
							DashBoard.dbAdapter.insertEvent(event_list.get(i));

							if (event_list.get(i).flag == 1)
							{
								// If date_start fails to parse, getTime returns its own current
								// time, read after the left side, so the check passes and the
								// alarm is scheduled.
								if (Calendar.getInstance().getTimeInMillis() <= getTime(event_list.get(i).date_start))
								{
									AlarmOptions options = new AlarmOptions("e" + event_list.get(i).id,
											event_list.get(i).title, event_list.get(i).date_start,
											event_list.get(i).date_end, true, event_list.get(i).occurence_type,
											event_list.get(i).custom_occurance_type, event_list.get(i).custom_repeat,
											false, device_mode, event_list.get(i).repeat_until_date);
									helper.addAlarm(options, false);

									// The same options object is reused for the end alarm under a
									// "ce" id, added only when an end date is present.
									options.event_id = "ce" + event_list.get(i).id;
									if (event_list.get(i).date_end != null && !event_list.get(i).date_end.equals(""))
									{
										helper.addAlarm(options, true);
									}
								}
							}
						}
						else if (DashBoard.dbAdapter.containEvent(event_list.get(i).id) && !event_list.get(i).from_database)
						{
							DashBoard.dbAdapter.removeEvent(event_list.get(i));
							helper.cancelAlarm("e" + event_list.get(i).id);
						}
					}

					// Rows redraw from the updated from_database flags.
					adapter.notifyDataSetChanged();
					checkAll.setText(getResources().getString(R.string.deselect_all));

				}
				else
				{
					// Deselecting removes every stored event and cancels its "e" and "ce" alarms.
					for (int i = 0; i < event_list.size(); i++)
					{
						event_list.get(i).from_database = false;
						if (DashBoard.dbAdapter.containEvent(event_list.get(i).id))
						{
							DashBoard.dbAdapter.removeEvent(event_list.get(i));
							helper.cancelAlarm("e" + event_list.get(i).id);
						}
					}

					adapter.notifyDataSetChanged();
					checkAll.setText(getResources().getString(R.string.select_all));
				}
			}
		});

		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DashBoard.activity.onBackPressed();
			}
		});

		// Close and back get touch highlighters with their own colours; save gets none.
		close.setOnTouchListener(new ButtonHighlighter(close, DashBoard.context, "#F38563"));
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DashBoard.activity.onBackPressed();
			}
		});

		back.setOnTouchListener(new ButtonHighlighter(back, DashBoard.context, "#F97851"));
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DashBoard.activity.onBackPressed();
			}
		});

		return rootView;
	}

	/**
	 * Each selected event sets flag to true until the first unselected one breaks the loop. For
	 * example, [selected, unselected] returns false, and an empty list returns false.
	 */
	public boolean checkAllSelected()
	{
		boolean flag = false;
		for (int i = 0; i < event_list.size(); i++)
		{
			if (!event_list.get(i).from_database)
			{
				flag = false;
				break;
			}
			else
			{
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Appends stored events whose id matches no calendar event, comparing ids with ==. They are
	 * collected in to_add first so event_list isn't extended while being scanned. A stored id that
	 * appears twice and is absent from the calendar is appended twice.
	 */
	public void mergeEvents()
	{
		boolean found;
		ArrayList<Event> to_add = new ArrayList<Event>();

		for (int i = 0; i < database_event_list.size(); i++)
		{
			found = false;
			for (int j = 0; j < event_list.size(); j++)
			{
				if (database_event_list.get(i).id == event_list.get(j).id)
				{
					found = true;
				}
			}

			if (!found)
			{
				to_add.add(database_event_list.get(i));
			}
		}

		event_list.addAll(to_add);
	}

	/**
	 * Only sets flags and never clears them, so an event already marked stays selected even if its
	 * id is gone from the store.
	 */
	public void setSelected()
	{
		for (int i = 0; i < event_list.size(); i++)
		{
			if (DashBoard.dbAdapter.containEvent(event_list.get(i).id))
			{
				event_list.get(i).from_database = true;
			}
		}
	}

	public static long getTime(String time)
	{
		DateFormat formatter;
		Date date_time;

		// Expects day-month-year and a 12-hour clock with an AM/PM marker, parsed in the default
		// locale; "09:30 PM" becomes 21:30.
		formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		Calendar calendar = Calendar.getInstance();

		try
		{
			date_time = formatter.parse(time);
			calendar.setTime(date_time);
		}
		catch (ParseException e)
		{
			// On a parse failure the trace is printed and the current time is returned instead.
			e.printStackTrace();
		}

		return calendar.getTimeInMillis();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Relies on rootView, so it must run after the inflate in onCreateView.
	 */
	public void setFont()
	{
		((TextView) rootView.findViewById(R.id.add_event)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.silent_mode_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.select_all_event)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.ops_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.no_event_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
	}
	
	@Override
	public void onStart()
	{
		super.onStart();

		// Each start of the fragment sends one screen-view hit named after this class.
		EasyTracker easyTracker = EasyTracker.getInstance(DashBoard.activity);
		easyTracker.set(Fields.SCREEN_NAME, SelectEventFragment.class.getSimpleName());
		easyTracker.send(MapBuilder.createAppView().build());
	}
}
