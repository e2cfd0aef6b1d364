/*
 * Shows EventParent groups as an expandable list. Each header gives the group title with its event
 * count and a plus or minus icon, and each child renders one Event's time, date and title. Child
 * rows reuse one holder whose group_position is refreshed on every bind, while the child index
 * travels in the view tags, and the click handlers combine the two to find the event. Edit
 * replaces the content frame with an EditCalendarEvent for that event, a row tap opens a
 * SelectEventFragment, and delete confirms, cancels the event's alarm and hands the event to the
 * EventListHandler for removal. Fragment swaps go through the static fragment and fragmentManager
 * held by DashBoard.
 */
package com.torreza.resource;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.eventSilentHandler.AlarmHelper;
import com.torreza.mrsilent.DashBoard;
import com.torreza.mrsilent.EditCalendarEvent;
import com.torreza.mrsilent.R;
import com.torreza.mrsilent.SelectEventFragment;

import java.util.ArrayList;

public class EventExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Each entry holds a title and its own event_list; group and child positions index into these
	 * lists.
	 */
	ArrayList<EventParent> parent_list;
	LayoutInflater inflater;
	Context context;
	AlarmHelper helper;
	EventListHandler listHandler;

	public EventExpandAdapter(Context context,
			ArrayList<EventParent> parent_list, EventListHandler listHandler) {
		
		this.parent_list = parent_list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		helper = new AlarmHelper(context);
		this.listHandler = listHandler;

	}

	@Override
	public int getGroupCount() {
		
		return parent_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	
		return parent_list.get(groupPosition).event_list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
	
		return parent_list.get(groupPosition).title;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return parent_list.get(groupPosition).event_list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Child ids repeat across groups: child 0 of every group gets id 0.
		return childPosition;
	}

	/**
	 * Ids are bare positions, so they are not stable.
	 */
	@Override
	public boolean hasStableIds() {
	
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view = convertView;
		if (convertView == null) {
			// A recycled header view is reused as is; only the icon, divider and title are
			// updated.
			view = inflater.inflate(R.layout.timelist_parent_layout, parent,
					false);
		}

		ImageView expand_collaps_img = (ImageView) view
				.findViewById(R.id.expand_collaps_image);
		ImageView line = (ImageView) view.findViewById(R.id.widget_button);
		line.setVisibility(View.VISIBLE);
		TextView title = (TextView) view.findViewById(R.id.title);

		if (!isExpanded) {
			expand_collaps_img.setImageResource(R.drawable.plus_icon);
		} else {
			expand_collaps_img.setImageResource(R.drawable.minus);
		}
		// The last group hides its divider image, so with three groups only position 2 hides it.
		if (groupPosition == parent_list.size() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		title.setTypeface(Util.getTypeFace(context));
		// A group titled "Work" with three events reads "Work (3)".
		title.setText(parent_list.get(groupPosition).title + " ("+ parent_list.get(groupPosition).event_list.size()+ ")");
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {

		// Final so the click listeners created with the row can read group_position at click time,
		// rather than the group the row was first inflated for.
		final ChildHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.timelist_child_layout, parent,
					false);

			holder = new ChildHolder();

			holder.time = (TextView) view.findViewById(R.id.time);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.repeat = (TextView) view.findViewById(R.id.repeat);
			holder.delete = (ImageView) view.findViewById(R.id.delete);
			holder.edit = (ImageView) view.findViewById(R.id.edit);
			holder.container_layout = (RelativeLayout) view.findViewById(R.id.container_layout);

			holder.edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the edit screen for the tapped event of the group the row shows now.
					int tag = (Integer) v.getTag();
					
					DashBoard.fragment = new EditCalendarEvent(parent_list.get(holder.group_position).event_list.get(tag));
					FragmentTransaction transaction = DashBoard.fragmentManager.beginTransaction();
					transaction.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);
					transaction.replace(R.id.content_frame,
							DashBoard.fragment).commit();
				}
			});
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();

					// recycled rows may belong to another group now
					promptForDelete(holder.group_position, tag);					
				}
			});
			
			holder.container_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					// Opens a fresh SelectEventFragment whatever row was tapped.
					DashBoard.fragment = new SelectEventFragment();
					FragmentTransaction transaction = DashBoard.fragmentManager.beginTransaction();
					transaction.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);
					transaction.replace(R.id.content_frame,
							DashBoard.fragment).commit();
				}
			});

			view.setTag(holder);
		} else {
			holder = (ChildHolder) view.getTag();
		}
		// Set on every bind, including recycled rows, because the listeners attached at inflation
		// read it when clicked.
		holder.group_position = groupPosition;

		holder.date.setTypeface(Util.getTypeFace(context));
		holder.time.setTypeface(Util.getTypeFace(context), Typeface.BOLD);
		holder.name.setTypeface(Util.getTypeFace(context));
		holder.repeat.setTypeface(Util.getTypeFace(context));
		// The repeat label is hidden in this list even though its text is still filled in below.
		holder.repeat.setVisibility(View.GONE);
		
		holder.delete.setTag(childPosition);
		holder.edit.setTag(childPosition);
		holder.container_layout.setTag(childPosition);
		TextView dash = (TextView) view.findViewById(R.id.dash);
		dash.setTypeface(Util.getTypeFace(context));
		// The dash view is hidden in grouped rows.
		view.findViewById(R.id.dash).setVisibility(View.GONE);

		String start_time = DbAdapter
				.getTime(parent_list.get(groupPosition).event_list.get(childPosition).date_start);
		String end_time = DbAdapter
				.getTime(parent_list.get(groupPosition).event_list.get(childPosition).date_end);

		String start_date = DbAdapter
				.changeDateformat(parent_list.get(groupPosition).event_list.get(childPosition).date_start);
		String end_date = DbAdapter.changeDateformat(parent_list.get(groupPosition).event_list.get(childPosition).date_end);
		
	
		// An event with no end time shows only its start; otherwise the two are joined by the
		// localized "to" string.
		if(end_time==null || end_time.equals("")){
			holder.time.setText(start_time);
		}else{
			holder.time.setText(start_time + " "+ context.getResources().getString(R.string.to) + " "+ end_time);
		}
		
		// Dates follow the same rule, so an empty end date leaves the start date alone.
		if(end_date==null || end_date.equals("")){
			holder.date.setText(start_date);
		}else{
			holder.date.setText(start_date + " "+ context.getResources().getString(R.string.to) + " "+ end_date);
		}
		holder.name.setText(parent_list.get(groupPosition).event_list.get(childPosition).title);
		// A custom repeat type is shown with its count in brackets, and other types as stored.
		if (!parent_list.get(groupPosition).event_list.get(childPosition).occurence_type
				.equals(context.getResources().getString(R.string.occur_custom))) {
			holder.repeat.setText(parent_list.get(groupPosition).event_list.get(childPosition).occurence_type);
		} else {
			holder.repeat.setText(parent_list.get(groupPosition).event_list
					.get(childPosition).custom_occurance_type
					+ " (" + parent_list.get(groupPosition).event_list.get(childPosition).custom_repeat + ")");
		}

		return view;
	}

	public static class ChildHolder {
		public TextView time, date, name, repeat;
		public ImageView delete, edit;
		public RelativeLayout container_layout;
		public int group_position;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	
		super.registerDataSetObserver(observer);
	}

	/**
	 * parent_index and tag are the group and child positions captured when delete was tapped. They
	 * are read again when OK is pressed, so the lists must not shift while the dialog is open.
	 */
	public void promptForDelete(final int parent_index, final int tag) {

		final Dialog conform = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		conform.setContentView(R.layout.dialog_conform);
		conform.setCancelable(true);
		TextView title = (TextView) conform.findViewById(R.id.dialog_title);
		TextView body = (TextView) conform.findViewById(R.id.dialog_body);
		body.setText(context.getResources().getString(R.string.dialog_delete_event));

		title.setTypeface(Util.getTypeFace(context));
		body.setTypeface(Util.getTypeFace(context));
		ImageView ok = (ImageView) conform.findViewById(R.id.dialog_ok);
		ImageView no = (ImageView) conform.findViewById(R.id.dialog_no);
		
		RelativeLayout layout = (RelativeLayout) conform.findViewById(R.id.main_layout);
		LinearLayout layout1 = (LinearLayout) conform.findViewById(R.id.linearLayout1);
		// Both buttons get the same touch highlight colour from ButtonHighlighter.
		ok.setOnTouchListener(new ButtonHighlighter(ok, context,"#FFC299"));
		no.setOnTouchListener(new ButtonHighlighter(no, context,"#FFC299"));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The alarm key is "e" plus the event id. Only when cancelAlarm returns true is
				// the event passed to the list handler, and the dialog closes in either case.
				boolean f = helper.cancelAlarm("e"+ parent_list.get(parent_index).event_list.get(tag).id);
				if (f) {
					listHandler.removeTime(parent_list.get(parent_index).event_list.get(tag));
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
