/*
 * Lets the user choose which contacts go on the white list (type 1) or the black list (type 0),
 * and writes each choice to the database at once through the static dbAdapter. setContact rebuilds
 * contact_list from ContactDirectory for the current type, swaps in stored records through
 * setSelected, and attaches a new list adapter. The tab clicks and addContact reload through
 * setContact, while the select-all toggle edits contact_list in place and notifies the adapter. A
 * number typed in the search box is saved as an unknown contact when the add button is in add
 * mode, which setAddClickable switches from outside. The database opened in onCreateView is closed
 * in onDestroyView.
 */
package com.torreza.mrsilent;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torreza.resource.BlackWhiteListSelectionAdapter;
import com.torreza.resource.BlackWhitekListContact;
import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.ContactDirectory;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

public class SelectBlackWhiteContactFragment extends Fragment {

	ImageView back, close, save;
	public static ImageView add;
	EditText search;
	RelativeLayout title, search_layout;
	TextView ring_balck, ring_white;
	public static TextView checkAll;
	LinearLayout no_contact_found;
	RelativeLayout whitelist, blacklist, filter_layout;

	/**
	 * Which list is being edited: 1 while the white-list tab is active and 0 for the black list.
	 * It is reset to 1 on each onCreateView and compared against each contact's type.
	 */
	public static int type;
	/**
	 * Static and public, so it outlives this fragment instance; each setContact call replaces it,
	 * and the deselect branch marks a contact unselected with type -1 and from_database false.
	 */
	public static ArrayList<BlackWhitekListContact> contact_list;
	ArrayList<BlackWhitekListContact> database_contact_list;
	ContactDirectory contactDirectory;
	public static DbAdapter dbAdapter;
	View rootView;
	BlackWhiteListSelectionAdapter adapter;
	ListView list;
	public static ProgressDialog progress;
	/**
	 * True while the add button is in add mode; setAddClickable sets it, and the add click clears
	 * it when it saves a number.
	 */
	public static boolean is_add = false;

