/*
 * Shows a flat list of Time entries as rows with a time range, a date range, a name and a repeat
 * label. Tapping a row or its edit icon passes that entry to the owning EventCreateFragment
 * through setData. The delete icon opens a confirmation dialog. Confirming cancels the entry's
 * alarm and, only if that succeeds, asks the fragment to remove the entry. Each recycled row gets
 * its listeners once, and the row's current position travels in view tags that are reset on every
 * bind.
 */
package com.torreza.resource;

import android.annotation.SuppressLint;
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
import com.torreza.mrsilent.EventCreateFragment;
import com.torreza.mrsilent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "InflateParams", "DefaultLocale" })
public class TimeAdapter extends ArrayAdapter<Time>{
	
	private Context context;
	DbAdapter dbAdapter;
	public ArrayList<Time> time_list;
	// One flag per entry, filled once at construction: false when the entry's flag is 1, true for
	// any other value. setArrayList does not rebuild it, so its length stays tied to the first
	// list.
	public boolean checked[];
	public ArrayList<String> blackListContactId=new ArrayList<String>();
	AlarmHelper helper;
	EventCreateFragment activity;
	
	public TimeAdapter(EventCreateFragment activity,Context context, int textViewResourceId,ArrayList<Time> events){
		// The list is not passed to ArrayAdapter, so the base adapter's own storage stays empty.
		// getCount and getItem are overridden to read time_list instead.
		super(context,textViewResourceId);
		this.time_list=events;
		this.context=context;
		dbAdapter=new DbAdapter(context);
		dbAdapter.open();
		dbAdapter.close();
	    helper=new AlarmHelper(context);
	    this.activity=activity;
	    
	    checked=new boolean[events.size()];
		for(int i=0;i<checked.length;i++){
			Time time=events.get(i);
			if(time.flag==1)
				checked[i]=false;
			else
				checked[i]=true;
		}
	    
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		
		Holder holder;
		// Views and listeners are created only when a row is first inflated. A recycled row reuses
		// its Holder, which is stored in the view's tag.
		if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            convertView = inflater.inflate(R.layout.timelist_child_layout, null);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.repeat = (TextView) convertView.findViewById(R.id.repeat);
            holder.delete=(ImageView)convertView.findViewById(R.id.delete);
            holder.edit=(ImageView)convertView.findViewById(R.id.edit);
            holder.container_layout = (RelativeLayout) convertView.findViewById(R.id.container_layout);
            
            holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag holds the position last bound to this recycled row, so the click
					// acts on the entry the row is showing now.
					int tag=(Integer) v.getTag();
					promptForDelete(tag);
				}
					
			});
            
         holder.container_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int tag=(Integer) v.getTag();
					// Tapping the row and tapping edit do the same thing: both hand the entry at
					// the tagged position to the fragment.
					activity.setData( time_list.get(tag));
				}
					
			});
         
         holder.edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int tag=(Integer) v.getTag();
					activity.setData( time_list.get(tag));
				}
					
			});
        
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
		// These tags must be reset on every bind, because a recycled view still carries the
		// position of the row it showed before.
		holder.delete.setTag(position);
		holder.edit.setTag(position);
		holder.container_layout.setTag(position);
		
		holder.date.setTypeface(Util.getTypeFace(context));
		holder.time.setTypeface(Util.getTypeFace(context),Typeface.BOLD);
		holder.name.setTypeface(Util.getTypeFace(context));
		holder.repeat.setTypeface(Util.getTypeFace(context));
		String start_time,end_time,start_date,end_date;
		
		// Times and dates both come from the same date_start and date_end strings through
		// DbAdapter's static helpers. They are then joined with the localized "to" string, giving
		// "start to end".
		start_time=DbAdapter.getTime(time_list.get(position).date_start);
		end_time=DbAdapter.getTime(time_list.get(position).date_end);
		start_date=DbAdapter.changeDateformat(time_list.get(position).date_start);
		end_date=DbAdapter.changeDateformat(time_list.get(position).date_end);
		
		holder.time.setText(start_time+" "+context.getResources().getString(R.string.to)+" "+end_time);
		holder.date.setText(start_date+" "+context.getResources().getString(R.string.to)+" "+end_date);
		 
		 holder.name.setText(time_list.get(position).name);
		
		 holder.repeat.setText(time_list.get(position).occurence_type);
		 // A custom occurrence is shown as its custom type followed by the repeat value in
		 // parentheses. Any other type is shown as it is.
		 if(!time_list.get(position).occurence_type.equals(context.getResources().getString(R.string.occur_custom)))
		 holder.repeat.setText( time_list.get(position).occurence_type);
		 else
		 holder.repeat.setText(time_list.get(position).custom_occurance_type+" ("+time_list.get(position).custom_repeat+")");
		 
		 
		return convertView;
	}
	
	@SuppressWarnings("unused")
	public long getTime(String date){
		// The pattern uses a 12-hour clock plus an AM/PM marker. The Calendar starts at the
		// current instant, so a string that fails to parse returns the current time in
		// milliseconds.
		SimpleDateFormat formate = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		Calendar c = Calendar.getInstance();
		Date d;
		try {
			d = formate.parse(date);
			c.setTime(d);
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.getTimeInMillis();
	}
	@Override
	public int getCount(){
		return time_list.size();
	}
	
	@Override
	public Time getItem(int position){
		return time_list.get(position);
	}
	
	private class Holder {
		TextView time,name,repeat,date;
		ImageView delete, edit;
		RelativeLayout container_layout;
	}
	
	public void setArrayList(ArrayList<Time> time_list) {
		// Only the reference is swapped before the list is redrawn; the checked array is left as
		// it was.
		this.time_list = time_list;
		notifyDataSetChanged();
	}
	
	public void promptForDelete(final int tag) {
		// The dialog is cancelable, so Back dismisses it without deleting anything.
		final Dialog conform=new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		conform.setContentView(R.layout.dialog_conform);
		conform.setCancelable(true);
		
		TextView title=(TextView)conform.findViewById(R.id.dialog_title);
		TextView body=(TextView)conform.findViewById(R.id.dialog_body);
		body.setText(context.getResources().getString(R.string.dialog_delete_time_sloat));
		
		title.setTypeface(Util.getTypeFace(context));
		body.setTypeface(Util.getTypeFace(context));
		
		final ImageView ok=(ImageView)conform.findViewById(R.id.dialog_ok);
		final ImageView no=(ImageView)conform.findViewById(R.id.dialog_no);
		// Both buttons get a touch listener from ButtonHighlighter, built with the same colour
		// string.
		ok.setOnTouchListener(new ButtonHighlighter(ok,context,"#FFC299"));
		no.setOnTouchListener(new ButtonHighlighter(no,context,"#FFC299"));
		
		RelativeLayout layout=(RelativeLayout)conform.findViewById(R.id.main_layout);
		LinearLayout layout1=(LinearLayout)conform.findViewById(R.id.linearLayout1);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The alarm key is "t" followed by the entry id, for example "t12" for id 12. The
				// entry is removed only when cancelAlarm returns true, and the dialog closes
				// either way.
				boolean f=helper.cancelAlarm("t"+time_list.get(tag).id);
				if(f)
					activity.removeTime(time_list.get(tag));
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
