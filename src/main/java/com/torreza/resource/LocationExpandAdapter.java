/*
 * Backs a two-level expandable list in which each group is a LocationParent and its children are
 * that group's Location records. getGroupView draws the title with a child count and a plus or
 * minus icon. getChildView binds one location row and wires three taps on it: opening
 * ViewAllLocations, swapping the dashboard content for AddLocationFragment, or promptForDelete. A
 * confirmed delete may restore the normal ringer, cancels a time-based alarm, then calls
 * LocationListHandler.removeLocation, which rebuilds the list and installs a fresh adapter.
 */
package com.torreza.resource;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.locationTimeAlarm.LocationAlarmHelper;
import com.torreza.mrsilent.AddLocationFragment;
import com.torreza.mrsilent.DashBoard;
import com.torreza.mrsilent.R;
import com.torreza.mrsilent.ViewAllLocations;

import java.util.ArrayList;

public class LocationExpandAdapter extends BaseExpandableListAdapter {
	 
	/**
	 * Shared by reference with LocationListHandler; list view positions index straight into it.
	 */
	ArrayList<LocationParent> parent_list ;
	Context context;
	LayoutInflater inflater;
	LocationListHandler list_handler ;
	/**
	 * Used here only to cancel the alarm of a deleted time-based location.
	 */
	LocationAlarmHelper helper ;
	
	public LocationExpandAdapter(Context context, ArrayList<LocationParent> parent_list,LocationListHandler listhandler) {
		this.parent_list = parent_list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list_handler = listhandler ;
		helper = new LocationAlarmHelper(context);
	}

	@Override
	public int getGroupCount() {

		return parent_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		return parent_list.get(groupPosition).location_list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		// Returns just the title string, not the LocationParent itself.
		return parent_list.get(groupPosition).title;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
	
		return parent_list.get(groupPosition).location_list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		// Ids are plain positions, so hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		// Only the child position is used, so two groups can hand out the same child id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.location_parent_layout,parent,false);
		}
		ImageView expand_collaps_img = (ImageView)convertView.findViewById(R.id.expand_collaps_image);
		TextView title = (TextView)convertView.findViewById(R.id.title);
		
		if(!isExpanded)
			expand_collaps_img.setImageResource(R.drawable.plus_icon);
		else
			expand_collaps_img.setImageResource(R.drawable.minus);
		
		title.setTypeface(Util.getTypeFace(context));
		// The count comes from the live list size; a group titled "Home" with 3 locations shows
		// "Home (3)".
		title.setText(parent_list.get(groupPosition).title +" ("+parent_list.get(groupPosition).location_list.size()+")");
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Final so the listeners, created once per inflated view, can read the holder's group as
		// later binds update it.
		final ChildHolder holder;
		if(convertView==null)
		{
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.locationlist_child_layout,parent,false);
			holder.container_layout = (RelativeLayout)convertView.findViewById(R.id.location_container_layout);
			holder.name = (TextView)convertView.findViewById(R.id.location_title);
			holder.date = (TextView)convertView.findViewById(R.id.time_title);
			holder.radius = (TextView)convertView.findViewById(R.id.radius);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			holder.edit = (ImageView)convertView.findViewById(R.id.edit);
			holder.dash = (TextView)convertView.findViewById(R.id.dash);
			holder.delete = (ImageView)convertView.findViewById(R.id.delete);
			