	boolean is_black_list;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_select_black_contact_list,
				container, false);

		dbAdapter = new DbAdapter(DashBoard.context);
		dbAdapter = dbAdapter.open();
		DashBoard.back_from = 3;
		progress = new ProgressDialog(DashBoard.context);
		progress.setCancelable(false);
		progress.setMessage(DashBoard.context.getResources().getString(
				R.string.loading));
		// Starts empty, so the checkAllSelected call below returns false and the label reads
		// select_all until setContact fills the list.
		contact_list = new ArrayList<BlackWhitekListContact>();
		list = (ListView) rootView.findViewById(R.id.contact_list);
		checkAll = (TextView) rootView.findViewById(R.id.select_all_contact);
		whitelist = (RelativeLayout) rootView.findViewById(R.id.whitelist);
		blacklist = (RelativeLayout) rootView.findViewById(R.id.blacklist);
		ring_white = (TextView) rootView.findViewById(R.id.ring_white);
		ring_balck = (TextView) rootView.findViewById(R.id.ring_back_tag);
		add = (ImageView) rootView.findViewById(R.id.add);
		search_layout = (RelativeLayout) rootView.findViewById(R.id.search_layout);
		save = (ImageView) rootView.findViewById(R.id.save);
		back = (ImageView) rootView.findViewById(R.id.back_arrow);
		close = (ImageView) rootView.findViewById(R.id.close);
		search = (EditText) rootView.findViewById(R.id.search);
		filter_layout = (RelativeLayout) rootView.findViewById(R.id.filter_layout);
		no_contact_found=(LinearLayout) rootView.findViewById(R.id.no_contact_found);
		title=(RelativeLayout) rootView.findViewById(R.id.title);
		type=1;
		setSearchLayout(true);
		
		if (checkAllSelected())
			checkAll.setText(getResources().getString(R.string.deselect_all));
		else
			checkAll.setText(getResources().getString(R.string.select_all));
		setFont();
		
		setContact();
		whitelist.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clicking the tab that is already active does nothing, so the list is not
				// reloaded.
				if (type != 1) {
					type = 1;
					setSearchLayout(true);
					setContact();
					if (checkAllSelected())
						checkAll.setText(getResources().getString(
								R.string.deselect_all));
					else
						checkAll.setText(getResources().getString(
								R.string.select_all));
				}
			}
		});

		blacklist.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (type != 0) {
					type = 0;
					setSearchLayout(false);
					setContact();
					
					if (checkAllSelected())
						checkAll.setText(getResources().getString(
								R.string.deselect_all));
					else
						checkAll.setText(getResources().getString(
								R.string.select_all));
				}
			}
		});

		checkAll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The label's current text decides the action: the select_all label stores the
				// listed contacts under the current type, and any other text removes them all.
				if (checkAll.getText().toString().equals(getResources().getString(R.string.select_all))) {
					for (int i = 0; i < contact_list.size(); i++) {
						// A contact not yet stored whose type is the current one or -1 is inserted
						// as a new row with the current type.
						if (!(contact_list.get(i).from_database)
								&& (contact_list.get(i).type == type || contact_list
										.get(i).type == -1)) {

							contact_list.get(i).from_database = true;
							contact_list.get(i).type = type;
							dbAdapter.insertContact(contact_list.get(i));

						} else if (!(contact_list.get(i).from_database)
								&& contact_list.get(i).type != type
								|| contact_list.get(i).type != -1) {
							contact_list.get(i).from_database = true;
							contact_list.get(i).type = type;
							dbAdapter.updateContact(contact_list.get(i));

						}
					}
					adapter.notifyDataSetChanged();
					checkAll.setText(getResources().getString(
							R.string.deselect_all));
				} else {
					// Deselect removes each listed contact's stored row by id and resets it to
					// unselected (from_database false, type -1).
					for (int i = 0; i < contact_list.size(); i++) {
						dbAdapter.removeContactId(contact_list.get(i).id);
						contact_list.get(i).from_database = false;
						contact_list.get(i).type = -1;
					}
					adapter.notifyDataSetChanged();
					checkAll.setText(getResources().getString(
							R.string.select_all));
				}
			}
		});
		
		search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke filters the adapter's rows by the typed text.
				adapter.getFilter().filter(s);

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Emptying the box returns the button to its clear icon; only setAddClickable sets
				// the add icon.
				if(search.getText().toString().equals("")){
					add.setImageResource(R.drawable.clear);
				}
			}
		});
		
		add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Util.hideKeyBorad(getActivity());
				// In add mode the typed text is saved as a new contact; otherwise the button only
				// clears the search text. The keyboard is hidden first in both cases.
				if(is_add){
					is_add=false;
					String number=search.getText().toString();
					search.setText("");
					addContact(number);
					add.setImageResource(R.drawable.clear);
				}else{
					search.setText("");
				}
			}
		});

		close.setOnTouchListener(new ButtonHighlighter(close, DashBoard.context,
				"#F38563"));
		close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DashBoard.activity.onBackPressed();
			}
		});

		back.setOnTouchListener(new ButtonHighlighter(back, DashBoard.context,
				"#F97851"));
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DashBoard.activity.onBackPressed();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Choices are written to the database as they are made, so save only dismisses the
				// progress dialog and goes back.
				progress.dismiss();
				DashBoard.activity.onBackPressed();
			}
		});

		whitelist.setBackgroundColor(Color.parseColor("#46911B"));
		blacklist.setBackgroundColor(Color.parseColor("#CB3330"));
		
		return rootView;
	}
	
	/**
	 * Stores number_in_text as an unknown contact on the current list unless compareContact
	 * already finds it, then rebuilds the list. The final performClick runs the add listener
	 * again, and because is_add is already false it only hides the keyboard and clears the search
	 * box.
	 */
	public void addContact(String number_in_text){
		

			if(!dbAdapter.compareContact(number_in_text)){
		
				BlackWhitekListContact contact = new BlackWhitekListContact();
				contact.contact_number = new ArrayList<String>();
				contact.contact_number.add(number_in_text);
				contact.name = getResources().getString(R.string.unknown);
				contact.dir_id = -1;
				contact.status = 1;
				contact.type = type;
				dbAdapter.insertContact(contact);
				Toast.makeText(DashBoard.context, getResources().getString(R.string.toast_contact_added), Toast.LENGTH_LONG).show();
				// The list and the adapter are emptied before setContact rebuilds both, so the new
				// record is loaded together with the other stored contacts.
				contact_list.clear();
				adapter.clear();
				adapter.notifyDataSetChanged();
				setContact();
				add.performClick();
			}else{
				Toast.makeText(DashBoard.context, getResources().getString(R.string.toast_contact_exist_validation), Toast.LENGTH_LONG).show();
			}
	}

	/**
	 * Loads the directory contacts for type and merges in the stored records. With at least one
	 * contact it shows the list with a new adapter and refreshes the select-all label. With none
	 * it hides the filter, title and mode tag and shows the empty message.
	 */
	public void setContact() {
		contactDirectory = new ContactDirectory(DashBoard.context, type);
		contact_list = contactDirectory.getContactList(type);
		setSelected();

		if (contact_list.size() > 0) {
			adapter = new BlackWhiteListSelectionAdapter(DashBoard.context,
					R.layout.select_event_layout);
			list.setAdapter(adapter);
			if (checkAllSelected())
				checkAll.setText(getResources().getString(R.string.deselect_all));
			else
				checkAll.setText(getResources().getString(R.string.select_all));
			filter_layout.setVisibility(View.VISIBLE);
			no_contact_found.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.silent_mode_tag).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.silent_mode_tag).setVisibility(View.GONE);
			filter_layout.setVisibility(View.GONE);
			no_contact_found.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void removeFromList() {

	}

	/**
	 * Replaces each directory contact that dbAdapter holds, matched on dir_id, with its stored
	 * copy flagged from_database, then appends every record from getLocalContact. It must run
	 * right after contact_list is reloaded, as setContact does.
	 */
	public void setSelected() {

		ArrayList<BlackWhitekListContact> database_list = dbAdapter.getLocalContact();
		// check if contact exists in database
		for (int i = 0; i < contact_list.size(); i++) {
			if (dbAdapter.containContact(contact_list.get(i).dir_id)) {
				contact_list.set(i, dbAdapter.getContact(contact_list.get(i).dir_id));
				contact_list.get(i).from_database = true;
			}
		}
		
		contact_list.addAll(database_list);
		
	}

	/**
	 * True only if the list is not empty and every contact is stored with the current type; the
	 * first contact that fails returns false at once. For example, with type 1 active and two
	 * contacts both stored as type 1, it returns true, and an empty list returns false.
	 */
	public boolean checkAllSelected() {
		boolean result = false;
		for (int i = 0; i < contact_list.size(); i++) {
			if (contact_list.get(i).from_database && contact_list.get(i).type == type) {
				result = true;
			} else {
				return false;
			}
		}
		return result;
	}

	/**
	 * Both tab colours are reset on each call; only the search bar colour and which ring hint is
	 * visible follow the active list.
	 */
	public void setSearchLayout(boolean is_white) {
		whitelist.setBackgroundColor(Color.parseColor("#46911B"));
		blacklist.setBackgroundColor(Color.parseColor("#CB3330"));
		if (is_white) {
			search_layout.setBackgroundColor(Color.parseColor("#46911B"));
			ring_white.setVisibility(View.VISIBLE);
			ring_balck.setVisibility(View.GONE);
		} else {
			search_layout.setBackgroundColor(Color.parseColor("#CB3330"));
			ring_white.setVisibility(View.GONE);
			ring_balck.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Static, so callers outside reach it without the fragment; it changes whichever add view the
	 * latest onCreateView found.
	 */
	public static void setAddClickable(boolean is_clickable){
		if(is_clickable){
			is_add=true;
			add.setImageResource(R.drawable.add);
		}else{
			is_add=false;
			add.setImageResource(R.drawable.clear);
		}
	}
	
	public void setFont() {
		
		((TextView) rootView.findViewById(R.id.add_event)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.silent_mode_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.whitelist_text)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.blacklist_text)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.ring_white)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.ring_back_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.select_all_contact)).setTypeface(Util.getTypeFace(DashBoard.context));
		
		((TextView) rootView.findViewById(R.id.ops_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
		((TextView) rootView.findViewById(R.id.no_contact_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
		((EditText) rootView.findViewById(R.id.search)).setTypeface(Util.getTypeFace(DashBoard.context));
		
	}
	
	/**
	 * Each start sends an app-view hit with this class's simple name as the screen name.
	 */
	@Override
	 public void onStart() {
	    super.onStart();
	    EasyTracker easyTracker = EasyTracker.getInstance(DashBoard.activity);
	    easyTracker.set("&cd", SelectBlackWhiteContactFragment.class.getSimpleName());
	   easyTracker.send(MapBuilder.createAppView().build()); 
	    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the adapter opened in onCreateView, which replaces the static dbAdapter each time
		// the view is created.
		dbAdapter.close();
	}
		
}
