/*
 * Backs up and restores the widget_data and VERSION preference files through one
 * SharedPreferencesBackupHelper registered under a single key, and logs each backup and restore
 * call.
 */
package com.torreza.mrsilent;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class MyBackupAgent extends BackupAgentHelper{
			
	static final String PREFS_TEST = "testprefs";
	static final String MY_PREFS_BACKUP_KEY = "mr_myprefs";
	
	@Override
	public void onCreate() {
		
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this,"com.torreza.resource.widget_data","VERSION");
		addHelper(MY_PREFS_BACKUP_KEY, helper);
		Log.d("Test", "Adding backupagent...");
		
	}
	
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) {
		try {
			Log.d("Test", "On back up is called......");
			// An IOException during backup is printed and not rethrown.
			super.onBackup(oldState, data, newState);
		} catch (IOException e) {		
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
		Log.d("Test", "On resotre is called......");
		super.onRestore(data, appVersionCode, newState);
	}
	
}
