/*
 * Decides whether an app recording audio during a call must be stopped. When the phone is
 * off-hook, the stored setting is 0 and the uid is not a system app, the app is killed and a
 * broadcast names its package. The setting lives in the service's adapter, which getSetting,
 * setSetting and open read, write and clear.
 */
package com.talletia.privacy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;

public class AntiPhoneRecordingUtils {

    private static final String TAG = "ZTEAntiPhoneRecordingUtils";

    private static final String ANTI_PHONE_RECORDING_SETTING = "anti_phone_recording_setting";

    private static final String ANTI_PHONE_RECORDING_FLAG = "ANTI_PHONE_RECORDING";

    private static final int CALL_STATE_IDLE    = TelephonyManager.CALL_STATE_IDLE;
    private static final int CALL_STATE_RINGING = TelephonyManager.CALL_STATE_RINGING;

    private ZTEPrivacyManagerService service;
    private Context mContext;

    public AntiPhoneRecordingUtils(ZTEPrivacyManagerService service, Context context){
        this.service = service;
        this.mContext = context;
    }

    /**
     * Returns true only after the kill and broadcast have been done. The && checks short-circuit,
     * so isSystemApp and its package lookup run only when the phone is off-hook and the setting is
     * 0.
     */
    public boolean shouldRefusePhoneRecording(int uid) {
        boolean isNeedKill = false;
        /* refuse phone recording when: 
         * 1. phone in off-hook status;
         * 2. the anti-phone-recording setting is 0;
         * 3. recording app is not a system app.
         */
        if (TelephonyManager.CALL_STATE_OFFHOOK == getCallState() && getSetting() == 0 &&
            !isSystemApp(uid)) {
            // The package name is looked up once and used for both the kill and the broadcast.
            String packageName = service.getPackageNameByUid(uid);
            service.killApplication(packageName, uid);
            service.sendAntiPhoneRecordingBroadcast(packageName);
            isNeedKill = true;
            Log.d(TAG, "needRefusePhoneRecording enter , uid is :  " + uid + ", packageName is: " + packageName + ", isSystemApp is : " + isSystemApp(uid));
        }
       return isNeedKill;
    }

    /**
     * A uid at or below Process.FIRST_APPLICATION_UID (10000) counts as system without any package
     * lookup. Above it, only the first package sharing the uid is checked for FLAG_SYSTEM.
     * Example: uid 1000 returns true at once, while uid 10123 with no package info returns false.
     */
    private boolean isSystemApp(int uid) {
        if (uid > Process.FIRST_APPLICATION_UID) {
            PackageManager pm = mContext.getPackageManager();
            String pkgs[] = pm.getPackagesForUid(uid);
            PackageInfo pi = null;
            if (pkgs != null) {
                try {
                    // A NameNotFoundException leaves pi null, which falls through to false.
                    pi = pm.getPackageInfo(pkgs[0], 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            ApplicationInfo ai = null;
            if (null != pi) {
                ai = pi.applicationInfo;
            }
            if (null != ai) {
                return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            }
            return false;
        } else {
            return true;
        }
    }

    public int getSetting() {
        return service.getAdapter()
                .getAntiPhoneRecordingSetting();
    }

    /**
     * Clears the stored setting through the adapter rather than writing a value.
     */
    public void open() {
        service.getAdapter()
                .clearAntiPhoneRecordingSetting();
    }

    public void setSetting(int setting) {
        service.getAdapter()
                .setAntiPhoneRecordingSetting(setting);
    }

    /**
     * Reads the live call state from TelephonyManager on every call, with nothing cached.
     */
    private int getCallState() {
        return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                .getCallState();
    }
}
