/*
 * Builds the settings screen and saves it back to the settings table. onCreateView opens a
 * DbAdapter, loads the stored location-service, notification, duration and silent-mode values into
 * the views, and wires listeners that show one help hint at a time. The two switches write their
 * flag as soon as they change, and the location switch also cancels and re-adds the LocationHelper
 * alarm. The mute/vibrate choice is held only in is_mute, and the duration only in its EditText,
 * until onStop writes both. The adapter stays open through onStop and is closed in onDestroyView.
 */
package com.torreza.mrsilent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.locationAlarm.LocationHelper;
import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Global;
import com.torreza.resource.Settings;
import com.torreza.resource.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

public class SettingFragments extends Fragment {
	/**
	 * Raw SILENT_MODE value read from the settings table; it is used only to pick which radio
	 * button starts selected.
	 */
	String silent_mode;
	Button mute, vibrate;
	DbAdapter dbAdapter;
	/**
	 * Current radio choice. When onStop saves it, true becomes Global.MUTE and false becomes
	 * Global.VIBRATE.
	 */
	boolean is_mute;
	/**
	 * Integer parsed from tduration in onStop and stored back as its decimal string.
	 */
	int duration;
	EditText tduration;
	ImageView back, reset_setting, save;
	View rootView;
	SwitchButton location_toggel, notification_service;
	
	TextView duration_help;
	TextView silent_mode_help;
	TextView location_mode_help;
	TextView notification_tag;
	LinearLayout main;
	ImageView help_duration;
	ImageView help_silent;
	ImageView help_location;
	ImageView help_notificaiton_service;
	ImageView menu;
	RelativeLayout take_widget_tour;
	TextView take_tour_body,take_tour_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DashBoard.back_from = -1;
		rootView = inflater.inflate(R.layout.activity_setting, container, false);
		dbAdapter = new DbAdapter(DashBoard.context);
		// Opened here and closed in onDestroyView, so every listener and onStop can use it while
		// the view exists.
		dbAdapter.open();

		duration_help = (TextView)rootView.findViewById(R.id.duration_hint);
		silent_mode_help = (TextView)rootView.findViewById(R.id.silent_mode_hint);
		location_mode_help = (TextView)rootView.findViewById(R.id.silent_location_mode);
		help_location = (ImageView)rootView.findViewById(R.id.help_location_service);
		notification_tag = (TextView)rootView.findViewById(R.id.silent_notification_mode);
		help_notificaiton_service = (ImageView)rootView.findViewById(R.id.help_notification_service);
		main = (LinearLayout)rootView.findViewById(R.id.main);
		back = (ImageView) rootView.findViewById(R.id.back_arrow);
		take_widget_tour=(RelativeLayout) rootView.findViewById(R.id.widget_tour);
		take_tour_title=(TextView) rootView.findViewById(R.id.take_widget_tour);
		take_tour_body=(TextView) rootView.findViewById(R.id.how_to_use_widget);
		
