/*
 * Shows stored contacts in an expandable list with one group per ContactParent; each header is
 * coloured by whether its title matches the whitelist or blacklist string and shows its contact
 * count. Child rows are coloured by contact type and carry a delete icon that opens a confirmation
 * dialog. Confirming hands the contact to the ContactListHandler given to the constructor. Groups
 * and children are looked up by position in parent_list on each call, so ids are positions.
 */
package com.torreza.resource;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.mrsilent.R;

import java.util.ArrayList;

public class ContactExpandAdapter extends BaseExpandableListAdapter {

	ArrayList<ContactParent> parent_list;
	LayoutInflater inflater;
	Context context;
	ContactListHandler listhandler ;

	public ContactExpandAdapter(Context context,
			ArrayList<ContactParent> parent_list, ContactListHandler listhandler) {
		this.parent_list = parent_list;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.listhandler = listhandler;

	}

	@Override
	public int getGroupCount() {
		return parent_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return parent_list.get(groupPosition).contact_list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is its title string, not the ContactParent.
		return parent_list.get(groupPosition).title;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return parent_list.get(groupPosition).contact_list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; hasStableIds returns false, so the list does not rely on them
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = inflater.inflate(R.layout.contact_parent_layout,
					parent, false);

		RelativeLayout main_layout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
		// One fixed colour for the whitelist title, another for the blacklist title and a third
		// for any other title; the match is exact equality with the localized string resource.
		if (parent_list.get(groupPosition).title.equals(context.getResources()
				.getString(R.string.whitelist))) {
			main_layout.setBackgroundColor(Color.parseColor("#46911B"));
		} else if (parent_list.get(groupPosition).title.equals(context
				.getResources().getString(R.string.blacklist))) {
			main_layout.setBackgroundColor(Color.parseColor("#CB3330"));
		} else
			main_layout.setBackgroundColor(Color.parseColor("#E3A222"));

		final ImageView expand_collaps_img = (ImageView) convertView
				.findViewById(R.id.expand_collaps_image);
		final TextView title = (TextView) convertView.findViewById(R.id.title);

		// Set on every bind because a recycled header may come from a group in the other state.
		if (!isExpanded) // Close List
		{
			expand_collaps_img.setImageResource(R.drawable.plus_icon);
		} else {
			expand_collaps_img.setImageResource(R.drawable.minus);
		}
		title.setTypeface(Util.getTypeFace(context));

		// The title is followed by the count in brackets; for example, three contacts give " (3)"
		// after the title.
		title.setText(parent_list.get(groupPosition).title + " ("
				+ parent_list.get(groupPosition).contact_list.size() + ")");
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		childHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_child_layout,
					parent, false);
			holder = new childHolder();

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			holder.line = (ImageView) convertView.findViewById(R.id.line);
			holder.main_layout = (RelativeLayout)convertView.findViewById(R.id.main_layout);
			// Created once per inflated row; it reads both positions from tags at click time, so
			// it stays correct after recycling.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int child = (Integer) v.getTag();
					int group = (Integer) v.getTag(R.id.delete);
					promptForDelete(group, child);
				}
			});
			convertView.setTag(holder);
		} else
			holder = (childHolder) convertView.getTag();
		// The default tag holds the child position, and the tag keyed by R.id.delete holds the
		// group.
		holder.delete.setTag(childPosition);
		// recycled rows can move between groups, so the group is stored per bind
		holder.delete.setTag(R.id.delete, groupPosition);

		// Type 1 gets the whitelist colours; every other type, including -1, gets the other pair.
		if (parent_list.get(groupPosition).contact_list.get(childPosition).type ==1) {
			holder.line.setBackgroundColor(Color.parseColor("#7EBF59"));
			holder.main_layout.setBackgroundColor(Color.parseColor("#66B43D"));
		} else {
			holder.line.setBackgroundColor(Color.parseColor("#E96966"));
			holder.main_layout.setBackgroundColor(Color.parseColor("#E44F4B"));
		}

		holder.name.setTypeface(Util.getTypeFace(context), Typeface.BOLD);
		holder.number.setTypeface(Util.getTypeFace(context));

		holder.name.setText(parent_list.get(groupPosition).contact_list.get(childPosition).name);
		// Concatenation uses ArrayList.toString, so every number appears in brackets separated by
		// commas, e.g. [123, 456].
		holder.number
				.setText(""
						+ parent_list.get(groupPosition).contact_list.get(childPosition).contact_number);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public static class childHolder {
		public ImageView delete;
		public TextView name;
		public TextView number;
		public ImageView line;
		public RelativeLayout main_layout;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	/**
	 * parent_index and tag are the group and child positions; the contact is looked up again when
	 * OK is pressed, so it is whichever one sits at those positions then.
	 */
	public void promptForDelete(final int parent_index, final int tag) {
		final Dialog conform = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		conform.setContentView(R.layout.dialog_conform);
		// The back key dismisses the dialog without deleting.
		conform.setCancelable(true);
		TextView title = (TextView) conform.findViewById(R.id.dialog_title);
		TextView body = (TextView) conform.findViewById(R.id.dialog_body);
		// Type 0 gets the blacklist wording; any other type gets the whitelist wording.
		if(parent_list.get(parent_index).contact_list.get(tag).type == 0)
			body.setText(context.getResources().getString(R.string.dialog_delete_record_contact_blacklist));
		else
			body.setText(context.getResources().getString(R.string.dialog_delete_record_contact_whitelist));
				
		title.setTypeface(Util.getTypeFace(context));
		body.setTypeface(Util.getTypeFace(context));
		ImageView ok = (ImageView) conform.findViewById(R.id.dialog_ok);
		ImageView no = (ImageView) conform.findViewById(R.id.dialog_no);
		// The press tint comes from ButtonHighlighter, which does not consume the touch, so the
		// click listeners set below still fire.
		ok.setOnTouchListener(new ButtonHighlighter(ok, context, "#FFC299"));
		no.setOnTouchListener(new ButtonHighlighter(no, context, "#FFC299"));

		RelativeLayout layout = (RelativeLayout) conform
				.findViewById(R.id.main_layout);
		LinearLayout layout1 = (LinearLayout) conform
				.findViewById(R.id.linearLayout1);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removal is left to listhandler; this adapter changes neither parent_list nor its
				// views here.
				listhandler.removeContact(parent_list.get(parent_index).contact_list.get(tag));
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
