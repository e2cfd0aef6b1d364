/*
 * Drives an expandable list of Time entries grouped under TimeParent headings. Each heading shows
 * its title, its entry count and an expand or collapse icon. Child rows show the same fields as
 * the flat time list. Edit and row taps swap DashBoard's content frame to a new
 * EventCreateFragment for that entry. Delete confirms, cancels the entry's alarm, and on success
 * hands the entry to TimeListHandler.removeTime, which reloads the data and installs a new
 * adapter. Child listeners are built once per inflated view; they read the group from the holder
 * and the child index from the tag, and both are refreshed on every bind.
 */
package com.torreza.resource;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import com.torreza.mrsilent.EventCreateFragment;
import com.torreza.mrsilent.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TimeExpandAdapter extends BaseExpandableListAdapter{
/**
 * This is the same list object that TimeListHandler passes in, so changes made there show up here
 * after notifyDataSetChanged.
 */
ArrayList<TimeParent> parent_list;
Context context;
AlarmHelper helper;
LayoutInflater inflater;
TimeListHandler listhandler;

	public TimeExpandAdapter(Context context,ArrayList<TimeParent>list,TimeListHandler listhandler ){
		parent_list=list;
		helper=new AlarmHelper(context);
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.listhandler=listhandler;
	}
	@Override
	public int getGroupCount() {
		return parent_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return parent_list.get(groupPosition).time_list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group item is only the title string, not the whole TimeParent.
		return parent_list.get(groupPosition).title;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return parent_list.get(groupPosition).time_list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are plain positions, in step with hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so they repeat across groups and change whenever the lists
		// change; hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.timelist_parent_layout, parent, false);
		}
		ImageView expand_collaps_img=(ImageView)convertView.findViewById(R.id.expand_collaps_image);
		ImageView line=(ImageView)convertView.findViewById(R.id.widget_button);
		line.setVisibility(View.VISIBLE);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		// A collapsed group shows the plus icon and an expanded one shows the minus icon. The
		// group view is recycled, so both branches must set the icon.
		if(!isExpanded){
			expand_collaps_img.setImageResource(R.drawable.plus_icon);
		}
		else{
			expand_collaps_img.setImageResource(R.drawable.minus);
		}
		// The separator is hidden only under the last group; with three groups, only position 2
		// loses its line.
		if(groupPosition==parent_list.size()-1){
			line.setVisibility(View.GONE);
		}
		else
			line.setVisibility(View.VISIBLE);
		title.setTypeface(Util.getTypeFace(context));
		// The count is the number of entries in the group; a group with two entries reads "title
		// (2)".
		title.setText(parent_list.get(groupPosition).title+" ("+parent_list.get(groupPosition).time_list.size()+")");
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,
			ViewGroup parent) {
		ChildHolder holder;
		// Listeners are attached only when a child row is inflated. A recycled row reuses its
		// ChildHolder from the view's tag.
		if (view == null) {
			view = inflater.inflate(R.layout.timelist_child_layout, parent, false);
			holder = new ChildHolder();
			// The listeners capture the holder, not groupPosition, so a click reads the group the
			// recycled row is bound to now.
			final ChildHolder boundHolder = holder;
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.repeat = (TextView) view.findViewById(R.id.repeat);
			holder.delete=(ImageView) view.findViewById(R.id.delete);
			holder.edit=(ImageView) view.findViewById(R.id.edit);
			holder.container_layout = (RelativeLayout) view.findViewById(R.id.container_layout);
			
			holder.edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int child=(Integer) v.getTag();
					// Edit builds an EventCreateFragment around the tapped entry, stores it in
					// DashBoard's static field and replaces content_frame with it using the custom
					// animations.
					DashBoard.fragment=new EventCreateFragment(parent_list.get(boundHolder.group).time_list.get(child));
					FragmentTransaction ft=DashBoard.fragmentManager.beginTransaction();
					ft.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);
					ft.replace(R.id.content_frame, DashBoard.fragment).commit();
				}
			});
			
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int child=(Integer) v.getTag();
					promptForDelete(boundHolder.group, child);
				}
					
			});
			
			// A tap on the row body opens the same editor as the edit icon.
			holder.container_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int child=(Integer) v.getTag();
					DashBoard.fragment=new EventCreateFragment(parent_list.get(boundHolder.group).time_list.get(child));
					FragmentTransaction ft=DashBoard.fragmentManager.beginTransaction();
					ft.setCustomAnimations(R.anim.animation_leave, R.anim.animation_enter);
					ft.replace(R.id.content_frame, DashBoard.fragment).commit();
				}
					
			});
			view.setTag(holder);
		} else {
			holder = (ChildHolder) view.getTag();
		}
		holder.date.setTypeface(Util.getTypeFace(context));
		holder.time.setTypeface(Util.getTypeFace(context),Typeface.BOLD);
		holder.name.setTypeface(Util.getTypeFace(context));
		holder.repeat.setTypeface(Util.getTypeFace(context));
		
		// The group and the child tags are rewritten on each bind, so the listeners built at
		// inflation always target the row being shown.
		holder.group = groupPosition;
		holder.delete.setTag(childPosition);
		holder.edit.setTag(childPosition);
		holder.container_layout.setTag(childPosition);
		
		// The dash view is looked up on every bind rather than kept in the holder.
		TextView dash=(TextView)view.findViewById(R.id.dash);
		dash.setTypeface(Util.getTypeFace(context));
		
		String start_time,end_time,start_date,end_date;
		start_time=DbAdapter.getTime(parent_list.get(groupPosition).time_list.get(childPosition).date_start);
		end_time=DbAdapter.getTime(parent_list.get(groupPosition).time_list.get(childPosition).date_end);
		start_date=DbAdapter.changeDateformat(parent_list.get(groupPosition).time_list.get(childPosition).date_start);
		end_date=DbAdapter.changeDateformat(parent_list.get(groupPosition).time_list.get(childPosition).date_end);
		
		holder.time.setText(start_time+" "+context.getResources().getString(R.string.to)+" "+end_time);
		holder.date.setText(start_date+" "+context.getResources().getString(R.string.to)+" "+end_date);
		 
		 holder.name.setText(parent_list.get(groupPosition).time_list.get(childPosition).name);
		
		 // A custom occurrence shows its custom type and the repeat value in parentheses; any
		 // other type is shown as it is.
		 if(!parent_list.get(groupPosition).time_list.get(childPosition).occurence_type.equals(context.getResources().getString(R.string.occur_custom)))
		 holder.repeat.setText( parent_list.get(groupPosition).time_list.get(childPosition).occurence_type);
		 else
		 holder.repeat.setText(parent_list.get(groupPosition).time_list.get(childPosition).custom_occurance_type+" ("+parent_list.get(groupPosition).time_list.get(childPosition).custom_repeat+")");
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	public static class ChildHolder {
		public TextView time,name,repeat,date;
		public ImageView delete,edit;
		public RelativeLayout container_layout;
		// group the recycled row is currently bound to
		public int group;
	}
	
	public void promptForDelete(final int parent_index,final int tag) {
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
		
		RelativeLayout layout=(RelativeLayout)conform.findViewById(R.id.main_layout);
		LinearLayout layout1=(LinearLayout)conform.findViewById(R.id.linearLayout1);
		ok.setOnTouchListener(new ButtonHighlighter(ok,context,"#FFC299"));
		no.setOnTouchListener(new ButtonHighlighter(no,context,"#FFC299"));
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The key is "t" plus the entry id. Only a successful cancel leads to removeTime,
				// which rebuilds the list and sets a new adapter, so this adapter is replaced.
				boolean f=helper.cancelAlarm("t"+parent_list.get(parent_index).time_list.get(tag).id);
				if(f)
					listhandler.removeTime(parent_list.get(parent_index).time_list.get(tag));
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
