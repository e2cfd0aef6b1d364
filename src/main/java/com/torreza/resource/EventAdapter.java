/*
 * Backs a flat list of Event rows, each showing a start-to-end time, a start-to-end date, the
 * title and a repeat label. Row and edit taps pass the tapped Event to the owning
 * EditCalendarEvent screen through setData. The delete icon opens a confirmation dialog that
 * cancels the event's alarm and, when that succeeds, asks the same screen to remove the event. The
 * list lives in event_list rather than in the base adapter, so count and item lookups are
 * overridden to read it, and setArrayList swaps it and refreshes.
 */
package com.torreza.resource;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.eventSilentHandler.AlarmHelper;
import com.torreza.mrsilent.EditCalendarEvent;
import com.torreza.mrsilent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventAdapter extends ArrayAdapter<Event> {

	public ArrayList<Event> event_list;
	private Context context;
	DbAdapter dbAdapter;
	AlarmHelper helper;
	EditCalendarEvent activity;
	/**
	 * One entry per event of the list given to the constructor, true for each event whose flag is
	 * not 1.
	 */
	public boolean[] checked;

	public EventAdapter(EditCalendarEvent activity,
			Context context, int textViewResourceId, ArrayList<Event> event_list) {
		
		// No list is passed to the base class, which is why getCount and getItem read event_list
		// directly.
		super(context, textViewResourceId);
		this.event_list = event_list;
		this.context = context;
		dbAdapter = new DbAdapter(context); 
		dbAdapter.open();
		dbAdapter.close();
		helper = new AlarmHelper(context);
		this.activity = activity;
		// Sized from the initial list; setArrayList does not rebuild it, so its length follows the
		// first list only.
		checked = new boolean[event_list.size()];
		for(int i=0;i<checked.length;i++){
			Event event = event_list.get(i);
			// A flag of 1 leaves the box unchecked; 0 or any other value checks it.
			if(event.flag==1){
				checked[i] = false;
			}else{
				checked[i] = true;
			}
		}

	} 
	
	@Override      
	public View getView(int position, View current_view, ViewGroup parent) {
		
		Holder holder;
		View row = current_view;

		if (row == null) {
			
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.timelist_child_layout, null);

			holder.date = (TextView) row.findViewById(R.id.date);
			holder.time = (TextView) row.findViewById(R.id.time);
			holder.name = (TextView) row.findViewById(R.id.name);
			holder.repeat = (TextView) row.findViewById(R.id.repeat);
			holder.delete = (ImageView) row.findViewById(R.id.delete);
			holder.edit = (ImageView) row.findViewById(R.id.edit);
			holder.container_layout = (RelativeLayout) row.findViewById(R.id.container_layout);
			// The listeners are made once per inflated row and read the position from the view's
			// tag, which each bind resets below, so a recycled row acts on its current event.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();		
				    promptForDelete(tag);
				}
			}); 
			
			holder.container_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override 
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					activity.setData(event_list.get(tag));
				}
			});    
			
			holder.edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					activity.setData(event_list.get(tag));
				}  
			});
			
			row.setTag(holder);
			
		} else {
			holder = (Holder) row.getTag(); 
		}
		holder.delete.setTag(position);
		holder.edit.setTag(position);
		holder.container_layout.setTag(position);
		
		holder.date.setTypeface(Util.getTypeFace(context));
		holder.time.setTypeface(Util.getTypeFace(context),Typeface.BOLD);
		holder.name.setTypeface(Util.getTypeFace(context));
		holder.repeat.setTypeface(Util.getTypeFace(context));
		
		// Times and dates are both cut from the same date_start and date_end strings by DbAdapter
		// helpers.
		String start_time = DbAdapter.getTime(event_list.get(position).date_start);
		String end_time = DbAdapter.getTime(event_list.get(position).date_end);
		
		String start_date = DbAdapter.changeDateformat(event_list.get(position).date_start);
		String end_date = DbAdapter.changeDateformat(event_list.get(position).date_end);
		holder.time.setText((start_time+" "+context.getResources().getString(R.string.to)+" "+end_time));
		holder.date.setText((start_date+" "+context.getResources().getString(R.string.to)+" "+end_date));
		
		holder.name.setText(event_list.get(position).title);
		holder.repeat.setText(event_list.get(position).occurence_type);
		
		// A custom repeat shows type and count, so a custom_occurance_type of "Days" with
		// custom_repeat 3 reads "Days (3)"; other types show as stored.
		if(!event_list.get(position).occurence_type.equals(context.getResources().getString(R.string.occur_custom))){
			holder.repeat.setText(event_list.get(position).occurence_type);
		} else {
			holder.repeat.setText(event_list.get(position).custom_occurance_type+" ("+event_list.get(position).custom_repeat+")");
		}
		return row;
	}
	

	public long getTime(String date){
		// Uses a twelve-hour clock with an AM/PM marker. If parsing fails the calendar keeps the
		// current moment, so the method returns now.
		SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		Calendar c= Calendar.getInstance();
		try {
			Date d = parseFormat.parse(date);
			
			c.setTime(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.getTimeInMillis();
	}

	
	/**
	 * Caches the row's views so getView looks them up only when it inflates a new row.
	 */
	private class Holder {
		TextView date, time, name, repeat;
		ImageView delete,edit;

		RelativeLayout container_layout;
	}

	@Override
	public int getCount() { 
		return event_list.size();
	}

	@Override
	public Event getItem(int position) {
		return event_list.get(position);
	}
	
	public void setArrayList(ArrayList<Event> event_list_new) {
		this.event_list = event_list_new;
    	notifyDataSetChanged();
	}
	
public void promptForDelete(final int tag){
		
		final Dialog conform = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar); 
		conform.setContentView(R.layout.dialog_conform);
		conform.setCancelable(true);
		TextView title = (TextView) conform.findViewById(R.id.dialog_title);
		TextView body = (TextView) conform.findViewById(R.id.dialog_body);   
		body.setText(context.getResources().getString(R.string.dialog_delete_event));
		 
		title.setTypeface(Util.getTypeFace(context));
		body.setTypeface(Util.getTypeFace(context));
		ImageView ok = (ImageView) conform.findViewById(R.id.dialog_ok);
		ImageView no = (ImageView) conform.findViewById(R.id.dialog_no);  
		ok.setOnTouchListener(new ButtonHighlighter(ok, context,"#FFC299"));
    	no.setOnTouchListener(new ButtonHighlighter(no, context,"#FFC299"));
    	RelativeLayout layout = (RelativeLayout) conform.findViewById(R.id.main_layout);
    	LinearLayout layout1 = (LinearLayout) conform.findViewById(R.id.linearLayout1);
		 
		ok.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Alarms are keyed by "e" plus the event id, so id 42 cancels "e42". The event is
			// removed only when that cancel reports true, and the dialog closes either way.
			boolean f = helper.cancelAlarm("e"+event_list.get(tag).id);	
			if(f){
				activity.removeTime(event_list.get(tag));
			}
			conform.dismiss();	
		}   
	});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				conform.dismiss();
			}
		});
		
		
		conform.show();
		
	}
	
}
