/*
 * Implements the privacy binder service, which keeps per-package permission settings and the
 * locked-package list through a PermissionSettingsAdapter and hands side-effecting work to a
 * background handler thread. A permission check maps the calling uid to a package name and asks
 * PermissionStrategy whether that package is subject to control. It then reads the stored state
 * under permissionLock and turns it into 0 (go ahead) or -1 (deny), queuing a broadcast or a
 * permission request on the way. Methods that change the lock list or settings first enforce a
 * management permission on the caller. init() builds an instance with the system context and
 * registers it with ServiceManager as "privacy"; construction also rewrites a uid-to-package file.
 */
package com.talletia.privacy;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.INotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.FileUtils;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.talletia.ZTESecurity.ZTESecurity;
import com.talletia.util.ReflectUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class ZTEPrivacyManagerService
        extends PrivacyManagerStub {


    private static final String TAG = "ZTEPrivacyManagerService";
    private static final boolean DEBUG = true;

    private static final boolean ENABLED = true;
    /**
     * Per-permission states read from PackageSetting fields. 0 also serves as the default when
     * nothing is stored or the permission name is not mapped.
     */
    private static final int PERMISSION_ALLOWED = 0;
    private static final int PERMISSION_REFUSED = 1;
    private static final int PERMISSION_ASK = 2;
    /**
     * Never read from a stored setting. getPermissionState returns it only for a switch permission
     * with no stored setting while the hard-coded service process is running.
     */
    private static final int PERMISSION_ASK_SYSTEM = -2;

    /**
     * Message codes posted to handler, each with its own obj: PermissionRequest for requests, the
     * package name for app lock and anti-recording, ClientRecord for kills and PackageSwitch for
     * notification changes.
     */
    static final int MSG_REQUEST_PERMISSION = 0;
    static final int MSG_ENFORCE_APP_LOCKED = 1;
    static final int MSG_KILL_APPLICATION = 3;
    static final int MSG_ANTI_RECORDING = 4;
    static final int MSG_NOTIFICATIONS_ENABLED = 5;

    final Context mContext;
    /**
     * Fixed path that writeProcessInfo deletes and rewrites each time the service is constructed.
     */
    private final File processInfoFile;
    /**
     * Its looper backs handler. HandlerThread.getLooper returns null for a thread that is not
     * alive, so the thread is started before handler is built.
     */
    final HandlerThread mHandlerThread;
    private SettingsPersister settingsSaver;
    /**
     * Returns the value 101 fixed in the constructor.
     */
    @Override
    public int getSecurityExtentionVersion() {
        return securityVersion;
    }

    /**
     * Order matters here. mContext and processInfoFile are set before writeProcessInfo uses them.
     * The thread is started before its looper is read, and handler exists before the helpers that
     * receive this are created. Field initializers declared below, such as permissionLock, still
     * run before this body.
     */
    public ZTEPrivacyManagerService(Context context) {
        securityVersion = 101;
        mHandlerThread = new HandlerThread("ZTEPrivacyManager",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Log.e(TAG, "in ZTEPrivacyManagerService!");
        mContext = context;
        processInfoFile = new File("/data/system/process_info.txt");
        writeProcessInfo();
        mHandlerThread.start();
        handler = new PrivacyHandler(this, mHandlerThread.getLooper());
        adapter = new PermissionSettingsAdapter(mContext);
        permissionStrategy = new PermissionStrategy(mContext);
        appLockStrategy = new AppLockStrategy(this, mContext);
        antiRecordingPolicy = new AntiPhoneRecordingUtils(this, mContext);
        permissionEventUtils = new PermissionEventUtils(this, mContext);
        settingsSaver = new SettingsPersister(this);
    }

    /**
     * Makes each check method read the stored state and queue its resulting record as one step
     * across concurrent binder threads.
     */
    private final Object permissionLock = new Object();
    /**
     * These null initializers run before the constructor body, so they do not overwrite the
     * instances it creates.
     */
    private PermissionSettingsAdapter adapter = null;
    private PermissionStrategy permissionStrategy = null;
    PermissionEventUtils permissionEventUtils = null;
    AntiPhoneRecordingUtils antiRecordingPolicy = null;
    AppLockStrategy appLockStrategy = null;
    private final int securityVersion;

    /**
     * Bound to mHandlerThread's looper, so messages posted here are handled off the binder thread.
     */
    final PrivacyHandler handler;

    private static Context systemContext = null;
    private static ActivityThread activityThread = null;

    /**
     * Returns null when the adapter has no entry, which sends getPermissionState into its
     * no-setting branch.
     */
    private PackageSetting findPackageSetting(String packageName) {
        return adapter.getPackageSetting(packageName);
    }

    /**
     * Any result other than a refusal is always broadcast. needNotify only travels inside the
     * PermissionRequest and does not decide whether the broadcast goes out.
     */
    private void queuePermissionRecord(String packageName, String packagePermission, int result, boolean needNotify) {
        // refused events are only broadcast when the event queue asks for a notification
        if( (result) == PERMISSION_REFUSED )
        {
            if( !(permissionEventUtils.shouldNotify(packageName, packagePermission) ) )
                return ;
        }
        PermissionRequest p = new PermissionRequest(packageName, packagePermission, result, needNotify);
        permissionEventUtils.sendPermissionEventBroadcast(p);
        return;
    }

    /**
     * Unlike queuePermissionRecord, which broadcasts at once, this posts a PermissionRequest
     * carrying the sim and slot ids to handler. The caller, still holding permissionLock,
     * therefore returns without waiting for the request to be handled.
     */
    private void sendPermissionRequest(String packageName, String packagePermission, int permissionSettings, boolean notify,
            int simId, int slotId) {
        Message msg = handler.obtainMessage(MSG_REQUEST_PERMISSION);
        PermissionRequest permReq = new PermissionRequest(packageName, packagePermission,
                permissionSettings, notify, simId, slotId);
        msg.obj = permReq;
        handler.sendMessage(msg);
        return;
    }

    /**
     * Logs the calling uid and returns the result of the security class's
     * hookPackageManagerService call.
     */
    private static boolean isHookEnabled() {
        Log.d(TAG, "jdoe: hookPackageManagerservice is enter, uid is: "
                + Binder.getCallingUid());
        return ZTESecurity.hookPackageManagerService();
    }

    /**
     * Looks up the notification service on every call. A RemoteException is logged and dropped, so
     * callers are not told the change failed.
     */
    final void setNotificationEnabledInternal(String pkgName, boolean enabled){
            INotificationManager nm = INotificationManager.Stub.asInterface(ServiceManager
                    .getService(Context.NOTIFICATION_SERVICE));
        try {
            nm.setNotificationsEnabledForPackage(pkgName, enabled);
        } catch (RemoteException e) {
            Log.e(TAG, "catch doSetNotificationEnabled exception: " + e);
            return;
        }
    }

    final void clearAdapterState() {
        adapter.clearAllPermissionSettings();
    }

    /**
     * ps must be non-null because its fields are read for the log before saving.
     */
    private void persistPackageSetting(PackageSetting ps) {
        Log.d(TAG, "savePackageSetting:: write_contacts is: " + ps.writeContacts
                + ", receive_sms is: " + ps.receiveSms + ", send_sms is: "
                + ps.sendSms + ", call_phone is :" + ps.callPhone + ", read_phone_state is: "
                + ps.readPhoneState + ", access_fine_location is: " + ps.accessFineLocation
                + ", access_internet is : " + ps.accessInternet );
        adapter.savePackageSetting(ps);
    }

    /**
     * Returns 0 when the strategy says the package is not controlled or when the stored state is
     * allowed; every other state gives -1. Only a refusal queues a record, and ask states return
     * -1 with nothing broadcast or posted. Example: a stored state of 2 for CAMERA returns -1 with
     * no side effect.
     */
    private int checkPermissionForUid(String purpose, int callingUid) {
        int ret = 0;
        String uidName = getPackageNameByUid(callingUid);
        if (!permissionStrategy.isPermissionAllowed(uidName, purpose)) {
            return ret;
        }
        synchronized (permissionLock) {
            int settings = getPermissionState(uidName, purpose);
            if (settings == PERMISSION_ALLOWED) {
                Log.d(TAG, uidName + " is allowed use permission: " + purpose);
            } else if (PERMISSION_REFUSED == settings) {
                Log.d(TAG, uidName + " is refused use permission: " + purpose);

                ret = -1;

                queuePermissionRecord(uidName, purpose, PERMISSION_REFUSED, false);

            } else {
                ret = -1;
            }
        }

        return ret;
    }

    /**
     * Throws SecurityException unless the caller, or this process itself, holds the management
     * permission. The lock-list, setting and notification methods call it before doing anything
     * else.
     */
    private void enforceManagementPermission() {
        mContext.enforceCallingOrSelfPermission(
                "android.permission.ZTE_HEARTYSERVICE_MANAGEMENT",
                "ZTEPrivacyManagerService");
    }

    /**
     * A null ActivityManager makes this a no-op.
     */
    final void forceStopPackage(String pkgName , int userId) {
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.forceStopPackage(pkgName);
        }
    }

    /**
     * Maps the permission string to a single PackageSetting field. Some permissions share a field:
     * CALL_PHONE and PROCESS_OUTGOING_CALLS both read callPhone, and INTERNET and
     * ACCESS_NETWORK_STATE both read accessInternet. Unmapped names give 0. packagePermission must
     * be non-null because equals is called on it.
     */
    private int getPermissionState(String packageName, String packagePermission) {
        PackageSetting packageSetting = findPackageSetting(packageName);
        int ret = 0;
        if (packageSetting != null) {
            if (packagePermission.equals("android.permission.SEND_SMS")) {
                ret = packageSetting.sendSms;
            } else if (packagePermission.equals("android.permission.CALL_PHONE") || packagePermission.equals("android.permission.PROCESS_OUTGOING_CALLS")) {
                ret = packageSetting.callPhone;
            } else if (packagePermission.equals("android.permission.WRITE_CONTACTS")) {
                ret = packageSetting.writeContacts;
            } else if (packagePermission.equals("android.permission.READ_CONTACTS")) {
                ret = packageSetting.readContacts;
            } else if (packagePermission.equals("android.permission.RECEIVE_SMS")) {
                ret = packageSetting.receiveSms;
            } else if (packagePermission.equals("android.permission.RECEIVE_MMS")) {
                ret = packageSetting.receiveMms;
            } else if (packagePermission.equals("android.permission.RECEIVE_WAP_PUSH")) {
                ret = packageSetting.receiveWapPush;
            } else if (packagePermission.equals("android.permission.WRITE_SMS")) {
                ret = packageSetting.writeSms;
            } else if (packagePermission.equals("android.permission.READ_SMS")) {
                ret = packageSetting.readSms;
            } else if (packagePermission.equals("android.permission.READ_PHONE_STATE")) {
                ret = packageSetting.readPhoneState;
            } else if (packagePermission.equals("android.permission.ACCESS_FINE_LOCATION")) {
                ret = packageSetting.accessFineLocation;
            } else if (packagePermission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                ret = packageSetting.accessCoarseLocation;
            } else if (packagePermission.equals("android.permission.INTERNET") ||
                       packagePermission.equals("android.permission.ACCESS_NETWORK_STATE")) {
                ret = packageSetting.accessInternet;
            } else if (packagePermission.equals("android.permission.READ_CALENDAR")) {
                ret = packageSetting.readCalendar;
            } else if (packagePermission.equals("android.permission.WRITE_CALENDAR")) {
                ret = packageSetting.writeCalendar;
            } else if (packagePermission.equals("android.permission.READ_CALL_LOG")) {
                ret = packageSetting.readCallLog;
            } else if (packagePermission.equals("android.permission.WRITE_CALL_LOG")) {
                ret = packageSetting.writeCallLog;
            } else if (packagePermission.equals("android.permission.RECORD_AUDIO")) {
                ret = packageSetting.recordAudio;
            } else if (packagePermission.equals("android.permission.BLUETOOTH_ADMIN")) {
                ret = packageSetting.bluetooth;
            } else if (packagePermission.equals("android.permission.CHANGE_NETWORK_STATE")) {
                ret = packageSetting.changeNetState;
            } else if (packagePermission.equals("android.permission.CHANGE_WIFI_STATE")) {
                ret = packageSetting.changeWifiState;
            } else if (packagePermission.equals("android.permission.CAMERA")) {
                ret = packageSetting.camera;
            } else if (packagePermission.equals("android.permission.ZTE_SEND_MMS")) {
                ret = packageSetting.sendMms;
            } else {
                ret = 0;
            }
        } else {
            // without a stored setting, switch permissions need asking while the security app runs
            if (packagePermission.equals("android.permission.CHANGE_WIFI_STATE") ||
                packagePermission.equals("android.permission.BLUETOOTH_ADMIN") ||
                packagePermission.equals("android.permission.CHANGE_NETWORK_STATE")) {
                ActivityManager am =
                    (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
                // Scans running processes for an exact process-name match, and the first match
                // gives -2. If the process is not running, ret stays 0, so the switch is allowed
                // without asking. Example: CHANGE_WIFI_STATE with no stored setting while that
                // process runs returns -2.
                Iterator i = am.getRunningAppProcesses().iterator();
                while (i.hasNext()) {
                    ActivityManager.RunningAppProcessInfo app =
                        (ActivityManager.RunningAppProcessInfo)(i.next());
                    if (app.processName.equals("com.talletia.heartyservice")) {
                        ret = PERMISSION_ASK_SYSTEM;
                        break;
                    }
                }
            } else {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Registers a new instance under "privacy" using the system context from HookUtils, then runs
     * the hook check; the check's result is not kept.
     */
    public static void init() {
        ServiceManager.addService("privacy",
                                  new ZTEPrivacyManagerService(com.talletia.ZTESecurity.HookUtils
                .getSystemContext()));
        isHookEnabled();
    }

    /**
     * Packs the package and uid into a ClientRecord for handler; nothing is stopped on the calling
     * thread.
     */
    public void killApplication(String pkgName, int uid) {
        Message msg = handler.obtainMessage(MSG_KILL_APPLICATION);
        msg.obj = new ClientRecord(this, pkgName, uid);
        handler.sendMessage(msg);
        return;
    }

    @Override
    public void addLockedPackage(String pkgName) {
        enforceManagementPermission();

        adapter.addLockedPackage(pkgName);
        return;
    }

    /**
     * Calls areNotificationsEnabledForPackageInt through ReflectUtil with only the package name
     * and unboxes the result as a Boolean.
     */
    @Override
    public boolean areNotificationEnabled(String pkgName) {
        enforceManagementPermission();
        Object object;
        INotificationManager nm = INotificationManager.Stub.asInterface(ServiceManager
                .getService(Context.NOTIFICATION_SERVICE));
        object = ReflectUtil.invokeMethod(nm, "areNotificationsEnabledForPackageInt", new Object[] {pkgName});
        return (Boolean) object;
    }

    @Override
    public int checkCallingPermission(String purpose, int callingUid) {
        return checkPermissionForUid(purpose, callingUid);
    }

    /**
     * Differs from checkPermissionForUid in two ways. The strategy shortcut applies only when the
     * caller is the hard-coded service package, so every other caller reaches the stored state.
     * Ask states (2 and -2) post a PermissionRequest with the sim and slot ids instead of
     * broadcasting. Any non-zero state returns -1.
     */
    @Override
    public int checkDataSwitchPermission(String purpose, int callingUid, boolean notify, int simId,
            int slotId) {
        int ret = 0;
        String uidName = getPackageNameByUid(callingUid);
        if (uidName.equals("com.talletia.heartyservice") &&
            !permissionStrategy.isPermissionAllowed(uidName, purpose)) {
            return ret;
        }
        synchronized (permissionLock) {
            int settings = getPermissionState(uidName, purpose);
            if (settings == PERMISSION_ALLOWED) {
                Log.d(TAG, uidName + " is allowed use permission: " + purpose);
            } else if (PERMISSION_REFUSED == settings) {
                Log.d(TAG, uidName + " is refused use permission: " + purpose);
                ret = -1;
                queuePermissionRecord(uidName, purpose, PERMISSION_REFUSED, false);
            } else if (PERMISSION_ASK == settings) {
                Log.d(TAG, uidName + " is ask for use permission: " + purpose);
                ret = -1;
                sendPermissionRequest(uidName, purpose, PERMISSION_ASK, notify,
                                      simId, slotId);
            } else if (PERMISSION_ASK_SYSTEM == settings) {
                Log.d(TAG, uidName + " is ask for use permission: " + purpose);
                ret = -1;
                sendPermissionRequest(uidName, purpose, PERMISSION_ASK_SYSTEM, notify,
                                      simId, slotId);
            } else {
                ret = -1;
            }
        }

        return ret;
    }

    /**
     * Uses the same strategy shortcut as checkPermissionForUid. Ask states 2 and -2 are broadcast
     * through queuePermissionRecord with the caller's notify flag rather than posted as requests.
     */
    @Override
    public int checkNeedAskPermission(String purpose, int callingUid, boolean notify) {
        int ret = 0;
        String uidName = getPackageNameByUid(callingUid);
        if (!permissionStrategy.isPermissionAllowed(uidName, purpose)) {
            return ret;
        }
        synchronized (permissionLock) {
            int settings = getPermissionState(uidName, purpose);
            if (settings == PERMISSION_ALLOWED) {
                Log.d(TAG, uidName + " is allowed use permission: " + purpose);
            } else if (PERMISSION_REFUSED == settings) {
                Log.d(TAG, uidName + " is refused use permission: " + purpose);
                ret = -1;
                queuePermissionRecord(uidName, purpose, PERMISSION_REFUSED, false);
            } else if (PERMISSION_ASK == settings) {
                Log.d(TAG, uidName + " is ask for use permission: " + purpose);
                ret = -1;
                queuePermissionRecord(uidName, purpose, PERMISSION_ASK, notify );
            } else if (PERMISSION_ASK_SYSTEM == settings) {
                Log.d(TAG, uidName + " is ask for use permission: " + purpose);
                ret = -1;
                queuePermissionRecord(uidName, purpose, PERMISSION_ASK_SYSTEM, notify);
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Identical to checkNeedAskPermission except that the strategy shortcut only applies to the
     * hard-coded service package, as in checkDataSwitchPermission.
     */
    @Override
    public int checkNeedAskSysPermission(String purpose, int callingUid, boolean notify) {
        int ret = 0;
        String uidName = getPackageNameByUid(callingUid);

        if (uidName.equals("com.talletia.heartyservice") &&
            !permissionStrategy.isPermissionAllowed(uidName, purpose)) {
            return ret;
        }
        synchronized (permissionLock) {
            int settings = getPermissionState(uidName, purpose);
            if (settings == PERMISSION_ALLOWED) {
                Log.d(TAG, uidName + " is allowed use permission: " + purpose);
            } else if (PERMISSION_REFUSED == settings) {
                Log.d(TAG, uidName + " is refused use permission: " + purpose);
                ret = -1;
                queuePermissionRecord(uidName, purpose, PERMISSION_REFUSED, false);
            } else if (PERMISSION_ASK == settings) {
                Log.d(TAG, uidName + " is ask for use permission: " + purpose);
                ret = -1;
                queuePermissionRecord(uidName, purpose, PERMISSION_ASK, notify );
            } else if (PERMISSION_ASK_SYSTEM == settings) {
                Log.d(TAG, uidName + " is ask for use permission: " + purpose);
                ret = -1;
                queuePermissionRecord(uidName, purpose, PERMISSION_ASK_SYSTEM, notify);
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Returns nothing and skips the strategy check. Only a refused state has an effect, queuing a
     * record that is broadcast when permissionEventUtils says to notify.
     */
    @Override
    public void checkNetworkAccessPermission(String purpose, int callingUid) {
        String uidName = getPackageNameByUid(callingUid);
        Log.d(TAG, "checkNetworkPermission enter , permission is :  " + purpose
                + ", mPkgname is : " + uidName );
        synchronized (permissionLock) {
            int settings = getPermissionState(uidName, purpose);
            if (PERMISSION_REFUSED == settings) {
                queuePermissionRecord(uidName, purpose, PERMISSION_REFUSED, false);
            }
        }
        return;
    }

    /**
     * When antiRecordingPolicy says to refuse this uid, ret stays 0 and no permission check runs.
     * Otherwise the result of checkCallingPermission is passed back.
     */
    @Override
    public int checkRecordingPermission(String purpose, int callingUid) {
        int ret = 0;
        if (!antiRecordingPolicy.shouldRefusePhoneRecording(callingUid)) {
            ret = checkCallingPermission(purpose, callingUid);
        }
        return ret;
    }

    @Override
    public void clearAllLockedPackages() {
        enforceManagementPermission();

        adapter.clearAllLockedPackages();
    }

    @Override
    public void clearPackagePermissionSetting(String pkgName) {
        enforceManagementPermission();
        adapter.deletePackageSetting(pkgName);

        return;
    }

    // Writes "uid-package-system" lines for installed apps above uid 10000.
    final void writeProcessInfo() {
        FileWriter fstream = null;
        try {
            // Deleting first and then opening in append mode means each run starts from an empty
            // file.
            if ((processInfoFile != null) && (processInfoFile.exists())) {
                processInfoFile.delete();
            }
            fstream = new FileWriter(processInfoFile, true);
            BufferedWriter out = new BufferedWriter(fstream);

            List<PackageInfo> pkgInfo = mContext.getPackageManager().getInstalledPackages(0);
            for (PackageInfo p : pkgInfo) {
                int uid = p.applicationInfo.uid;
                String pkgName = p.packageName;
                // 1 for packages flagged as system, otherwise 0. For example, uid 10057 for
                // com.example.app, not system, is written as 10057-com.example.app-0.
                int isSystem = ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? 1 : 0;
                Log.d(TAG, "uid: " + uid + ", pkgName:" + pkgName + ", system: " + isSystem);
                // The comparison is strict, so a package whose uid equals FIRST_APPLICATION_UID
                // (10000) is skipped along with all lower uids.
                if (uid > android.os.Process.FIRST_APPLICATION_UID) {
                    out.append(uid + "-" + pkgName + "-" + isSystem + "\n");
                }
            }
            // Closing the BufferedWriter flushes the appended lines and also closes fstream.
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not write file " + e.getMessage());
        }
        // Runs even after an IOException. Mode 0644 lets other uids read the file, and -1 leaves
        // owner and group unchanged.
        FileUtils.setPermissions(processInfoFile.getPath(), 0644, -1, -1);
        return;
    }

    /**
     * Posts the package name to handler with no delay, so the lock handling runs on the handler
     * thread rather than the caller's.
     */
    @Override
    public void enforceAppLocked(String pkgName) {
        Message message = handler.obtainMessage(MSG_ENFORCE_APP_LOCKED, pkgName);
        handler.sendMessageDelayed(message, 0);
    }

    public PermissionSettingsAdapter getAdapter() {
        return adapter;
    }

    @Override
    public List getAllLockedPackages() {

        return adapter.getAllLockedPackages();
    }

    @Override
    public int getAntiPhoneRecordingSetting() {

        return antiRecordingPolicy.getSetting();
    }

    /**
     * Returns the first package listed for the uid. If the package manager knows none, the uid
     * comes back as decimal text (uid 1000 gives "1000"), so the result may not be a real package
     * name.
     */
    public String getPackageNameByUid(int uid) {
        String[] packageNames = mContext.getPackageManager().getPackagesForUid(uid);
        if ((packageNames != null) && (packageNames[0] != null)) {
            return packageNames[0];
        }
        return Integer.toString(uid);
    }

    @Override
    public PackageSetting getPackageSetting(String pkgName) {

        return findPackageSetting(pkgName);
    }

    /**
     * A null name returns false without consulting the adapter.
     */
    @Override
    public boolean isPackageLocked(String pkgName) {
        boolean retVal = false;
        if (pkgName == null) {
            return retVal;
        }

        retVal = adapter.isPackageLocked(pkgName);
        return retVal;
    }

    @Override
    public void removeLockedPackage(String pkgName) {
        enforceManagementPermission();
        adapter.removeLockedPackage(pkgName);
        return;
    }

    /**
     * The permission is enforced before the null check, so an unauthorized caller passing null
     * still gets a SecurityException.
     */
    @Override
    public void savePackageSetting(PackageSetting ps) {
        enforceManagementPermission();
        if (ps == null) {
            Log.d(TAG, "savePackageSetting:: setting is null!");
            return;
        }
        Log.d(TAG, "savePackageSetting:: write_contacts is: " + ps.writeContacts
                + ", receive_sms is: " + ps.receiveSms + ", send_sms is: "
                + ps.sendSms + ", call_phone is :" + ps.callPhone + ", read_phone_state is: "
                + ps.readPhoneState + ", access_fine_location is: " + ps.accessFineLocation
                + ", access_internet is : " + ps.accessInternet );
        persistPackageSetting(ps);
    }

    /**
     * Posts the package name under MSG_ANTI_RECORDING; the broadcast itself is left to handler.
     */
    public void sendAntiPhoneRecordingBroadcast(String pkgName) {
        Message message = handler.obtainMessage(MSG_ANTI_RECORDING);
        message.obj = pkgName;
        handler.sendMessage(message);
    }

    @Override
    public void setAntiPhoneRecordingSetting(int purpose) {
        enforceManagementPermission();
        antiRecordingPolicy.setSetting(purpose);
    }

    /**
     * The permission is checked on the binder thread, and the change is then posted as a
     * PackageSwitch. The call therefore returns before the notification service is updated.
     */
    @Override
    public void setNotificationsEnabled(String pkgName, boolean enabled) {
        enforceManagementPermission();

        Message message = handler.obtainMessage(MSG_NOTIFICATIONS_ENABLED);
        message.obj = new PackageSwitch(this, pkgName, enabled);
        handler.sendMessage(message);
    }

}
