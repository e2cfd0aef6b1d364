/*
 * Backs a checkbox list for choosing which contacts belong to the blacklist or the whitelist,
 * saving each toggle to the database through DbAdapter as it happens. Rows are read and written by
 * position in the static SelectBlackWhiteContactFragment.contact_list, and
 * SelectBlackWhiteContactFragment.type (0 blacklist, 1 whitelist) says which list is being edited.
 * A contact shows as checked only when from_database is true and its type equals that list type.
 * The filter searches a snapshot taken at construction and makes its result the shared list, so
 * listener positions index whatever list is current at click time.
 */
package com.torreza.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torreza.mrsilent.R;
import com.torreza.mrsilent.SelectBlackWhiteContactFragment;

import java.util.ArrayList;

public class BlackWhiteListSelectionAdapter extends ArrayAdapter<BlackWhitekListContact> {
	Context context;
	private Filter filter = null;
	/**
	 * Shallow copy of the shared list taken when the adapter is built; the filter always searches
	 * this copy, while edits to the contact objects are seen in both because the objects
	 * themselves are shared.
	 */
	private ArrayList<BlackWhitekListContact> items = (ArrayList<BlackWhitekListContact>) SelectBlackWhiteContactFragment.contact_list.clone();
	LayoutInflater inflater;
	DbAdapter dbAdapter ;
	ArrayList<BlackWhitekListContact> fillteresult;
	public BlackWhiteListSelectionAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		inflater = LayoutInflater.from(context);
		dbAdapter = new DbAdapter(context);
		// The connection opened here is used by every checkbox change below.
		dbAdapter.open();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder ;
		if(convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.select_event_layout, parent, false);

