/*
 * Shows a confirmation dialog that switches the whole app on or off. onCreate first finishes the
 * app's other open activities through their static references, then loads the widget preferences
 * and opens the dialog. The dialog text follows the stored application state, and a check row
 * toggles the show_dialog preference. Every way out of the dialog (OK, No, or cancel) finishes the
 * activity and broadcasts an update to every placed instance of the app's widget.
 */
package com.torreza.mrsilent;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.EnableDisableApp;
import com.torreza.resource.Util;

public class DisableaApplication extends Activity {
	SharedPreferences widget,flag_var;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set so the other screens close as this one opens; each finish
		// is wrapped on its own, so a failure in one does not stop the others.
		closeApp();
		setContentView(R.layout.activity_disablea_application);
		// The same file name is backed up by MyBackupAgent.
		widget = getSharedPreferences("com.torreza.resource.widget_data", Context.MODE_PRIVATE);
		openDialogForDisable();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	public void openDialogForDisable() {
		
		final Dialog conform = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		conform.setContentView(R.layout.disable_app_dialog);
		conform.setCancelable(true);
		RelativeLayout main_layout = (RelativeLayout) conform.findViewById(R.id.main_layout);
		main_layout.setBackgroundColor(Color.parseColor("#00ffffff"));
		final TextView check = (TextView) conform.findViewById(R.id.dont_show);
		TextView body1 = (TextView) conform.findViewById(R.id.dialog_body1);
		TextView body2 = (TextView) conform.findViewById(R.id.dialog_body2);
		ImageView ok = (ImageView) conform.findViewById(R.id.dialog_ok);
		ImageView no = (ImageView) conform.findViewById(R.id.dialog_no);

		// A missing key counts as enable, so a first run shows the disable wording.
		if(widget.getString("application", "enable").equals("disable")) {
			body1.setText(getResources().getString(R.string.enable_app_body1));
			body2.setText(getResources().getString(R.string.enable_app_body2));
		} else {
			body1.setText(getResources().getString(R.string.disable_app_body1));
			body2.setText(getResources().getString(R.string.disable_app_body2));
		}

		// show_dialog true, which is the default, draws the empty radio image and false draws the
		// active one; the check click handler keeps the preference and the image in step.
		if(widget.getBoolean("show_dialog", true)) {
			check.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
			int px = getResources().getDimensionPixelSize(R.dimen.normal_5dp_margin);
			check.setCompoundDrawablePadding(px);
		} else {
			check.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
			int px = getResources().getDimensionPixelSize(R.dimen.normal_5dp_margin);
			check.setCompoundDrawablePadding(px);
		}
						
		body1.setTypeface(Util.getTypeFace(this));
		body2.setTypeface(Util.getTypeFace(this));
		check.setTypeface(Util.getTypeFace(this));
		//button highlighter
		ok.setOnTouchListener(new ButtonHighlighter(ok, this, "#FFC299"));
		no.setOnTouchListener(new ButtonHighlighter(no, this, "#FFC299"));

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				EnableDisableApp enableDisableApp = new EnableDisableApp(DisableaApplication.this);
				// The toggle itself is done by EnableDisableApp; finish only schedules the end of
				// the activity, so updateWidget still runs afterwards.
				enableDisableApp.setEnableDisable();
				conform.dismiss();
				finish();
				updateWidget();
			}
		});
		
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conform.dismiss();
				finish();
				updateWidget();
			}
		});

		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = widget.edit();
				// Flips show_dialog and commits at once, so the choice is saved even if the dialog
				// is then cancelled.
				if(widget.getBoolean("show_dialog", true)) {
					check.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn_active, 0, 0, 0);
					int px = getResources().getDimensionPixelSize(R.dimen.normal_5dp_margin);
					check.setCompoundDrawablePadding(px);
					editor.putBoolean("show_dialog", false);
					editor.commit();
				} else {
					check.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_btn, 0, 0, 0);
					int px = getResources().getDimensionPixelSize(R.dimen.normal_5dp_margin);
					check.setCompoundDrawablePadding(px);
					editor.putBoolean("show_dialog", true);
					editor.commit();
				}
			}
		});
		
		// Back or a touch outside cancels the dialog, and that is handled the same way as No.
		conform.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				updateWidget();
			}
		});
		conform.show();
	}
	
	private void closeApp() {
		try {
			if( DashBoard.activity != null ) {
				DashBoard.activity.finish();
			}
		} catch (Exception e) { }
		try {
			if( TrackFromMapViewActivity.trackActivtiy != null ) {
				TrackFromMapViewActivity.trackActivtiy.finish();
			}
		} catch (Exception e) { }
		try {
			if( ViewAllLocations.viewAllActiviy != null ) {
				ViewAllLocations.viewAllActiviy.finish();
			}
		} catch (Exception e) { }
	}
	
	public void updateWidget() {
		// Collects the ids of every placed instance of Widget and sends them in an
		// ACTION_APPWIDGET_UPDATE broadcast aimed at that class.
		Intent intent=new Intent(getApplication(), Widget.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		
		AppWidgetManager awm=AppWidgetManager.getInstance(getApplication());
		int[] ids=awm.getAppWidgetIds(new ComponentName(getApplication(), 
		  Widget.class));

		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		
		sendBroadcast(intent);
	}
}
