/*
 * Drives the whitelist and blacklist screen and the dashboard's contact list under Robolectric,
 * against a phone book filled through PhoneProvider. openContacts builds the starting point that
 * each test shares. The tap, tapRow and type helpers act on a view and then let the app settle, so
 * the assertions that follow see the views the action changed. stored counts what DbAdapter holds
 * for a list type, so the tests check that ticks reach storage and not only the screen.
 */
package com.torreza.mrsilent;

import static com.torreza.mrsilent.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torreza.resource.BlackWhitekListContact;
import com.torreza.resource.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Job 10: the whitelist and blacklist screen, its search and typed numbers, and the dashboard's
 * contact list, on a phone with three contacts, one of them with two numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContactsTest {
	/**
	 * The first number is written with a dash and the others are not, which the last search test
	 * depends on. BOB and BOB_2 are given to one contact, so that contact carries two numbers.
	 */
	static final String ALICE = "555-0101", BOB = "5550102", BOB_2 = "5550103", CAROL = "5550104";

	/** Puts the three contacts in the phone, launches the app and taps the empty contact tile. */
	static DashBoard openContacts() throws Exception {
		// The providers must be registered before addContact, because addContact inserts through
		// the content resolver into them.
		PhoneProvider.install();
		PhoneProvider.addContact("Alice Brown", ALICE);
		PhoneProvider.addContact("Bob Smith", BOB, BOB_2);
		PhoneProvider.addContact("Carol White", CAROL);
		DashBoard dashBoard = AppRun.launch();
		tap(dashBoard, R.id.contact_container);
		return dashBoard;
	}

	/** Opens the contact screen, ticks Alice on the whitelist and Bob on the blacklist. */
	static DashBoard aliceWhiteBobBlack() throws Exception {
		DashBoard dashBoard = openContacts();
		tapRow(dashBoard, "Alice Brown");
		// The list switch comes between the two ticks, so the second tick lands on the blacklist
		// and not the whitelist.
		tap(dashBoard, R.id.blacklist);
		tapRow(dashBoard, "Bob Smith");
		return dashBoard;
	}

	static void tap(DashBoard dashBoard, int id) throws Exception {
		dashBoard.findViewById(id).performClick();
		// Settling after the click lets the screen change it started finish before the caller
		// looks up views or asserts.
		AppRun.settle(300);
	}

	static View row(DashBoard dashBoard, String name) {
		return AppRun.row((ViewGroup) dashBoard.findViewById(R.id.contact_list), name);
	}

	static void tapRow(DashBoard dashBoard, String name) throws Exception {
		// The click goes to the row's inner_layout child, because that view's listener is the one
		// that ticks or unticks the contact.
		row(dashBoard, name).findViewById(R.id.inner_layout).performClick();
		AppRun.settle(100);
	}

	static void type(DashBoard dashBoard, String text) throws Exception {
		((TextView) dashBoard.findViewById(R.id.search)).setText(text);
		AppRun.settle(300);
	}

	static int stored(int type) {
		// Reads through the dashboard's static dbAdapter, so the count reflects what is stored,
		// whatever the visible list shows.
		return DashBoard.dbAdapter.getContactList(type).size();
	}

	@Test
	public void listsTickedOnTheScreenShowOnDashboardWithDelete() throws Exception {
		DashBoard dashBoard = aliceWhiteBobBlack();
		ListView list = (ListView) dashBoard.findViewById(R.id.contact_list);
		// Ticking a row adds the contact to a list without dropping it from the screen, so all
		// three rows remain.
		assertEquals(3, list.getCount());
		// Position 1 is the two-number contact, and both numbers sit in one list item, in the
		// order they were added.
		assertEquals(Arrays.asList(BOB, BOB_2), ((BlackWhitekListContact) list.getItemAtPosition(1)).contact_number);

		tap(dashBoard, R.id.back_arrow);
		AppRun.settle(500);
		// The contact tile counts every stored contact across both lists: one whitelisted and one
		// blacklisted gives 2.
		assertEquals("2", text(dashBoard, R.id.contact_count));
		ExpandableListView shown = (ExpandableListView) dashBoard.findViewById(R.id.contact_expandlist_view);
		// DashboardTest.text joins every TextView under the list with '|', so the string describes
		// the whole visible tree. Only the first group shows its row, with Delete, the name and
		// the bracketed numbers.
		assertEquals("Whitelist (1)|Delete|Alice Brown|[" + ALICE + "]|Blacklist (1)|", DashboardTest.text(shown));

		// Index 1 is the view that follows the first group header, the row that carries its Delete
		// button.
		shown.getChildAt(1).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		AppRun.settle(100);
		assertEquals("1", text(dashBoard, R.id.contact_count));
		// With the whitelist emptied, the blacklist group comes first and shows its row with both
		// numbers in one bracket.
		assertEquals("Blacklist (1)|Delete|Bob Smith|[" + BOB + ", " + BOB_2 + "]|", DashboardTest.text(shown));
	}

	@Test
	public void selectAllThenMovingBetweenListsAndDeselectAll() throws Exception {
		DashBoard dashBoard = openContacts();
		tap(dashBoard, R.id.select_all_contact);
		// Select all on the whitelist stores every contact, three here, and relabels the button as
		// deselect all.
		assertEquals(3, stored(DbAdapter.WHITE_LIST));
		assertEquals(dashBoard.getString(R.string.deselect_all), text(dashBoard, R.id.select_all_contact));

		tap(dashBoard, R.id.blacklist);
		// Seen from the blacklist, a whitelisted contact stays in the list and is marked with the
		// whitelisted label.
		assertEquals(dashBoard.getString(R.string.whitelisted), ((TextView) row(dashBoard, "Alice Brown").findViewById(R.id.type)).getText());
		tapRow(dashBoard, "Alice Brown");
		// Ticking it on the blacklist moves it, so the whitelist drops from 3 to 2 and the
		// blacklist rises to 1; a contact is never in both lists.
		assertEquals(2, stored(DbAdapter.WHITE_LIST));
		assertEquals(1, stored(DbAdapter.BLACK_LIST));

		tapRow(dashBoard, "Alice Brown");
		// A second tick on the same row unticks it and empties the blacklist again.
		assertEquals(0, stored(DbAdapter.BLACK_LIST));

		tap(dashBoard, R.id.select_all_contact);
		// Select all on the blacklist takes all three contacts, including those still whitelisted,
		// and leaves the whitelist empty.
		assertEquals(0, stored(DbAdapter.WHITE_LIST));
		assertEquals(3, stored(DbAdapter.BLACK_LIST));
		tap(dashBoard, R.id.select_all_contact);
		// The button now acts as deselect all: it clears the blacklist and restores the select all
		// label.
		assertEquals(0, stored(DbAdapter.BLACK_LIST));
		assertEquals(dashBoard.getString(R.string.select_all), text(dashBoard, R.id.select_all_contact));
	}

	@Test
	public void searchFiltersAndTypedNumberIsAddedOnce() throws Exception {
		DashBoard dashBoard = openContacts();
		ListView list = (ListView) dashBoard.findViewById(R.id.contact_list);
		// The search ignores case: "BOB" finds the single contact whose name holds "Bob".
		type(dashBoard, "BOB");
		assertEquals(1, list.getCount());
		assertNotNull(row(dashBoard, "Bob Smith"));
		// The search also matches numbers, including a contact's second number.
		type(dashBoard, BOB_2);
		assertEquals(1, list.getCount());
		// Clearing the box brings back all three rows.
		type(dashBoard, "");
		assertEquals(3, list.getCount());

		type(dashBoard, "5559999");
		// A number no contact has leaves the list empty; the add button then stores the typed text
		// as a new entry.
		assertEquals(0, list.getCount());
		tap(dashBoard, R.id.add);
		assertEquals(dashBoard.getString(R.string.toast_contact_added), ShadowToast.getTextOfLatestToast());
		// The added number shows as a fourth row next to the three phone contacts.
		assertEquals(4, list.getCount());
		// Nothing was ticked before this point, so the new entry is the only one on the whitelist
		// and sits at index 0.
		BlackWhitekListContact added = DashBoard.dbAdapter.getContactList(DbAdapter.WHITE_LIST).get(0);
		// A typed number that matches no contact gets the unknown string as its name.
		assertEquals(dashBoard.getString(R.string.unknown), added.name);
		assertEquals(Arrays.asList("5559999"), added.contact_number);

		// Alice is stored as 555-0101: typed without the dash the search finds nobody, the add finds her
		tapRow(dashBoard, "Alice Brown");
		type(dashBoard, "5550101");
		assertEquals(0, list.getCount());
		tap(dashBoard, R.id.add);
		assertEquals(dashBoard.getString(R.string.toast_contact_exist_validation), ShadowToast.getTextOfLatestToast());
		// The whitelist keeps its two entries, the typed number and the ticked contact; the second
		// add is refused with the "already exists" toast.
		assertEquals(2, stored(DbAdapter.WHITE_LIST));
	}
}
