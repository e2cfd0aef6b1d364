/*
 * Fills the dashboard's shared expandable contact list with up to two groups read from the
 * database: whitelisted contacts, then blacklisted ones. The constructor builds the groups,
 * installs a new adapter on DashboardFragment.contact_listview and expands the first group.
 * removeContact deletes a row and repeats that rebuild, so the view follows the database.
 */
package com.torreza.resource;

import android.content.Context;
import android.widget.ExpandableListView;

import com.torreza.mrsilent.DashBoard;
import com.torreza.mrsilent.DashboardFragment;
import com.torreza.mrsilent.R;

import java.util.ArrayList;

public class ContactListHandler 
{
	 public ArrayList<ContactParent> contact_parent_list;
	 ContactExpandAdapter adapter;
	 DbAdapter dbAdapter;
	 Context context;
	 
	 DashboardFragment activity;
	 
	 public ContactListHandler() 
	 {
		 
	 }
	
	public ContactListHandler(DashboardFragment fragment, Context context, DbAdapter dbAdapter) 
	{
		this.context = context;
		this.activity = fragment;
		this.dbAdapter = dbAdapter;
		contact_parent_list = new ArrayList<ContactParent>();
		initilize();
		
		// Keep only one group expanded at a time
		DashboardFragment.contact_listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() 
		{
		      // Starts at 0 because initilize expands group 0 first, so the first other group to
		      // expand collapses it.
		      int previousGroup = 0;
		
		      public void onGroupExpand(int groupPosition) 
		      {
		         if(groupPosition != previousGroup)
		        	DashboardFragment.contact_listview.collapseGroup(previousGroup);
		         previousGroup = groupPosition;
		      }
		});
	}
	
	private void initilize()
	{
		setParentList();
		adapter = new ContactExpandAdapter(context, contact_parent_list, this);
		DashboardFragment.contact_listview.setAdapter(adapter);
		if(contact_parent_list.size() > 0)
	    	DashboardFragment.contact_listview.expandGroup(0);
	}
	
	/**
	 * Rows from getContactList(1) go under the whitelist title and come first, then rows from
	 * getContactList(0) under the blacklist title. A kind with no rows adds no group, so group 0
	 * is the blacklist when the whitelist is empty.
	 */
	private void setParentList()
	{
		contact_parent_list = new ArrayList<ContactParent>();
		ArrayList<BlackWhitekListContact> temp_list = dbAdapter.getContactList(1);
		if(temp_list.size() > 0)
			contact_parent_list.add(new ContactParent(activity.getResources().getString(R.string.whitelist), temp_list));
		
		temp_list = dbAdapter.getContactList(0);
		if(temp_list.size() > 0)
			contact_parent_list.add(new ContactParent(activity.getResources().getString(R.string.blacklist), temp_list));
	}
	
	public void clear()
	{
		contact_parent_list.clear();
		adapter.notifyDataSetChanged();
	}
	
	public int getListSize()
	{
		return contact_parent_list.size();
	}
	
	/**
	 * A contact whose dir_id is -1 is deleted by its own id, any other by its dir_id. The count is
	 * then refreshed and the list and adapter are rebuilt from the database.
	 */
	public void removeContact(BlackWhitekListContact contact)
	{
		if(contact.dir_id == -1)
			DashBoard.dbAdapter.removeContactId(contact.id);
		else
			DashBoard.dbAdapter.removeContact(contact.dir_id);
		
		DashboardFragment.setCount();
		initilize();
	}
}
