package com.torreza.mrsilent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.torreza.gcm.CommonUtilities;

/**
 * Opened from the reminder and push notifications: shows the notice in a dialog and closes with
 * it.
 */
public class DummyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showNotice(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeping it as the activity's intent means a later getIntent sees this notice, not the
		// first one.
		setIntent(intent);
		showNotice(intent);
	}

	private void showNotice(Intent intent) {
		// A notice sent without a type takes the one last set in CommonUtilities.noti_type.
		String type = intent.getStringExtra("type");
		if (type == null)
			type = CommonUtilities.noti_type;
		String title = getResources().getString(R.string.app_name);
		String message = intent.getStringExtra("message");
		// A reminder notice ignores any message sent with it and shows the fixed reminder text.
		if ("Mr.Reminder".equals(type)) {
			title = getResources().getString(R.string.mr_reminder_notification_title);
			message = getResources().getString(R.string.mr_reminder_dialog_body);
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		// A null listener still closes the dialog, and closing fires the dismiss listener below.
		alert.setPositiveButton(getResources().getString(R.string.ok), null);
		AlertDialog dialog = alert.create();
		// Closing the dialog in any way, by OK, back or a tap outside, ends the activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}
}
