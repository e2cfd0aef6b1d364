/*
 * Tests how incoming calls change the ringer. It sends PHONE_STATE_CHANGED broadcasts to the
 * manifest's receiver after ContactsTest.aliceWhiteBobBlack has ticked one whitelisted and one
 * blacklisted contact. Each call is a RINGING broadcast, sometimes followed by OFFHOOK, and ends
 * with IDLE. The assertions read the shared ringer mode and ring volume during the call and after
 * it. Each test runs on a screen configuration 1000dp high.
 */
package com.torreza.mrsilent;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 11: calls reaching MyCallResiver through the manifest while Alice is on the whitelist and
 * Bob on the blacklist (ticked on the contact screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CallsTest {
	static AudioManager audio() {
		return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
	}

	/** The phone's PHONE_STATE broadcast for a call in the given state. */
	static void call(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// sendBroadcast only queues the intent, so the looper is idled to run the receiver before
		// any assertion.
		AppRun.idle();
	}

	@Test
	public void blacklistedCallVibratesWhitelistedRingsAtFullVolume() throws Exception {
		ContactsTest.aliceWhiteBobBlack();
		AudioManager audio = audio();
		// Ring volume starts at 2 so that its return after a whitelisted call can be checked.
		audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
		// A ringing call from BOB_2, a number of the blacklisted contact, turns the ringer to
		// vibrate.
		call(TelephonyManager.EXTRA_STATE_RINGING, ContactsTest.BOB_2);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		call(TelephonyManager.EXTRA_STATE_IDLE, ContactsTest.BOB_2);
		// IDLE brings back the mode held before the call.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// A whitelisted call lifts silent to normal and raises the ring volume to the maximum the
		// stream allows.
		call(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
		call(TelephonyManager.EXTRA_STATE_IDLE, "5550101");
		// When the call ends, both silent mode and volume 2 come back.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void aCallWaitingDuringAWhitelistedCallLeavesTheRingerAsBefore() throws Exception {
		ContactsTest.aliceWhiteBobBlack();
		AudioManager audio = audio();
		audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		call(TelephonyManager.EXTRA_STATE_RINGING, ContactsTest.ALICE);
		call(TelephonyManager.EXTRA_STATE_OFFHOOK, ContactsTest.ALICE);
		// Carol calls while the user talks to Alice; she is left waiting and both calls end
		call(TelephonyManager.EXTRA_STATE_RINGING, ContactsTest.CAROL);
		// The second OFFHOOK and the IDLE carry no number. The ringer must still end as it was
		// before the first call, in silent mode with volume 2.
		call(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		call(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void unknownCallerAndLaterOutgoingCallLeaveTheRinger() throws Exception {
		ContactsTest.aliceWhiteBobBlack();
		AudioManager audio = audio();
		// A caller on neither list leaves the ringer untouched.
		call(TelephonyManager.EXTRA_STATE_RINGING, ContactsTest.CAROL);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		call(TelephonyManager.EXTRA_STATE_IDLE, ContactsTest.CAROL);

		call(TelephonyManager.EXTRA_STATE_RINGING, ContactsTest.BOB);
		call(TelephonyManager.EXTRA_STATE_IDLE, ContactsTest.BOB);
		// the user then silences the phone and makes a call
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// An outgoing call has OFFHOOK without RINGING. The earlier blacklisted call must not make
		// it restore an old ringer mode over the user's silent one.
		call(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		call(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void blacklistedCallFollowsMuteSettingAndAppSwitch() throws Exception {
		DashBoard dashBoard = ContactsTest.aliceWhiteBobBlack();
		AudioManager audio = audio();
		AppRun.tapDrawer(dashBoard, R.id.setting_text);
		// Mute on the settings screen makes blacklisted calls silence the phone instead of
		// vibrating it.
		ContactsTest.tap(dashBoard, R.id.mute);
		dashBoard.onBackPressed();
		AppRun.settle(500);
		call(TelephonyManager.EXTRA_STATE_RINGING, ContactsTest.BOB);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		call(TelephonyManager.EXTRA_STATE_IDLE, ContactsTest.BOB);

		// the user switches the whole app off on the dashboard
		View appSwitch = dashBoard.findViewById(R.id.app_disable_switch);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap on the switch.
		appSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		appSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		AppRun.settle(300);
		call(TelephonyManager.EXTRA_STATE_RINGING, ContactsTest.BOB);
		// With the app off, a blacklisted call leaves the ringer at normal.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