			holder.number = (TextView)convertView.findViewById(R.id.date);
			holder.contact_name = (TextView)convertView.findViewById(R.id.name);
			holder.check = (CheckBox)convertView.findViewById(R.id.check_event);
			holder.type = (TextView)convertView.findViewById(R.id.type);
			holder.inner_layout = (LinearLayout) convertView.findViewById(R.id.inner_layout);
			// Tapping the row applies the same selected test used when binding and sets the box
			// from it; setChecked then fires the change listener below, which does the saving.
			holder.inner_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					if(SelectBlackWhiteContactFragment.contact_list.get(pos).from_database && SelectBlackWhiteContactFragment.contact_list.get(pos).type == SelectBlackWhiteContactFragment.type)
						holder.check.setChecked(false);
					else
						holder.check.setChecked(true);
				}
			});

			holder.number.setTypeface(Util.getTypeFace(context));
			holder.type.setTypeface(Util.getTypeFace(context), Typeface.BOLD_ITALIC);
			holder.contact_name.setTypeface(Util.getTypeFace(context));
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
			// Detaches the previous binding's listener so the setChecked calls during this bind
			// don't save anything for the row's old position.
			holder.check.setOnCheckedChangeListener(null);
		}
		holder.check.setTag(position);
		holder.inner_layout.setTag(position);
		// The side label appears only for a contact already on the other list; for example, when
		// editing the whitelist (type 1), a contact with type 0 shows the blacklisted text, while
		// type -1 hides the label.
		if(SelectBlackWhiteContactFragment.type == 1) //whitelist
		{
			if(SelectBlackWhiteContactFragment.contact_list.get(position).type == 0) // then this will be blacklisted.
			{
				holder.type.setText(context.getResources().getString(R.string.blacklisted));
				holder.type.setVisibility(View.VISIBLE);
			}	 
			else
				holder.type.setVisibility(View.GONE);
		}
		else if(SelectBlackWhiteContactFragment.type == 0) //blacklist
		{
			if(SelectBlackWhiteContactFragment.contact_list.get(position).type == 1) // then this will be whitelisted.
			{
				holder.type.setText(context.getResources().getString(R.string.whitelisted));
				holder.type.setVisibility(View.VISIBLE);
			}	 
			else
				holder.type.setVisibility(View.GONE);
		}
		BlackWhitekListContact contact = getItem(position);
		// Only the first number is shown, so each contact needs at least one number.
		holder.number.setText(contact.contact_number.get(0));
		holder.contact_name.setText(contact.name);
		if(contact.from_database && contact.type == SelectBlackWhiteContactFragment.type) {
			holder.check.setChecked(true);
		}
		else
		{
			holder.check.setChecked(false);
		}
		// Attached after the checked state is set, so binding a row never triggers a save.
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int pos = (Integer) buttonView.getTag();
				// Checking claims a contact that is unselected (-1) or already on this list; a
				// contact of the other list keeps its type here and is handled by the branch
				// below. Unchecking resets the contact to type -1 and from_database false.
				if(isChecked) {
					if(SelectBlackWhiteContactFragment.contact_list.get(pos).type ==SelectBlackWhiteContactFragment.type ||SelectBlackWhiteContactFragment.contact_list.get(pos).type ==-1)
					{
						SelectBlackWhiteContactFragment.contact_list.get(pos).from_database=true;
						SelectBlackWhiteContactFragment.contact_list.get(pos).type = SelectBlackWhiteContactFragment.type;
					}
				}
				else
				{
					SelectBlackWhiteContactFragment.contact_list.get(pos).type = -1;
					SelectBlackWhiteContactFragment.contact_list.get(pos).from_database = false;
				}

				// The select-all button text follows whether every contact is now selected.
				if(checkAllSelected()) {
					SelectBlackWhiteContactFragment.checkAll.setText(context.getResources().getString(R.string.deselect_all));
				} else {
					SelectBlackWhiteContactFragment.checkAll.setText(context.getResources().getString(R.string.select_all));
				}
				
				// Example: when editing the blacklist (type 0), checking a contact of type 1
				// leaves type 1 in place above, so this branch runs. A stored directory contact,
				// or any contact with dir_id -1, is switched to type 0, updated in the database
				// and has its label hidden. A directory contact that is not stored is left
				// unchanged.
				if(SelectBlackWhiteContactFragment.contact_list.get(pos).type != SelectBlackWhiteContactFragment.type 
						&& SelectBlackWhiteContactFragment.contact_list.get(pos).type != -1)
				{
					if(SelectBlackWhiteContactFragment.contact_list.get(pos).dir_id != -1 && dbAdapter.containContact(SelectBlackWhiteContactFragment.contact_list.get(pos).dir_id)) {
						SelectBlackWhiteContactFragment.contact_list.get(pos).type = SelectBlackWhiteContactFragment.type;
						SelectBlackWhiteContactFragment.contact_list.get(pos).from_database=true;
						dbAdapter.updateContact(SelectBlackWhiteContactFragment.contact_list.get(pos));
						holder.type.setVisibility(View.GONE);
					} else if(SelectBlackWhiteContactFragment.contact_list.get(pos).dir_id == -1){
						SelectBlackWhiteContactFragment.contact_list.get(pos).type = SelectBlackWhiteContactFragment.type;
						SelectBlackWhiteContactFragment.contact_list.get(pos).from_database=true;
						dbAdapter.updateContact(SelectBlackWhiteContactFragment.contact_list.get(pos));
						holder.type.setVisibility(View.GONE);
					} 
				}
				else
				{
					// A selected directory contact is keyed by dir_id: it is inserted if absent
					// and updated otherwise.
					if(SelectBlackWhiteContactFragment.contact_list.get(pos).dir_id != -1 && SelectBlackWhiteContactFragment.contact_list.get(pos).from_database ) {
						if(!dbAdapter.containContact(SelectBlackWhiteContactFragment.contact_list.get(pos).dir_id)) {
							dbAdapter.insertContact(SelectBlackWhiteContactFragment.contact_list.get(pos));
						} else {
							dbAdapter.updateContact(SelectBlackWhiteContactFragment.contact_list.get(pos));
						}
					} 
					// A contact with dir_id -1 has no directory entry, so its first number decides
					// between insert and update.
					if(SelectBlackWhiteContactFragment.contact_list.get(pos).dir_id == -1 && SelectBlackWhiteContactFragment.contact_list.get(pos).from_database) {
						if(!dbAdapter.compareContact(SelectBlackWhiteContactFragment.contact_list.get(pos).contact_number.get(0))) 
						{
							dbAdapter.insertContact(SelectBlackWhiteContactFragment.contact_list.get(pos));
						} 
						else 
						{
							dbAdapter.updateContact(SelectBlackWhiteContactFragment.contact_list.get(pos));
						}
					} 
					else if (SelectBlackWhiteContactFragment.contact_list.get(pos).dir_id != -1 	&& 
							dbAdapter.containContact(SelectBlackWhiteContactFragment.contact_list.get(pos).dir_id)&& 
							!SelectBlackWhiteContactFragment.contact_list.get(pos).from_database)
					{
						Toast.makeText(context, "Inside remove ", 20).show();
						// An unchecked directory contact that is still stored is removed by
						// dir_id.
						dbAdapter.removeContact(SelectBlackWhiteContactFragment.contact_list.get(pos).dir_id);
					}
					else if (SelectBlackWhiteContactFragment.contact_list.get(pos).dir_id == -1	&& !SelectBlackWhiteContactFragment.contact_list.get(pos).from_database)
					{
						// An unchecked contact with no directory entry is removed by its row id.
						dbAdapter.removeContactId(SelectBlackWhiteContactFragment.contact_list.get(pos).id);
					}
				}
			}
		});

		return convertView;
	}
	/**
	 * Stops at the first contact that is not selected for the current list; an empty list gives
	 * false because all_selected starts false.
	 */
	public boolean checkAllSelected() {
		boolean all_selected = false;
		for(int i=0;i<SelectBlackWhiteContactFragment.contact_list.size(); i++) {
			if(SelectBlackWhiteContactFragment.contact_list.get(i).from_database && SelectBlackWhiteContactFragment.contact_list.get(i).type == SelectBlackWhiteContactFragment.type)
				all_selected = true;
			else 
				return false;
		}
		return all_selected;
	}
	private class Holder
	{
		public TextView number;
		public CheckBox check;
		public TextView type;
		public TextView contact_name;
		public LinearLayout inner_layout;
	}
	@Override
	public int getCount() {
		// Count and items come from the shared static list rather than from ArrayAdapter's own
		// storage, so replacing that list in publishResults changes what is shown.
		return SelectBlackWhiteContactFragment.contact_list.size();
	}
	@Override
	public BlackWhitekListContact getItem(int position) {
		return  SelectBlackWhiteContactFragment.contact_list.get(position);
	}
	public void setArrayList(ArrayList<Event> event_list){

	}
	@Override
	public Filter getFilter() {
		// Created once and reused for every query.
		if(filter==null){
			filter= new ContactFilter();
		}	
		return filter;
	}
	@SuppressLint("DefaultLocale")
	private class ContactFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Lowercased once, so name matching ignores case; numbers are compared against this
			// same lowercased text.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();

			if(constraint.equals("") || constraint.toString().length()<=0)
			{
				// An empty query returns the snapshot itself, which puts the full list back on
				// screen.
				synchronized(items)
				{
					result.values = items;
					result.count = items.size();
				}
			}
			else
			{
				ArrayList<BlackWhitekListContact> filt = new ArrayList<BlackWhitekListContact>();
				ArrayList<BlackWhitekListContact> lItems = new ArrayList<BlackWhitekListContact>();
				synchronized(this)
				{
					lItems.addAll(items);
				}

				int l = lItems.size();
				for (int i=0;i<l;i++)
				{
					BlackWhitekListContact m = lItems.get(i);
					// A numeric query matches phone numbers and a text query matches names; a
					// contact with two matching numbers is added once.
					if(DbAdapter.isNumeric(constraint.toString()))
					{
						int k = m.contact_number.size();
						for(int j=0;j<k;j++)
						{
							String contact = m.contact_number.get(j);
							if(contact.contains(constraint.toString())) { filt.add(m); break; }
						}
					}
					else
					if(m.name.toLowerCase().contains(constraint.toString())) filt.add(m);
				}
				result.count = filt.size();
				result.values = filt;
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			if(results.values != null){
				// The result becomes the shared list, so later taps and saves act on the filtered
				// contacts.
				SelectBlackWhiteContactFragment.contact_list = (ArrayList<BlackWhitekListContact>) results.values;
				notifyDataSetChanged();
				// A numeric query with no match calls setAddClickable(true); any other non-empty
				// query calls it with false, and an empty query leaves it as it was.
				if(DbAdapter.isNumeric(constraint.toString()) && SelectBlackWhiteContactFragment.contact_list.size() < 1)
				{
					SelectBlackWhiteContactFragment.setAddClickable(true);
				} else if(!constraint.toString().equals("")){
					SelectBlackWhiteContactFragment.setAddClickable(false);
				}
			}
		}
	}
}