			convertView.setTag(holder);
			// Listeners are attached only when a view is first inflated. Each reads the child
			// index from the tapped view's tag and the group from the holder, both set on every
			// bind below.
			holder.container_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag is the Integer boxed from childPosition, turned back into an int
					// through its string form.
					int child =  Integer.parseInt(((v.getTag()).toString()));
					Intent intent = new Intent(context,ViewAllLocations.class);
					intent.putExtra("location", parent_list.get(holder.group).location_list.get(child));
					context.startActivity(intent);
				}
			});
			holder.edit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int child =  Integer.parseInt(((v.getTag()).toString()));
					// The new fragment is stored in the static DashBoard.fragment, then replaces
					// whatever is in content_frame using the custom animations.
					DashBoard.fragment = new AddLocationFragment(parent_list.get(holder.group).location_list.get(child));
					FragmentTransaction ft = DashBoard.fragmentManager.beginTransaction();
					ft.setCustomAnimations(R.anim.animation_leave,R.anim.animation_enter);
					ft.replace(R.id.content_frame, DashBoard.fragment).commit(); 
				}
			});
			holder.delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int child =  Integer.parseInt(((v.getTag()).toString()));
					promptForDelete(holder.group,child);
				}
			});
		}
		else
		{
			holder = (ChildHolder)convertView.getTag();
		}
		
		// Must run on every bind, including recycled rows, or taps would act on the row that last
		// used this view; a recycled row may have shown another group before.
		holder.group = groupPosition;
		holder.delete.setTag(childPosition);
		holder.edit.setTag(childPosition);
		holder.container_layout.setTag(childPosition);
		
		holder.name.setText(parent_list.get(groupPosition).location_list.get(childPosition).locationName);
		// Appending "" turns the radius into text for setText.
		holder.radius.setText(parent_list.get(groupPosition).location_list.get(childPosition).radius+"");
		// Time-based locations show the start date and time; other rows set the date view to GONE
		// so it takes no space.
		if(parent_list.get(groupPosition).location_list.get(childPosition).is_time_base)
		{
			String start_time = DbAdapter.getTime(parent_list.get(groupPosition).location_list.get(childPosition).start_date);
			String start_date = DbAdapter.changeDateformat(parent_list.get(groupPosition).location_list.get(childPosition).start_date);
			holder.date.setText(start_date+" "+start_time);
			holder.date.setVisibility(View.VISIBLE);
		}
		else
			 holder.date.setVisibility(View.GONE);
		
		// Only the value "1" shows the on string; any other value shows off.
		if(parent_list.get(groupPosition).location_list.get(childPosition).isEnable.equals("1"))
			holder.status.setText(context.getResources().getString(R.string.on));
		else
			holder.status.setText(context.getResources().getString(R.string.off));
		
		holder.name.setTypeface(Util.getTypeFace(context),Typeface.BOLD);
		holder.radius.setTypeface(Util.getTypeFace(context));
		holder.date.setTypeface(Util.getTypeFace(context));
		holder.dash.setTypeface(Util.getTypeFace(context));
		holder.status.setTypeface(Util.getTypeFace(context));
		return convertView;
	}
	/**
	 * Caches a row's views so recycled rows skip findViewById; group holds the group position of
	 * the row's latest bind.
	 */
	static public class ChildHolder
	{
		public RelativeLayout container_layout ;
		public TextView name ;
		public TextView date ;
		public TextView radius ;
		public TextView status ;
		public TextView dash ;
		public ImageView edit ;
		public ImageView delete ;
		public int group ;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		super.registerDataSetObserver(observer);
	}
	
	/**
	 * parent_index and tag are the group and child positions of the row to delete. The dialog uses
	 * a translucent, title-less theme and can be cancelled with back. OK runs the delete steps,
	 * and the other button only dismisses.
	 */
	public void promptForDelete(final int parent_index,final int tag){
		final Dialog conform = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
	    conform.setContentView(R.layout.dialog_conform);
	    conform.setCancelable(true);
	    TextView title = (TextView)conform.findViewById(R.id.dialog_title);
	    TextView body = (TextView)conform.findViewById(R.id.dialog_body);
	    body.setText(context.getResources().getString(R.string.dialog_delete_record_location));
	    title.setTypeface(Util.getTypeFace(context));
	    body.setTypeface(Util.getTypeFace(context));
	    ImageView ok = (ImageView)conform.findViewById(R.id.dialog_ok);
	    ImageView no = (ImageView)conform.findViewById(R.id.dialog_no);
	    // Both dialog buttons get the same touch highlight colour.
	    ok.setOnTouchListener(new ButtonHighlighter(ok,context,"#FFC299"));
		no.setOnTouchListener(new ButtonHighlighter(no,context,"#FFC299"));
		
	    RelativeLayout layout = (RelativeLayout)conform.findViewById(R.id.main_layout);
	    LinearLayout layout1 = (LinearLayout)conform.findViewById(R.id.linearLayout1);
	    ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ringer handling is skipped while any event is going on, but the alarm is cancelled
				// and the location is still removed below.
				if(!Util.isAnyEventGoingOn(DashBoard.dbAdapter, 0))
				{
					// Latitude, longitude and radius are kept as strings on the location and
					// parsed here; a value that doesn't parse throws NumberFormatException.
					double latitude = Double.parseDouble(parent_list.get(parent_index).location_list.get(tag).latitude);
					double longitude = Double.parseDouble(parent_list.get(parent_index).location_list.get(tag).longitude);
					double rad = Double.parseDouble(parent_list.get(parent_index).location_list.get(tag).radius);
					double distance = Util.getDistanceMeters(Util.currentLatitude, Util.currentLongitude, latitude, longitude);
					
					// Strictly inside only: with distance 80 and radius 100 the flag is true, and
					// with distance 100 it is false.
					boolean isUserDeleteCurrentLocation = distance < rad ? true : false;
					
					/* If the deleted location contains the current position and no event is going on, restore the normal ringer */
					if(isUserDeleteCurrentLocation && !Util.isAnyEventGoingOn(DashBoard.dbAdapter, 0))
					{
						// Only silent or vibrate is switched to normal; any other mode is left as
						// is.
						AudioManager audioManager = (AudioManager) DashBoard.context.getSystemService(Context.AUDIO_SERVICE);
						if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE )
							audioManager.setRingerMode (AudioManager.RINGER_MODE_NORMAL);
					}
				}
				if(parent_list.get(parent_index).location_list.get(tag).is_time_base)
				{
					// The alarm is identified by "l" followed by the location id, e.g. id 7 gives
					// "l7".
					helper.cancelAlarm("l"+ parent_list.get(parent_index).location_list.get(tag).id);
				}
				// removeLocation rebuilds the list and sets a new adapter, so this adapter's data
				// is stale after this call; the dialog is dismissed last.
				list_handler.removeLocation(parent_list.get(parent_index).location_list.get(tag));
				conform.dismiss();
			}
		});
		
		no.setOnClickListener(new OnClickListener() {
				
		@Override
		public void onClick(View v) {
			conform.dismiss();
		}
	});
		
		
	    
	    conform.show();
	}

}