		take_widget_tour.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Starts WidgetTour through the shared DashBoard.context, then also fires any
				// click handling on the tour title and body views.
				Intent i =new Intent(DashBoard.context,WidgetTour.class);
				DashBoard.context.startActivity(i);
				take_tour_title.performClick();
				take_tour_body.performClick();
			}
		});
		
		
		// Any touch on the main layout hides all four hints. It returns false so the touch is not
		// consumed. help_silent and help_duration are assigned later in this method; that works
		// because the listener only runs after onCreateView has returned.
		main.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				help_silent.setImageResource(R.drawable.help_icon);
				help_duration.setImageResource(R.drawable.help_icon);
				duration_help.setVisibility(View.GONE);
				silent_mode_help.setVisibility(View.GONE);
				location_mode_help.setVisibility(View.GONE);
				notification_tag.setVisibility(View.GONE);
				return false;
			}
		});
		
		tduration = (EditText) rootView.findViewById(R.id.eduration);
		// Must come after the inflate call, because setFont looks up every view through rootView.
		setFont();
		mute = (Button) rootView.findViewById(R.id.mute);
		vibrate = (Button) rootView.findViewById(R.id.vibrate);
		save = (ImageView) rootView.findViewById(R.id.save);
		location_toggel = (SwitchButton) rootView.findViewById(R.id.status_toggle);
		notification_service = (SwitchButton) rootView.findViewById(R.id.status_toggle_notification);
		// Both initial switch states are set before any OnCheckedChangeListener is registered, so
		// loading them does not write to the database or touch the alarm.
		if(dbAdapter.fetchSetting(Global.IS_LOCATION_SERVICE_ENABLE, Global.LOCATION_SETTING).equals(Global.ENABLE))
			location_toggel.setChecked(true);
		else
			location_toggel.setChecked(false);
		
		if(dbAdapter.fetchSetting(Global.IS_NOTIFICATION_ENABLE, Global.LOCATION_SETTING).equals(Global.ENABLE))
			notification_service.setChecked(true);
		else
			notification_service.setChecked(false);
		
		reset_setting = (ImageView)rootView.findViewById(R.id.reset_setting);
		//Setting On toggle button mode
		location_toggel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// if checked do on actions
				if(isChecked) {
					// The GPS prompt does not block anything: the flag is stored as ENABLE and the
					// alarm is rescheduled whether or not GPS is on.
					if(!Util.isGPSEnabled(DashBoard.context)) {
						Util.promptGPSdisabled(DashBoard.context, true);
					}
					dbAdapter.updateSetting(new Settings(Global.IS_LOCATION_SERVICE_ENABLE, Global.ENABLE, Global.LOCATION_SETTING));
					LocationHelper helper = new LocationHelper(DashBoard.context);
					// This is the same cancel-then-add sequence that onStop uses to reschedule the
					// location alarm.
					helper.cancelAlarm();
					helper.addAlarm();
				// else do off actions
				} else {
					if(Util.isGPSEnabled(DashBoard.context)) {
						Util.promptGPSdisabled(DashBoard.context, false);
					}
					// Turning the switch off only cancels the alarm and stores DISABLE; no alarm
					// is added back.
					LocationHelper helper = new LocationHelper(DashBoard.context);
					helper.cancelAlarm();
					dbAdapter.updateSetting(new Settings(Global.IS_LOCATION_SERVICE_ENABLE, Global.DISABLE, Global.LOCATION_SETTING));
				}
			}
		});
		
		notification_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// if checked do on actions
				if(isChecked) {
					// Unlike the location switch, this one only stores the flag; nothing is
					// rescheduled.
					dbAdapter.updateSetting(new Settings(Global.IS_NOTIFICATION_ENABLE, Global.ENABLE, Global.LOCATION_SETTING));
				// else do off actions
				} else {
					dbAdapter.updateSetting(new Settings(Global.IS_NOTIFICATION_ENABLE, Global.DISABLE, Global.LOCATION_SETTING));
				}
			}
		});
		
		reset_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This only navigates back. The values shown on screen are saved by onStop as the
				// fragment stops.
				DashBoard.activity.onBackPressed();
			}
		});
		
		help_duration = (ImageView)rootView.findViewById(R.id.help_duration);
		help_duration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each help icon shows its own hint and hides the other three, so after a tap
				// exactly one hint is visible.
				help_duration.setImageResource(R.drawable.help_icon);
				duration_help.setVisibility(View.VISIBLE);
				silent_mode_help.setVisibility(View.GONE);
				location_mode_help.setVisibility(View.GONE);
				notification_tag.setVisibility(View.GONE);
			}
		});

		help_silent = (ImageView)rootView.findViewById(R.id.help_silent_mode);
		help_silent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				help_silent.setImageResource(R.drawable.help_icon);
				duration_help.setVisibility(View.GONE);
				silent_mode_help.setVisibility(View.VISIBLE);
				location_mode_help.setVisibility(View.GONE);
				notification_tag.setVisibility(View.GONE);
			}
		});

		help_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				help_location.setImageResource(R.drawable.help_icon);
				duration_help.setVisibility(View.GONE);
				silent_mode_help.setVisibility(View.GONE);
				location_mode_help.setVisibility(View.VISIBLE);
				notification_tag.setVisibility(View.GONE);
			}
		});

		help_notificaiton_service.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				help_notificaiton_service.setImageResource(R.drawable.help_icon);
				notification_tag.setVisibility(View.VISIBLE);
				duration_help.setVisibility(View.GONE);
				silent_mode_help.setVisibility(View.GONE);
				location_mode_help.setVisibility(View.GONE);
			}
		});
		// ButtonHighlighter takes the touch events for visual feedback, while the click listener
		// does the navigation; both sit on the same view.
		back.setOnTouchListener(new ButtonHighlighter(back, DashBoard.context, "#F97851"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DashBoard.activity.onBackPressed(); 
			}
		});

		silent_mode = dbAdapter.fetchSetting(Global.SILENT_MODE, Global.LOCATION_SETTING);

		mute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ringer is switched to silent only when it is currently on vibrate; a phone
				// in normal ring mode is left as it is. The choice itself is stored through
				// is_mute in onStop.
				AudioManager audioManager = (AudioManager) DashBoard.context.getSystemService(Context.AUDIO_SERVICE);
				if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				is_mute = true;
				mute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			}
		});

		vibrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioManager audioManager = (AudioManager) DashBoard.context.getSystemService(Context.AUDIO_SERVICE);
				// Mirror of the mute handler: vibrate is set only from silent, and normal ring
				// mode is untouched.
				if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
					audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				is_mute = false;
				mute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
				vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			}
		});

		// The stored duration string is shown unchanged; onStop parses it back.
		tduration.setText(dbAdapter.fetchSetting(Global.DURATION, Global.LOCATION_SETTING));

		// Any stored value other than Global.MUTE selects vibrate, so VIBRATE and any unexpected
		// value both land in the else branch.
		if(silent_mode.equals(Global.MUTE))
		{
			is_mute = true;
			mute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
		}
		else
		{
			is_mute = false;
			mute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			vibrate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
		}
		
		reset_setting.setOnTouchListener(new ButtonHighlighter(reset_setting, DashBoard.context, "#C14D28"));
		help_duration.setOnTouchListener(new ButtonHighlighter(help_duration, DashBoard.context, "#C14D28"));
		help_location.setOnTouchListener(new ButtonHighlighter(help_location, DashBoard.context, "#C14D28"));
		help_silent.setOnTouchListener(new ButtonHighlighter(help_silent, DashBoard.context, "#C14D28"));
		return rootView;
	}

	/**
	 * Shows a one-button dialog with R.string.hint as the title and the given string resource as
	 * the message; OK just cancels it.
	 */
	private void showAlert(int string_id) {
		AlertDialog.Builder alert = new AlertDialog.Builder(DashBoard.context);
		alert.setTitle(getResources().getString(R.string.hint));
		alert.setMessage(getResources().getString(string_id));
		alert.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		alert.show();
	}
	/**
	 * Saves the screen state when the fragment stops. An empty duration field skips the whole
	 * block, so neither the duration nor the mute/vibrate choice is written. Example: the field
	 * holds "45" and is_mute is true, so DURATION "45" and SILENT_MODE MUTE are stored. If the
	 * location service is enabled, the alarm is then cancelled and re-added after the new values
	 * are in the table.
	 */
	@Override
	public void onStop() {
		super.onStop();
		String silentmode;
		if(is_mute)
			silentmode = Global.MUTE;
		else
			silentmode = Global.VIBRATE;
		if(!tduration.getText().toString().equals("")) {
			duration = Integer.parseInt(tduration.getText().toString());
			// Passing the text through parseInt and String.valueOf normalises it, so "045" is
			// stored as "45".
			dbAdapter.updateSetting(new Settings(Global.DURATION, String.valueOf(duration), Global.LOCATION_SETTING));
			dbAdapter.updateSetting(new Settings(Global.SILENT_MODE, silentmode, Global.LOCATION_SETTING));
			// The flag is re-read from the database, which already holds any change the location
			// switch wrote.
			if(dbAdapter.fetchSetting(Global.IS_LOCATION_SERVICE_ENABLE, Global.LOCATION_SETTING).equals(Global.ENABLE)) {
				LocationHelper helper = new LocationHelper(DashBoard.context);
				helper.cancelAlarm();
				helper.addAlarm();
			}
		}

	}

	/**
	 * Runs after onStop, so the adapter is still open while onStop saves.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dbAdapter.close();
	}

	/**
	 * Applies the Util.getTypeFace result to each text view in the layout by id, so rootView must
	 * already be inflated. mute and vibrate are looked up as TextView, which works because Button
	 * extends TextView.
	 */
	public void setFont() {
		TextView view = (TextView) rootView.findViewById(R.id.add_location);
		view.setTypeface(Util.getTypeFace(DashBoard.context));

		view = (TextView) rootView.findViewById(R.id.text);
		view.setTypeface(Util.getTypeFace(DashBoard.context));

		view = (TextView) rootView.findViewById(R.id.number);
		view.setTypeface(Util.getTypeFace(DashBoard.context));

		view = (TextView) rootView.findViewById(R.id.mute);
		view.setTypeface(Util.getTypeFace(DashBoard.context));

		view = (TextView) rootView.findViewById(R.id.vibrate);
		view.setTypeface(Util.getTypeFace(DashBoard.context));

		view = (TextView) rootView.findViewById(R.id.duration_hint);
		view.setTypeface(Util.getTypeFace(DashBoard.context));

		view = (TextView) rootView.findViewById(R.id.silent_mode_hint);
		view.setTypeface(Util.getTypeFace(DashBoard.context));	

		view = (TextView) rootView.findViewById(R.id.select_location);
		view.setTypeface(Util.getTypeFace(DashBoard.context));

		view = (TextView) rootView.findViewById(R.id.silent_location_mode);
		view.setTypeface(Util.getTypeFace(DashBoard.context));	

		view = (TextView) rootView.findViewById(R.id.sec);
		view.setTypeface(Util.getTypeFace(DashBoard.context));

		EditText duration_field = (EditText) rootView.findViewById(R.id.eduration);
		duration_field.setTypeface(Util.getTypeFace(DashBoard.context));

		view = (TextView) rootView.findViewById(R.id.select_notification);
		view.setTypeface(Util.getTypeFace(DashBoard.context));

		view = (TextView) rootView.findViewById(R.id.silent_notification_mode);
		view.setTypeface(Util.getTypeFace(DashBoard.context));

		view=(TextView) rootView.findViewById(R.id.take_widget_tour);
		view.setTypeface(Util.getTypeFace(DashBoard.context));
		
		view=(TextView) rootView.findViewById(R.id.how_to_use_widget);
		view.setTypeface(Util.getTypeFace(DashBoard.context));
	}
	/**
	 * Reports a screen view to Google Analytics, named after this class, each time the fragment
	 * starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(DashBoard.activity);
		easyTracker.set(Fields.SCREEN_NAME, SettingFragments.class.getSimpleName());
		easyTracker.send(MapBuilder.createAppView().build());
	}
}
