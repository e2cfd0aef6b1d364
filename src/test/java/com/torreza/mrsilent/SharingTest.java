/*
 * Drives the dashboard's Google and Facebook buttons and the Facebook like row through the
 * Facebook SDK's static active Session. DashBoard.isLoginPressed is a static flag, and like state
 * lives in the "mr.silent_fb_preference" preferences (like_count, is_liked). The like flow runs
 * FBLikeActivity from the dashboard's intent and hands its result back by hand, because
 * Robolectric does not deliver results between separately built activities.
 */
package com.torreza.mrsilent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.torreza.facebook_like.FBLikeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 17: the dashboard's Google and Facebook buttons and the Facebook like row.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	/**
	 * Both share paths carry this link: inside the Google share text and as the Facebook sharer's
	 * u parameter.
	 */
	static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.torreza.mrsilent";

	/** The Facebook session and the login flag are static: each test starts signed out. */
	@Before
	@After
	public void signOut() {
		Session.setActiveSession(null);
		DashBoard.isLoginPressed = false;
	}

	@Test
	public void googleSharesTheStoreLinkAndFacebookLogsInThenShares() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		dashBoard.findViewById(R.id.google).performClick();
		Intent chooser = shadowOf(dashBoard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));

		// no one can sign in here: the login is asked for and fails, nothing is shared
		dashBoard.findViewById(R.id.facebook).performClick();
		// The click must set the flag and leave a session that failed to log in, with nothing
		// started.
		assertTrue(DashBoard.isLoginPressed);
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
		assertNull(shadowOf(dashBoard).getNextStartedActivity());

		// openedForTest supplies an already opened session, so the next click shares instead of
		// logging in.
		Session.setActiveSession(Session.openedForTest(dashBoard));
		dashBoard.findViewById(R.id.facebook).performClick();
		Intent share = shadowOf(dashBoard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertTrue(share.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
		assertEquals(STORE_LINK, share.getData().getQueryParameter("u"));
	}

	@Test
	public void facebookOfflineOnlyToasts() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		ConnectivityManager connectivity = (ConnectivityManager) dashBoard.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		dashBoard.findViewById(R.id.facebook).performClick();
		assertEquals(dashBoard.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
		assertFalse(DashBoard.isLoginPressed);
		// A session is still created even though no login is asked for.
		assertEquals(SessionState.CREATED, Session.getActiveSession().getState());
	}

	@Test
	public void signedInDashboardShowsTheStoredLikeCount() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The count is stored before launch so the signed-in dashboard reads it while setting up.
		app.getSharedPreferences("mr.silent_fb_preference", 0).edit().putInt("like_count", 42).commit();
		Session.setActiveSession(Session.openedForTest(app));
		DashBoard dashBoard = AppRun.launch();
		assertEquals("42", ((TextView) dashBoard.findViewById(R.id.like_count)).getText().toString());
	}

	int thumb(DashBoard dashBoard) {
		// The resource id of the thumb image tells thumb_up from thumb_down.
		return shadowOf(((ImageView) dashBoard.findViewById(R.id.fb_like)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void likeTurnsTheThumbAndSurvivesReopeningTheDashboard() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		assertEquals(R.drawable.thumb_up, thumb(dashBoard));
		dashBoard.findViewById(R.id.like_page).performClick();
		Intent open = shadowOf(dashBoard).getNextStartedActivity();
		// The "like" extra is false while nothing is liked yet; the default true makes a missing
		// extra fail.
		assertFalse(open.getBooleanExtra("like", true));
		FBLikeActivity like = Robolectric.buildActivity(FBLikeActivity.class, open).setup().get();
		like.findViewById(R.id.like_button).performClick();
		assertTrue(like.isFinishing());
		// receiveResult calls the dashboard's onActivityResult with the like screen's result,
		// which turns the thumb.
		shadowOf(dashBoard).receiveResult(open, shadowOf(like).getResultCode(), shadowOf(like).getResultIntent());
		assertEquals(R.drawable.thumb_down, thumb(dashBoard));

		// A fresh launch must rebuild the liked state from the preferences, so it shows thumb_down
		// and asks to unlike.
		DashBoard reopened = AppRun.launch();
		assertEquals(R.drawable.thumb_down, thumb(reopened));
		reopened.findViewById(R.id.like_page).performClick();
		open = shadowOf(reopened).getNextStartedActivity();
		assertTrue(open.getBooleanExtra("like", false));
		like = Robolectric.buildActivity(FBLikeActivity.class, open).setup().get();
		like.findViewById(R.id.like_button).performClick();
		shadowOf(reopened).receiveResult(open, shadowOf(like).getResultCode(), shadowOf(like).getResultIntent());
		assertEquals(R.drawable.thumb_up, thumb(reopened));
		// Unliking must also store is_liked as false; the default true makes a missing key fail.
		assertFalse(reopened.getSharedPreferences("mr.silent_fb_preference", 0).getBoolean("is_liked", true));
	}
}
