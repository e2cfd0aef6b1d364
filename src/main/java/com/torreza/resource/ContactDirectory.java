/*
 * Loads the device's phone contacts into the static all_contact_list, one entry per contact
 * holding all its numbers, and hands that list out reset to unselected. is_contact_load is false
 * while assignContact runs and true once it finishes, so other code can tell when the list is
 * ready. Each new contact costs one extra query to read its numbers.
 */
package com.torreza.resource;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactDirectory {
	public static ArrayList<BlackWhitekListContact> all_contact_list = new ArrayList<BlackWhitekListContact>();
	Context context;
	int type;
	public static boolean is_contact_load = false;
	ContentResolver mContentResolver;
	public ContactDirectory(Context context, int type) {
		this.context = context;
		this.type= type;
		mContentResolver = context.getContentResolver();
	}
	public void assignContact() {
		is_contact_load = false;
		// Sorted by display name; one row comes back per phone entry, so a contact already read
		// (with all its numbers) is skipped.
		Cursor contact_cursor = mContentResolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID,
				Phone.DISPLAY_NAME}, null, null, Phone.DISPLAY_NAME);
		HashSet<Long> read_ids = new HashSet<Long>();
		if (contact_cursor.moveToFirst()) {
			do {
				// HashSet.add returns false for an id already seen, which is how repeat rows for
				// the same contact are skipped.
				if (!read_ids.add(contact_cursor.getLong(contact_cursor.getColumnIndex(Phone.CONTACT_ID))))
					continue;
				BlackWhitekListContact local_contact = new BlackWhitekListContact();
				local_contact.dir_id = contact_cursor.getLong(contact_cursor.getColumnIndex(Phone.CONTACT_ID));
				local_contact.name = contact_cursor.getString(contact_cursor.getColumnIndex(Phone.DISPLAY_NAME));
				local_contact.status = 1;
				local_contact.from_database = false;  // as read from directory.
				local_contact.type= type;
				// Fetch the phone number/s for the current contact
				Cursor pCur = context.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
								+ local_contact.dir_id, null, null);
				if (pCur.moveToFirst()) {
					do {
						local_contact.contact_number.add(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)));
					} while (pCur.moveToNext());
					// A contact is added only when its query returned at least one number, so
					// every entry has a first number for the adapters.
					all_contact_list.add(local_contact);
				}
				pCur.close();
			} while (contact_cursor.moveToNext());
		}
		contact_cursor.close();
		is_contact_load = true;
	}
	/**
	 * Returns a new list holding the same contact objects rather than copies, so resetting status,
	 * from_database and type here also changes all_contact_list.
	 */
	public ArrayList<BlackWhitekListContact> getContactList (int type) {
		ArrayList<BlackWhitekListContact> local_list = new ArrayList<BlackWhitekListContact>();
		for(int i = 0; i < ContactDirectory.all_contact_list.size(); i ++) {
			BlackWhitekListContact temp = ContactDirectory.all_contact_list.get(i);
			temp.status = 1;
			temp.from_database = false;
			temp.type = -1;
			local_list.add(temp);
		}
		return local_list;
	}
}
