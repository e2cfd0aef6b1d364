/*
 * Builds the dashboard's location list: it loads every location from the database into one group
 * titled with the location string and binds a LocationExpandAdapter to the static
 * DashboardFragment.location_listview. The first group is expanded, and an expand listener
 * collapses the previous group so only one stays open. removeLocation deletes through
 * DashBoard.dbAdapter, rebuilds the list and adapter, then refreshes the dashboard count.
 */
package com.torreza.resource;

import android.content.Context;
import android.widget.ExpandableListView;

import com.torreza.mrsilent.DashBoard;
import com.torreza.mrsilent.DashboardFragment;
import com.torreza.mrsilent.R;

import java.util.ArrayList;

public class LocationListHandler {

	public ArrayList<LocationParent>location_parent_list ;
	LocationExpandAdapter adapter ;
	Context context ;
	DbAdapter dbAdapter ;
	DashboardFragment activity ;
	
	public LocationListHandler(){}
	
	public LocationListHandler(DashboardFragment fragment,Context context,DbAdapter dbAdapter){
		this.context = context ;
		this.activity = fragment ;
		this.dbAdapter = dbAdapter ;
		location_parent_list = new ArrayList<LocationParent>();
		initilize();
		DashboardFragment.location_listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			// Starts at 0 to match the group that initilize expands first.
			int previousGroup = 0 ;
			@Override
			public void onGroupExpand(int groupPosition) {
				if(groupPosition!=previousGroup)
				{
					DashboardFragment.location_listview.collapseGroup(previousGroup) ;
				}
				previousGroup = groupPosition ;
			}
		});
	}
	
	private void initilize()
	{
		setParentList();
		adapter = new LocationExpandAdapter(context,location_parent_list,this);
		DashboardFragment.location_listview.setAdapter(adapter);
		if(location_parent_list.size() > 0)
			DashboardFragment.location_listview.expandGroup(0);
	}
	public boolean removeLocation(Location location) {
		boolean result = DashBoard.dbAdapter.removeLocation(location.id);
		// The list and adapter are replaced outright rather than notified, so the old adapter is
		// dropped.
		initilize();
		DashboardFragment.setCount();
		return result;
	}
	
	 private  void setParentList()
	    {
		 location_parent_list = new ArrayList<LocationParent>();
		 
	    	ArrayList<Location> tamp_list = dbAdapter.getLocation();
	    	// With no stored locations no group is added, so getListSize returns 0 and initilize
	    	// expands nothing.
	    	if(tamp_list.size()>0)
	    		location_parent_list.add(new LocationParent(activity.getResources().getString(R.string.location), tamp_list));
	    }
	 
	 public void clear()
	 {
		 // Empties the list shared with the current adapter, then tells the view to redraw.
		 location_parent_list.clear();
		 adapter.notifyDataSetChanged();
	 }
	 
	 public int getListSize()
	 {
		 return location_parent_list.size();
	 }
}
