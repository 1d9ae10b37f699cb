/*
 * Sends two kinds of broadcast and throttles permission notifications per package and permission.
 * One broadcast names a package stopped for recording during a call, and the other describes a
 * permission event. recordsByPackage maps each package name to its permission records, and each
 * record holds the time of the last notification. shouldNotify finds the pair through findRecord
 * and, when it returns true, stores the current time through recordTimeStamp. clearPackageRecords
 * drops one uid's package entry, and clearRecords drops all of them.
 */
package com.talletia.privacy;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

class PermissionEventUtils {
    private static final String TAG = "ZTEPermissionEventUtils";

    private static final String ACTION_PERMISSION_EVENT = "permission.intent.action.PERMISSION_EVENT";

    private static final String ACTION_ANTI_PHONE_RECORDING_EVENT = "permission.intent.action.ANTI_PHONE_RECORDING_EVENT";

    private static final String EXTRA_PACKAGE           = "permission.intent.extra.package";
    private static final String EXTRA_PERMISSION        = "permission.intent.extra.permission";
    private static final String EXTRA_EVENT_TYPE        = "permission.intent.extra.eventType";
    private static final String EXTRA_NEED_NOTIFY       = "permission.intent.extra.needNotify";

    private static final String EXTRA_SIM_ID            = "permission.intent.action.simID";
    private static final String EXTRA_SLOT_ID           = "permission.intent.action.slotID";

    /**
     * Marks a request that has no sim or slot id. Such extras are left out of the intent rather
     * than sent with this value.
     */
    private static final int NO_VALUE = -9999;

    /**
     * clearPackageRecords and clearRecords synchronize on this map.
     */
    final HashMap<String, ArrayList<PermissionRecord>> recordsByPackage =
            new HashMap<String, ArrayList<PermissionRecord>>();

    private ZTEPrivacyManagerService service;
    private Context mContext;

    public PermissionEventUtils(ZTEPrivacyManagerService service, Context context) {
        this.service = service;
        this.mContext = context;
    }

    /**
     * Removes the list kept under the package name the service reports for this uid. If no list
     * exists, nothing changes.
     */
    private void clearPackageRecords(int uid) {
        String packageName = service.getPackageNameByUid(uid);
        synchronized(recordsByPackage) {
            ArrayList<PermissionRecord> records = recordsByPackage.get(packageName);
            if (records != null) {
                records.clear();
                recordsByPackage.remove(packageName);
            }
        }
    }

    /**
     * Keeps at most one record per permission in a package's list. An existing record gets the new
     * time, and otherwise a new one is appended. Example: two calls for the same package and
     * permission leave one record holding the later time.
     */
    private void recordTimeStamp(final String packageName, final String permission,
                                 final long timeStamp) {
        ArrayList<PermissionRecord> records = recordsByPackage.get(packageName);
        if (records == null) {
            records = new ArrayList<PermissionRecord>();
            recordsByPackage.put(packageName, records);
        }
        int size = records.size();
        for (int i = 0; i < size; i++) {
            PermissionRecord r = records.get(i);
            if (r.permission.equals(permission)) {
                r.timeStamp = timeStamp;
                return;
            }
        }
        records.add(new PermissionRecord(this, permission, timeStamp));
    }

    private void clearRecords() {
        synchronized(recordsByPackage) {
            if (recordsByPackage != null) {
                recordsByPackage.clear();
            }
        }
    }

    /**
     * Scans the list in order. Returns null when the package has no list or no record for the
     * permission, which shouldNotify treats as a reason to notify.
     */
    private PermissionRecord findRecord(final String packageName, final String permission) {
        ArrayList<PermissionRecord> records = recordsByPackage.get(packageName);
        if (records != null) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                PermissionRecord r = records.get(i);
                if (r != null && r.permission.equals(permission)) {
                    return r;
                }
            }
        }
        return null;
    }
    
    public void sendAntiPhoneRecordingBroadcast(String packageName){
        Intent intent = new Intent(ACTION_ANTI_PHONE_RECORDING_EVENT);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        mContext.sendBroadcast(intent);
    }

    public void sendPermissionEventBroadcast(PermissionRequest request) {
        Intent intent = new Intent(ACTION_PERMISSION_EVENT);
        intent.putExtra(EXTRA_PACKAGE, request.pkg);
        intent.putExtra(EXTRA_PERMISSION, request.permission);
        intent.putExtra(EXTRA_EVENT_TYPE, request.eventType);
        intent.putExtra(EXTRA_NEED_NOTIFY, request.needNotify);
        if (request.simId != NO_VALUE) {
            intent.putExtra(EXTRA_SIM_ID, request.simId);
        }

        if (request.slotId != NO_VALUE) {
            intent.putExtra(EXTRA_SLOT_ID, request.slotId);
        }

        // A null receiver permission lets any registered receiver get the intent, the same as the
        // one-argument send used for the recording broadcast.
        mContext.sendBroadcast(intent, null);
    }

    /**
     * The window runs from the last notification, not the last call. Example: a call at t=0
     * returns true and stores 0. A call at t=3000 returns false and keeps 0. A call at t=5000
     * returns true and stores 5000.
     */
    public boolean shouldNotify(final String packageName, final String permission) {
        // if we find a record of this event in less than 5000ms, do not notify
        long now = System.currentTimeMillis();
        PermissionRecord record = findRecord(packageName, permission);
        if (record == null || (now - record.timeStamp) >= 5000) {
            recordTimeStamp(packageName, permission, now);
            return true;
        }
        return false;
    }
}
