/*
 * Drives the settings, widget tour and about screens, each reached through the dashboard's drawer.
 * Each screen is read from the fragment held in the static DashBoard.fragment. Stored settings are
 * proven by leaving the settings with Back and opening them again. Place watching is checked
 * through AppRun.alarms(), a map from alarm name to trigger time in milliseconds.
 */
package com.torreza.mrsilent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (stored and read back), the widget tour they open, and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Key of the place-watching alarm in AppRun.alarms(); the key is gone once place watching
	 * stops.
	 */
	static final String PLACE_WATCHING = "com.torreza.locationalarm";

	/**
	 * The drawer tap swaps the fragment, so its view must be read again after each opening.
	 */
	static View openSettings(DashBoard dashBoard) throws Exception {
		AppRun.tapDrawer(dashBoard, R.id.setting_text);
		return DashBoard.fragment.getView();
	}

	/**
	 * Index 0 is the left compound drawable; its resource id tells radio_btn_active from
	 * radio_btn.
	 */
	static int radio(View screen, int id) {
		return shadowOf(((TextView) screen.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void settingsAreStoredAndReadBackOnReopening() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		LocationManager gps = (LocationManager) dashBoard.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, turning the location service on must raise the GPS prompt.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		View screen = openSettings(dashBoard);
		assertFalse(((SwitchButton) screen.findViewById(R.id.status_toggle)).isChecked());
		// location service on while GPS is off: the GPS prompt
		screen.findViewById(R.id.status_toggle).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		screen.findViewById(R.id.status_toggle_notification).performClick();
		((EditText) screen.findViewById(R.id.eduration)).setText("45");
		screen.findViewById(R.id.mute).performClick();
		// Leaving with Back is what the reopened screen below is checked against, so the values
		// must survive it.
		dashBoard.onBackPressed();
		AppRun.settle(300);

		// place watching checks every 45 seconds
		long next = AppRun.alarms().get(PLACE_WATCHING) - System.currentTimeMillis();
		// 45 entered gives at most 45,000 ms; the lower bound of 40,000 leaves room for the time
		// spent settling and checking.
		assertTrue(next > 40000 && next <= 45000);

		screen = openSettings(dashBoard);
		assertTrue(((SwitchButton) screen.findViewById(R.id.status_toggle)).isChecked());
		assertFalse(((SwitchButton) screen.findViewById(R.id.status_toggle_notification)).isChecked());
		assertEquals("45", ((EditText) screen.findViewById(R.id.eduration)).getText().toString());
		assertEquals(R.drawable.radio_btn_active, radio(screen, R.id.mute));
		assertEquals(R.drawable.radio_btn, radio(screen, R.id.vibrate));

		// off while GPS is on: offers to turn GPS off too, and place watching stops
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The switch is on at this point, so this click turns it off while GPS is on.
		screen.findViewById(R.id.status_toggle).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(AppRun.alarms().containsKey(PLACE_WATCHING));
	}

	/**
	 * Throws ClassCastException if the background is not a plain color.
	 */
	static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void widgetTourShowsFourPagesOfTwoKinds() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		openSettings(dashBoard).findViewById(R.id.widget_tour).performClick();
		// The tour is built from the intent the settings click started, so its extras reach the
		// activity.
		WidgetTour tour = Robolectric.buildActivity(WidgetTour.class, shadowOf(dashBoard).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) tour.findViewById(R.id.widget_tour);
		assertEquals(4, pager.getAdapter().getCount());
		ViewGroup first = (ViewGroup) tour.findViewById(R.id.line1), last = (ViewGroup) tour.findViewById(R.id.line4);
		// Clicking the fourth indicator row jumps to page 3 (pages count from 0) and marks that
		// row with the active color.
		last.performClick();
		AppRun.settle(500);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(DashboardTest.text(pager).contains(tour.getString(R.string.widget_tour_type1_step4)));
		assertEquals(0xFFC14D28, color(last.getChildAt(0)));

		// Switching to the second kind resets to page 0 and moves the active color back to the
		// first row.
		tour.findViewById(R.id.type2).performClick();
		AppRun.settle(300);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(DashboardTest.text(pager).contains(tour.getString(R.string.widget_tour_type2_step1)));
		assertEquals(0xFFC14D28, color(first.getChildAt(0)));
		assertEquals(0x55FFFFFF, color(last.getChildAt(0)));
	}

	@Test
	public void aboutShowsVersionStoreLinkAndSendsFeedback() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.about_us_text);
		View screen = DashBoard.fragment.getView();
		assertEquals("V1.0", ((TextView) screen.findViewById(R.id.verson)).getText().toString());
		// No URL spans means url2 shows its text without links.
		assertEquals(0, ((TextView) screen.findViewById(R.id.url2)).getUrls().length);
		screen.findViewById(R.id.app_page).performClick();
		assertEquals("market://details?id=com.torreza.mrsilent", shadowOf(dashBoard).getNextStartedActivity().getDataString());

		screen.findViewById(R.id.feedback).performClick();
		Dialog feedback = ShadowDialog.getLatestDialog();
		// Settling lets the dialog lay out before the stars' width is read.
		AppRun.settle(100);
		// all five stars are shown whole on the narrow screen
		View stars = feedback.findViewById(R.id.rates);
		int shown = stars.getWidth();
		// An unconstrained measure gives the width the stars need; an equal laid-out width means
		// none are clipped.
		stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(stars.getMeasuredWidth(), shown);
		((EditText) feedback.findViewById(R.id.name)).setText("Ann");
		feedback.findViewById(R.id.ok).performClick();
		// A blank comment only toasts: no activity is started and the dialog stays up.
		assertEquals(dashBoard.getString(R.string.toast_name_comment_blank), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(dashBoard).getNextStartedActivity());

		((EditText) feedback.findViewById(R.id.comment)).setText("Works well");
		feedback.findViewById(R.id.ok).performClick();
		// The mail intent sits inside a chooser, so it is read from EXTRA_INTENT.
		Intent mail = shadowOf(dashBoard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Works well"));
		assertFalse(feedback.isShowing());
	}
}
