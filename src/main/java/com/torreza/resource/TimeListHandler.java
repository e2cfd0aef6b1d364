/*
 * Builds the dashboard's grouped time list from DbAdapter and binds it to DashboardFragment's
 * static time_listview, creating a new TimeExpandAdapter on each rebuild. When the dashboard date
 * is today, the groups are Today, Tomorrow and all records, and empty groups are left out. For any
 * other date there is one group for that date plus all records, and the count badge is updated. An
 * expand listener keeps at most one group open. removeTime deletes an entry, refreshes the counts
 * and rebuilds everything.
 */
package com.torreza.resource;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.torreza.mrsilent.DashBoard;
import com.torreza.mrsilent.DashboardFragment;
import com.torreza.mrsilent.R;
import com.torreza.mrsilent.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeListHandler{
	
	Context context;
	DashboardFragment activity;
	DbAdapter dbAdapter;
	public ArrayList<TimeParent> time_parent_list;
	TimeExpandAdapter adapter;
	/**
	 * Leaves every field null and registers no listener.
	 */
	public  TimeListHandler(){
		
	}
	public TimeListHandler(DashboardFragment fragment,Context context,DbAdapter dbAdapter){
		this.context=context;
		activity=fragment;
		this.dbAdapter=dbAdapter;
		time_parent_list=new ArrayList<TimeParent>();
		initilize();
		DashboardFragment.time_listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			// Starts at 0, matching init, which expands group 0.
			int previousGroup=0;
			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding group 2 while group 0 is open collapses group 0; expanding group 1
				// next collapses group 2.
				if(groupPosition != previousGroup)
					DashboardFragment.time_listview.collapseGroup(previousGroup);
				previousGroup=groupPosition;
			}
		});
	}
	public void initilize(){
		// With no date chosen, the dashboard date defaults to today's date.
		if(SplashActivity.dashboard_date==null)
			SplashActivity.dashboard_date=DbAdapter.getTodayDate();
		
		if(DateUtils.isToday(SplashActivity.dashboard_date.getTime())){
			setParentList();
			
			init();
		}
		else
				setRecordForDate(SplashActivity.dashboard_date);
	}
	public void init (){
		// A new adapter is built around the current list on every rebuild, and the first group
		// opens when there is one.
		adapter=new TimeExpandAdapter(context,time_parent_list,this);
		DashboardFragment.time_listview.setAdapter(adapter);
		if(time_parent_list.size()>0)
		DashboardFragment.time_listview.expandGroup(0);
	}
	private void setParentList(){
		try{
		time_parent_list=new ArrayList<TimeParent>();
		ArrayList<Time> tamp_list=dbAdapter.getTimeList(0);
		if(tamp_list.size()>0)
		time_parent_list.add(new TimeParent(activity.getResources().getString(R.string.today),tamp_list));
		
		tamp_list=dbAdapter.getTimeList(1);
		if(tamp_list.size()>0)
		time_parent_list.add(new TimeParent(activity.getResources().getString(R.string.tomorrow),tamp_list));
		
		// The all-records group is added only when the time table has at least one row.
		if(dbAdapter.getCount("time")>0)
		time_parent_list.add(new TimeParent(activity.getResources().getString(R.string.all_record),dbAdapter.getTimeList()));
		}
		catch(Exception e){}
	}
	
	public void setRecordForDate(String date){
	try{
		time_parent_list=new ArrayList<TimeParent>();
		ArrayList<Time> temp_list=dbAdapter.getTimeListOnDate(date);
		if(temp_list.size()>0){
			time_parent_list.add(new TimeParent(DbAdapter.getDateLabel(date),temp_list));
		// With entries, the badge shows their count and the plain time view is hidden; with none,
		// the badge shows "0", is hidden, and the time view is shown.
		DashboardFragment.time_count.setText(""+temp_list.size());
		DashboardFragment.time_count.setVisibility(View.VISIBLE);
		DashboardFragment.time.setVisibility(View.GONE);
		}
		else{
			DashboardFragment.time_count.setText("0");
			DashboardFragment.time_count.setVisibility(View.GONE);
			DashboardFragment.time.setVisibility(View.VISIBLE);
		}
		if(dbAdapter.getCount("time")>0)
			time_parent_list.add(new TimeParent(activity.getResources().getString(R.string.all_record),dbAdapter.getTimeList()));	
			// init runs whether or not the all-records group was added, because the if above
			// covers only the line after it.
			init();
		}
		catch(Exception e){}
	}
	
	public void setRecordForDate(Date date){
		try{
			// The date is turned into day-month-year text, with a two-digit day and month and a
			// four-digit year, before the String overload runs.
			SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy");
			setRecordForDate(format.format(date));
			}
			catch(Exception e){}
	}
	
	public void clear(){
		time_parent_list.clear();
		// init must have run first, since it creates the adapter used here.
		adapter.notifyDataSetChanged();
	}
	
	public boolean removeTime(Time time){
		// This goes through DashBoard's static dbAdapter. The counts are refreshed and the list
		// rebuilt whatever the result, and the result is then returned.
		boolean f=DashBoard.dbAdapter.removeTime(time);
		DashboardFragment.setCount();
		initilize();
		return f;
	}	
	
	public int getListSize(){
		return time_parent_list.size();
		
	}
	
}
