/*
 * Opens and builds the privacy.db SQLite database at schema version 6 for the permission settings
 * adapter. onCreate makes three tables: one row per app with an integer column for each
 * permission, a list of locked app names, and a table holding the anti-recording setting. It also
 * indexes the name column of the first two. Any version change, up or down, drops all three tables
 * and rebuilds them, so no stored rows survive it.
 */
package com.talletia.privacy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class PermissionDbHelper extends SQLiteOpenHelper {

    final PermissionSettingsAdapter owner;

    public PermissionDbHelper(PermissionSettingsAdapter adapter, Context context) {
        // The version 6 given here is compared with the version stored in the file. A mismatch
        // calls onUpgrade or onDowngrade, and both of them wipe the data.
        super(context, "privacy.db", null, 6);
        this.owner = adapter;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE permissionSetting ( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT NOT NULL, " +
            "uid INTEGER, " +
            "send_sms INTEGER, " +
            "call_phone INTEGER, " +
            "write_contacts INTEGER, " +
            "read_contacts INTEGER, " +
            "read_sms INTEGER, " +
            "write_sms INTEGER, " +
            "receive_sms INTEGER, " +
            "receive_mms INTEGER, " +
            "receive_wap_push INTEGER, " +
            "read_phone_state INTEGER, " +
            "access_fine_location INTEGER, " +
            "access_coarse_location INTEGER, " +
            "access_internet INTEGER, " +
            "read_calendar INTEGER, " +
            "write_calendar INTEGER, " +
            "read_call_log INTEGER, " +
            "write_call_log INTEGER, " +
            "record_audio INTEGER, " +
            "bluetooth INTEGER, " +
            "change_net_state INTEGER, " +
            "change_wifi_state INTEGER, " +
            "camera INTEGER, " +
            "send_mms INTEGER" +
            " );");
        db.execSQL("CREATE TABLE appLockSetting ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT NOT NULL" +
                " );");
        // Both indexes cover name, the column used to find an app's row.
        db.execSQL("CREATE INDEX permission_setting_name_index ON permissionSetting (name);");
        db.execSQL("CREATE INDEX app_lock_name_index ON appLockSetting (name);");

        db.execSQL("CREATE TABLE antiPhoneRecording ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "setting INTEGER" +
                " );");
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. This override rebuilds the schema instead, at
     * the cost of every stored row.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("PermissionSettingsAdapter", "downgrade from version " + oldVersion + " to version " + newVersion);
        db.execSQL("DROP TABLE IF EXISTS permissionSetting");
        db.execSQL("DROP TABLE IF EXISTS appLockSetting");
        db.execSQL("DROP TABLE IF EXISTS antiPhoneRecording");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("PermissionSettingsAdapter", "upgrade from version " + oldVersion + " to version " + newVersion);
        // IF EXISTS keeps a drop from failing when the old schema lacks a table. No table
        // references another, so the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS permissionSetting");
        db.execSQL("DROP TABLE IF EXISTS appLockSetting");
        db.execSQL("DROP TABLE IF EXISTS antiPhoneRecording");
        onCreate(db);
    }
}
