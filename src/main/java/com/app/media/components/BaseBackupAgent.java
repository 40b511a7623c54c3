/*
 * Registers one backup helper, under the key prefs, for the preferences file named after the
 * package plus _preferences.
 */
package com.app.media.components;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Backs up the default shared preferences.
 */
public class BaseBackupAgent extends BackupAgentHelper {
    @Override
    public void onCreate() {
        addHelper("prefs", new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences"));
    }
}
