package com.torreza.mrsilent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.torreza.resource.Contact;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Global;

import java.util.ArrayList;

/**
 * On a call from a listed contact, the ringer is silenced or forced loud depending on that
 * contact's type. It is put back when the call ends.
 */
public class MyCallResiver extends BroadcastReceiver {
	SharedPreferences preference;
	ArrayList<Contact> number_list;
	String phone_number;
	DbAdapter dbAdapter;
	AudioManager audioManager;
	/**
	 * The value -1 means no ringer state is saved (none yet, or already restored), so there is
	 * nothing to restore on IDLE. The saved state is static so it survives between receiver
	 * instances, which are created fresh for each broadcast.
	 */
	static int previous_ringer_status = -1;
	static int previous_ringer_volume = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		preference = context.getSharedPreferences(
				"com.torreza.resource.widget_data", Context.MODE_PRIVATE);
		// Handling is on by default; only the stored value "enable" turns it on.
		if (preference.getString("contact_tag", "enable").equals("enable")) {
			dbAdapter = new DbAdapter(context);
			dbAdapter.open();
			number_list = dbAdapter.getContactNumberList();
			phone_number = intent.getExtras().getString("incoming_number");
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			String extra_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (number_list.size() > 0) {
				if (extra_state!= null && extra_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					// The mode and volume are saved on a ringing call, even one from an unlisted
					// number, unless a call already saved them (a call waiting during another), so
					// IDLE restores what was in force when the first call began.
					if (previous_ringer_status == -1) {
						previous_ringer_status = audioManager.getRingerMode();
						previous_ringer_volume = audioManager
								.getStreamVolume(AudioManager.STREAM_RING);
					}
					for (int i = 0; i < number_list.size(); i++) {
						if (PhoneNumberUtils.compare(phone_number, number_list.get(i).number)) {
							// A black-listed contact's call is silenced; any other type rings at
							// full volume.
							if (dbAdapter.getContactType(number_list.get(i).id) == DbAdapter.BLACK_LIST) {
								String mode=dbAdapter.fetchSetting(Global.SILENT_MODE,Global.LOCATION_SETTING);
								int audio_mode;
								// The stored silent-mode setting picks mute or vibrate; any value
								// other than MUTE gives vibrate.
								if(mode.equals(Global.MUTE)){
									audio_mode = AudioManager.RINGER_MODE_SILENT;
								}else{
									audio_mode = AudioManager.RINGER_MODE_VIBRATE;
								}
								audioManager.setRingerMode(audio_mode);
								dbAdapter.close();
								return;
							} else {
								audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
								int max_volume = audioManager
										.getStreamMaxVolume(AudioManager.STREAM_RING);
								// FLAG_ALLOW_RINGER_MODES lets the volume change itself alter the
								// ringer mode.
								audioManager.setStreamVolume(
										AudioManager.STREAM_RING, max_volume,
										AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_ALLOW_RINGER_MODES);
								dbAdapter.close();
								return;
							}
						}
					}
				} else if (extra_state!= null && extra_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					// nothing to restore if no ringing state was recorded
					if (previous_ringer_status != -1) {
						audioManager.setRingerMode(previous_ringer_status);
						audioManager.setStreamVolume(AudioManager.STREAM_RING, previous_ringer_volume, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_ALLOW_RINGER_MODES);
						previous_ringer_status = -1;
					}

				} else if (extra_state!= null  && extra_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

				}
			}
			dbAdapter.close();
		}
	}
}
