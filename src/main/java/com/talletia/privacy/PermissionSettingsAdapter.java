/*
 * Stores per-package privacy choices in a local SQLite database through three tables: one row of
 * permission values per package name, a list of locked package names, and an anti-recording
 * setting. The constructor opens a writable database once through the helper, and every method
 * afterwards reads or writes through that shared handle. Saving a package looks the name up first
 * and then either inserts a full row or updates the permission columns of the row it found. Reads
 * walk a cursor and close it in a finally block, so cursors are released even when a column lookup
 * throws.
 */
package com.talletia.privacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionSettingsAdapter
{
  private static final String ANTI_PHONE_RECORDING_TABLE = "antiPhoneRecording";
  private static final String ANTI_RECORDING_ID_COLUMN = "_id";
  private static final String APP_LOCK_ID_COLUMN = "_id";
  private static final String APP_LOCK_TABLE = "appLockSetting";
  private static final String COLUMN_ID = "_id";
  private static final String COLUMN_NAME = "name";
  private static final String COLUMN_UID = "uid";
  private static final int DB_VERSION = 6;
  private static final String NAME_KEY = "name";
  private static final String PERMISSION_TABLE = "permissionSetting";
  private static final String SETTING_COLUMN = "setting";
  private static final String TAG = "PermissionSettingsAdapter";
  private static final String ACCESS_COARSE_LOCATION = "access_coarse_location";
  private static final String ACCESS_FINE_LOCATION = "access_fine_location";
  private static final String ACCESS_INTERNET = "access_internet";
  private static final String BLUETOOTH = "bluetooth";
  private static final String CALL_PHONE = "call_phone";
  private static final String CAMERA = "camera";
  private static final String CHANGE_NET_STATE = "change_net_state";
  private static final String CHANGE_WIFI_STATE = "change_wifi_state";
  private static final String DB_NAME = "privacy.db";
  private static final String READ_CALENDAR = "read_calendar";
  private static final String READ_CALL_LOG = "read_call_log";
  private static final String READ_CONTACTS = "read_contacts";
  private static final String READ_PHONE_STATE = "read_phone_state";
  private static final String READ_SMS = "read_sms";
  private static final String RECEIVE_MMS = "receive_mms";
  private static final String RECEIVE_SMS = "receive_sms";
  private static final String RECEIVE_WAP_PUSH = "receive_wap_push";
  private static final String RECORD_AUDIO = "record_audio";
  private static final String SEND_MMS = "send_mms";
  private static final String SEND_SMS = "send_sms";
  private static final String WRITE_CALENDAR = "write_calendar";
  private static final String WRITE_CALL_LOG = "write_call_log";
  private static final String WRITE_CONTACTS = "write_contacts";
  private static final String WRITE_SMS = "write_sms";
  private final Context context;
  /**
   * Opened in the constructor and shared by every query and write in this class.
   */
  private SQLiteDatabase database;
  private PermissionDbHelper dbHelper;
  private final String[] NAME_COLUMNS = { "name" };
  /**
   * Projection for getPackageSetting: name at index 0, uid at 1, then 23 permission flags at 2 to
   * 24; getPackageSetting reads by these positions, so any reorder or insertion here must be
   * mirrored there.
   */
  private final String[] PERMISSION_COLUMNS = { "name", "uid", "send_sms", "call_phone", "write_contacts", "read_contacts", "read_sms", "write_sms", "receive_sms", "receive_mms", "receive_wap_push", "read_phone_state", "access_fine_location", "access_coarse_location", "access_internet", "read_calendar", "write_calendar", "read_call_log", "write_call_log", "record_audio", "bluetooth", "change_net_state", "change_wifi_state", "camera", "send_mms" };
  private final String[] SETTING_COLUMNS = { "setting" };

  /**
   * Opening the database happens here on the calling thread, so a failure to open surfaces from
   * the constructor rather than from a later call.
   */
  public PermissionSettingsAdapter(Context context)
  {
    this.context = context;
    this.dbHelper = new PermissionDbHelper(this, this.context);
    this.database = this.dbHelper.getWritableDatabase();
  }

  /**
   * Writes all 25 columns of PERMISSION_COLUMNS, name and uid included, as a new row; called only
   * from savePackageSetting when no row has that name. Each int flag is boxed because
   * ContentValues stores objects.
   */
  private void insertPermission(PackageSetting setting)
  {
    ContentValues values = new ContentValues();
    values.put("name", setting.name);
    values.put("uid", Integer.valueOf(setting.uid));
    values.put("send_sms", Integer.valueOf(setting.sendSms));
    values.put("call_phone", Integer.valueOf(setting.callPhone));
    values.put("write_contacts", Integer.valueOf(setting.writeContacts));
    values.put("read_contacts", Integer.valueOf(setting.readContacts));
    values.put("read_sms", Integer.valueOf(setting.readSms));
    values.put("write_sms", Integer.valueOf(setting.writeSms));
    values.put("receive_sms", Integer.valueOf(setting.receiveSms));
    values.put("receive_mms", Integer.valueOf(setting.receiveMms));
    values.put("receive_wap_push", Integer.valueOf(setting.receiveWapPush));
    values.put("read_phone_state", Integer.valueOf(setting.readPhoneState));
    values.put("access_fine_location", Integer.valueOf(setting.accessFineLocation));
    values.put("access_coarse_location", Integer.valueOf(setting.accessCoarseLocation));
    values.put("access_internet", Integer.valueOf(setting.accessInternet));
    values.put("read_calendar", Integer.valueOf(setting.readCalendar));
    values.put("write_calendar", Integer.valueOf(setting.writeCalendar));
    values.put("read_call_log", Integer.valueOf(setting.readCallLog));
    values.put("write_call_log", Integer.valueOf(setting.writeCallLog));
    values.put("record_audio", Integer.valueOf(setting.recordAudio));
    values.put("bluetooth", Integer.valueOf(setting.bluetooth));
    values.put("change_net_state", Integer.valueOf(setting.changeNetState));
    values.put("change_wifi_state", Integer.valueOf(setting.changeWifiState));
    values.put("camera", Integer.valueOf(setting.camera));
    values.put("send_mms", Integer.valueOf(setting.sendMms));
    this.database.insert("permissionSetting", null, values);
  }

  /**
   * Rewrites only the 23 permission columns of the row with the given _id; name and uid are left
   * out, so the row keeps the uid stored when it was first inserted even if setting.uid differs
   * now.
   */
  private void updatePermission(PackageSetting setting, int id)
  {
    ContentValues values = new ContentValues();
    values.put("send_sms", Integer.valueOf(setting.sendSms));
    values.put("call_phone", Integer.valueOf(setting.callPhone));
    values.put("write_contacts", Integer.valueOf(setting.writeContacts));
    values.put("read_contacts", Integer.valueOf(setting.readContacts));
    values.put("read_sms", Integer.valueOf(setting.readSms));
    values.put("write_sms", Integer.valueOf(setting.writeSms));
    values.put("receive_sms", Integer.valueOf(setting.receiveSms));
    values.put("receive_mms", Integer.valueOf(setting.receiveMms));
    values.put("receive_wap_push", Integer.valueOf(setting.receiveWapPush));
    values.put("read_phone_state", Integer.valueOf(setting.readPhoneState));
    values.put("access_fine_location", Integer.valueOf(setting.accessFineLocation));
    values.put("access_coarse_location", Integer.valueOf(setting.accessCoarseLocation));
    values.put("access_internet", Integer.valueOf(setting.accessInternet));
    values.put("read_calendar", Integer.valueOf(setting.readCalendar));
    values.put("write_calendar", Integer.valueOf(setting.writeCalendar));
    values.put("read_call_log", Integer.valueOf(setting.readCallLog));
    values.put("write_call_log", Integer.valueOf(setting.writeCallLog));
    values.put("record_audio", Integer.valueOf(setting.recordAudio));
    values.put("bluetooth", Integer.valueOf(setting.bluetooth));
    values.put("change_net_state", Integer.valueOf(setting.changeNetState));
    values.put("change_wifi_state", Integer.valueOf(setting.changeWifiState));
    values.put("camera", Integer.valueOf(setting.camera));
    values.put("send_mms", Integer.valueOf(setting.sendMms));
    // id is an int read from the _id column, so concatenating it yields a plain numeric where
    // clause such as _id=7.
    this.database.update("permissionSetting", values, "_id=" + id, null);
  }

  /**
   * Inserts a new row on every call without looking for an existing one, so whether a name can
   * appear twice depends on the table definition, not on this method.
   */
  public void addLockedPackage(String packageName)
  {
    Log.d("PermissionSettingsAdapter", "addLockedPackage, pkgName is: " + packageName);
    ContentValues values = new ContentValues();
    values.put("name", packageName);
    this.database.insert("appLockSetting", null, values);
  }

  /**
   * Passing null as the where clause deletes every row; the two clear methods below work the same
   * way on their own tables.
   */
  public void clearAllLockedPackages()
  {
    this.database.delete("appLockSetting", null, null);
  }

  public void clearAllPermissionSettings()
  {
    this.database.delete("permissionSetting", null, null);
  }

  public void clearAntiPhoneRecordingSetting()
  {
    this.database.delete("antiPhoneRecording", null, null);
  }

  /**
   * String.valueOf turns a null name into the text "null", so a null argument deletes rows whose
   * name is literally that string rather than failing.
   */
  public void deletePackageSetting(String packageName)
  {
    this.database.delete("permissionSetting", "name= ?", new String[] { String.valueOf(packageName) });
  }

  /**
   * Returns -1 when the table has no rows. setAntiPhoneRecordingSetting inserts only when the
   * table is empty, so through this class the table holds at most one row and the loop reads that
   * row's setting.
   */
  public int getAntiPhoneRecordingSetting()
  {
    Cursor cursor = this.database.query("antiPhoneRecording", new String[] { "_id", "setting" }, null, null, null, null, null, null);
    int setting = -1;
    try
    {
      // The last stored row wins
      while (cursor.moveToNext())
      {
        setting = cursor.getInt(cursor.getColumnIndex("setting"));
      }
    }
    finally
    {
      cursor.close();
    }
    Log.d("PermissionSettingsAdapter", "getAntiPRSetting, setting is: " + setting);
    return setting;
  }

  /**
   * Collects the name column of every locked-package row, sorted by name in descending order;
   * returns an empty list, not null, when nothing is locked. The list is raw-typed but holds only
   * Strings.
   */
  public List getAllLockedPackages()
  {
    ArrayList packages = new ArrayList<>();
    Cursor cursor = this.database.query("appLockSetting", new String[] { "_id", "name" }, null, null, null, null, "name DESC", null);
    try
    {
      while (cursor.moveToNext())
      {
        packages.add(cursor.getString(cursor.getColumnIndex("name")));
      }
    }
    finally
    {
      cursor.close();
    }
    return packages;
  }

  /**
   * Returns null when no row has this name, because the loop never runs. If several rows share the
   * name, each pass replaces setting with a fresh object, so the last row the cursor yields wins.
   */
  public PackageSetting getPackageSetting(String packageName)
  {
    PackageSetting setting = null;
    Cursor cursor = this.database.query("permissionSetting", this.PERMISSION_COLUMNS, "name= ?", new String[] { packageName }, null, null, null);
    try
    {
      // Column indices follow the order of PERMISSION_COLUMNS
      while (cursor.moveToNext())
      {
        setting = new PackageSetting();
        setting.name = cursor.getString(0);
        setting.uid = cursor.getInt(1);
        setting.sendSms = cursor.getInt(2);
        setting.callPhone = cursor.getInt(3);
        setting.writeContacts = cursor.getInt(4);
        setting.readContacts = cursor.getInt(5);
        setting.readSms = cursor.getInt(6);
        setting.writeSms = cursor.getInt(7);
        setting.receiveSms = cursor.getInt(8);
        setting.receiveMms = cursor.getInt(9);
        setting.receiveWapPush = cursor.getInt(10);
        setting.readPhoneState = cursor.getInt(11);
        setting.accessFineLocation = cursor.getInt(12);
        setting.accessCoarseLocation = cursor.getInt(13);
        setting.accessInternet = cursor.getInt(14);
        setting.readCalendar = cursor.getInt(15);
        setting.writeCalendar = cursor.getInt(16);
        setting.readCallLog = cursor.getInt(17);
        setting.writeCallLog = cursor.getInt(18);
        setting.recordAudio = cursor.getInt(19);
        setting.bluetooth = cursor.getInt(20);
        setting.changeNetState = cursor.getInt(21);
        setting.changeWifiState = cursor.getInt(22);
        setting.camera = cursor.getInt(23);
        setting.sendMms = cursor.getInt(24);
      }
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return setting;
  }

  /**
   * True when at least one row has this name; -1 marks no row, so any real _id, for example 4,
   * makes -1 != 4 true.
   */
  public boolean isPackageLocked(String packageName)
  {
    Cursor cursor = this.database.query("appLockSetting", new String[] { "_id", "name" }, "name= ?", new String[] { packageName }, null, null, null);
    int id;
    try
    {
      id = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("_id")) : -1;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return -1 != id;
  }

  /**
   * Deletes every row with this name, so a name inserted twice by addLockedPackage goes in one
   * call; a null name becomes the text "null" as in deletePackageSetting.
   */
  public void removeLockedPackage(String packageName)
  {
    Log.d("PermissionSettingsAdapter", "removeLockedPackage, pkgName is: " + packageName);
    this.database.delete("appLockSetting", "name= ?", new String[] { String.valueOf(packageName) });
  }

  /**
   * setting must be non-null because setting.name is read for the lookup. Only the first matching
   * row's _id is kept, so if duplicates exist only that row is updated.
   */
  public void savePackageSetting(PackageSetting setting)
  {
    Cursor cursor = this.database.query("permissionSetting", new String[] { "_id", "name", "uid" }, "name= ?", new String[] { setting.name }, null, null, null);
    int id;
    try
    {
      if (cursor.moveToFirst())
        id = cursor.getInt(cursor.getColumnIndex("_id"));
      else
        id = -1;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    // Insert a new row for an unknown package, otherwise update the existing one
    if (-1 == id)
      insertPermission(setting);
    else
      updatePermission(setting, id);
  }

  /**
   * Keeps a single-row table: the first row found is updated in place, and a row is inserted only
   * when the table is empty. Example: on an empty table the first call inserts, and every later
   * call rewrites that row's setting.
   */
  public void setAntiPhoneRecordingSetting(int setting)
  {
    Cursor cursor = this.database.query("antiPhoneRecording", new String[] { "_id", "setting" }, null, null, null, null, null, null);
    int id;
    try
    {
      if (cursor.moveToFirst())
        id = cursor.getInt(cursor.getColumnIndex("_id"));
      else
        id = -1;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    if (-1 == id)
    {
      ContentValues values = new ContentValues();
      values.put("setting", Integer.valueOf(setting));
      this.database.insert("antiPhoneRecording", null, values);
    }
    else
    {
      ContentValues values = new ContentValues();
      values.put("setting", Integer.valueOf(setting));
      this.database.update("antiPhoneRecording", values, "_id=" + id, null);
    }
  }
}
