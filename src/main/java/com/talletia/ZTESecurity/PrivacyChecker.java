/*
 * Answers privacy questions for the hooks by asking a system service found under the name
 * "privacy" whether a given uid may use a permission. One instance is shared by getInstance, and
 * the service proxy is looked up lazily and cached in a static field. Most checks treat a service
 * reply of 0 as allowed and any other value as denied. When the service is not available, or a
 * call throws RemoteException, each boolean check falls back to its starting value of true, so the
 * action goes ahead. Several checks read the uid with Binder.getCallingUid, so they must run on
 * the thread that is handling the incoming binder call.
 */
package com.talletia.ZTESecurity;

import android.net.Uri;
import android.os.Binder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.talletia.privacy.IPrivacyManager;
import com.talletia.privacy.PrivacyManagerStub;

public class PrivacyChecker {
    private static final String TAG = "ZTESecUtil";
    private static final boolean DEBUG = true;

    private static final String CALL_PHONE = "android.permission.CALL_PHONE";
    private static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    private static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    private static final String SEND_SMS = "android.permission.SEND_SMS";
    private static final String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
    private static final String CHANGE_WIFI_STATE = "android.permission.CHANGE_WIFI_STATE";
    private static final String BLUETOOTH_ADMIN = "android.permission.BLUETOOTH_ADMIN";
    private static final String CHANGE_NETWORK_STATE = "android.permission.CHANGE_NETWORK_STATE";
    private static final String SEND_MMS = "android.permission.ZTE_SEND_MMS";


    /**
     * Cached proxy shared by every check; it is filled on the first successful lookup and reused
     * from then on.
     */
    private static IPrivacyManager privacyService = null;
    private static PrivacyChecker instance = null;

    private static final String UNKNOWN_VALUE = "Unknown";



    /**
     * If ServiceManager returns nothing, the field stays null and the lookup is tried again on the
     * next check.
     */
    private static IPrivacyManager getPrivacyService() {
        if (privacyService == null) {
            privacyService = PrivacyManagerStub.asInterface(ServiceManager.getService("privacy"));
        }
        return privacyService;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PrivacyChecker getInstance() {
        if (instance == null) {
            instance = new PrivacyChecker();
        }
        return instance;
    }

    /**
     * Only ACCESS_NETWORK_STATE and INTERNET match; permission must not be null because equals is
     * called on it.
     */
    public boolean isNetworkPermission(String permission){
        return permission.equals("android.permission.ACCESS_NETWORK_STATE") ||permission.equals("android.permission.INTERNET");
    }

    public boolean isRecordAudioPermission(String permission){
        return permission.equals("android.permission.RECORD_AUDIO");
    }

    public boolean isCameraPermission(String permission){
        return permission.equals("android.permission.CAMERA");
    }



    /**
     * Result starts as true and is replaced only by a real reply: reply 0 gives true, and any
     * other reply gives false. With no service, or after a RemoteException, true is returned.
     */
    public boolean enforceCallPhonePermission(int callUid) {
        boolean result = true;
        if (DEBUG) {
            Log.d(TAG, "enforceCallPhonePermission:: uid is: " + callUid);
        }
        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null) {
            try {
                result = privacyService.checkCallingPermission(CALL_PHONE, callUid) == 0;
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Both location permissions must be granted. The fine check only runs when the coarse check
     * returned 0, so coarse 0 with fine 1 gives false, and coarse 1 gives false without asking
     * about fine.
     */
    public boolean enforceAccessLocationPermission(int callUid) {
        boolean result = true;

        if (DEBUG) {
            Log.d(TAG, "enforceAccessLocationPermission:: uid is: " + callUid);
        }
        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null) {
            try {
                int coarseResult = privacyService.checkCallingPermission(ACCESS_COARSE_LOCATION, callUid);
                result = coarseResult == 0 && privacyService.checkCallingPermission(ACCESS_FINE_LOCATION, callUid) == 0;
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Uses a string rather than a flag: null means the caller may read phone state, and "Unknown"
     * is the value to hand back when it may not. Null is also returned when the service is missing
     * or throws.
     */
    public String enforceReadPhoneInfoPermission(int callUid) {
        String result = null;

        if (DEBUG) {
            Log.d(TAG, "enforceReadPhoneInfoPermission:: uid is: " + callUid);
        }
        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null) {
            try {
                result = privacyService.checkCallingPermission(READ_PHONE_STATE, callUid) == 0 ? null : UNKNOWN_VALUE;
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean enforceSendMessagePermission(int callUid) {
        boolean result = true;
        if (DEBUG) {
            Log.d(TAG, "enforceSendMessagePermission:: uid is: " + callUid);
        }

        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null) {
            try {
                result = privacyService.checkCallingPermission(SEND_SMS, callUid) == 0;
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }

        }
        return result;
    }


    public boolean enforceReceiveMessagePermission(int callUid) {
        boolean result = true;
        if (DEBUG) {
            Log.d(TAG, "enforceReceiveMessagePermission:: uid is: " + callUid);
        }
        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null) {
            try {
                result = privacyService.checkCallingPermission(RECEIVE_SMS, callUid) == 0;
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * The service's answer is not read, so this method only triggers the check and reports nothing
     * back to its caller.
     */
    public void enforcePrivacyNetAccessPermission(String pkgName, int callUid) {

        if (DEBUG) {
            Log.d(TAG, "enforcePrivacyNetAccessPermission:: uid is: " + callUid);
        }
        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null) {
            try {
                privacyService.checkNetworkAccessPermission(pkgName, callUid);
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }

        }

    }


    /**
     * The uid comes from Binder.getCallingUid, not from a parameter. A null uri or a null
     * permission skips the service and returns true, so a provider without a mapped permission is
     * not restricted here.
     */
    public boolean enforceCPPermission(Uri uri, String permission) {
        boolean result = true;
        if (DEBUG) {
            Log.d(TAG, "enforceCPPermission:: uri is: " + uri + ", permission is: " + permission + ", uid is: " + Binder.getCallingUid());
        }

        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null && uri != null && permission != null) {
            try {
                result = privacyService.checkCallingPermission(permission, Binder.getCallingUid()) == 0;
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }

        }

        return result;
    }



    /**
     * Returns true early when the service is missing. Otherwise the SIM id, slot id and direction
     * are passed to checkDataSwitchPermission, and any non-zero reply turns the result false.
     */
    public boolean enforceDataSwitchPermission(boolean enabling, int sim_id, int slot_id) {
        boolean result = true;
        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService == null) {
            return result;
        } else {
            int callingUid = Binder.getCallingUid();
            if (DEBUG) {
                Log.d(TAG, "enforceDataSwitchPermission:: uid is: " + callingUid + ", simID is: " + sim_id + ", slotID is: "
                        + slot_id);
            }

            try {
                int checkResult = privacyService.checkDataSwitchPermission(CHANGE_NETWORK_STATE, callingUid, enabling, sim_id,
                        slot_id);
                if (checkResult != 0) {
                    result = false;
                }

            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }

        }

        return result;



    }
    /**
     * Asks checkRecordingPermission instead of checkCallingPermission, passing the caller's
     * permission name and uid through unchanged.
     */
    public boolean enforceRecordingPermission(String permission,int uid){
        boolean result = true;
        if (DEBUG) {
            Log.d(TAG, "enforceRecordingPermission:: uid is: " + uid);
        }
        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null) {
            try {
                result = privacyService.checkRecordingPermission(permission, uid) == 0;
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Same pattern as the other checks, but the permission name is supplied by the caller instead
     * of being a fixed constant.
     */
    public boolean enforceCameraPermission(String permission,int uid){
        boolean result = true;
        if (DEBUG) {
            Log.d(TAG, "enforceCameraPermission:: uid is: " + uid);
        }
        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null) {
            try {
                result = privacyService.checkCallingPermission(permission, uid) == 0;
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }

        }
        return result;
    }

    public boolean allowAll(){
        return true;
    }

    /**
     * Uses checkNeedAskPermission together with the enable or disable direction; the uid is read
     * before the service lookup and is logged even when no service is found.
     */
    public boolean enforceChangeWifiPermission(boolean enabling) {
        boolean result = true;
        int callingUid = Binder.getCallingUid();

        if (DEBUG) {
            Log.d(TAG, "enforceChangeWifiPermission:: uid is: " + callingUid + ", enable is: " + enabling);
        }

        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null) {
            try {
                result = privacyService.checkNeedAskPermission(CHANGE_WIFI_STATE, callingUid, enabling) == 0;
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Called from PrivacyBinder.transact for the Bluetooth enable and disable codes; a false
     * result there makes the binder skip the real call.
     */
    public boolean enforceChangeBluetoothPermission(boolean enabling) {
        boolean result = true;
        int callingUid = Binder.getCallingUid();

        if (DEBUG) {
            Log.d(TAG, "enforceChangeBluetoothPermission:: uid is: " + callingUid + ", enable is: " + enabling);
        }
        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null) {
            try {
                result = privacyService.checkNeedAskPermission(BLUETOOTH_ADMIN, callingUid, enabling) == 0;
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Asks checkNeedAskSysPermission rather than checkNeedAskPermission, and both reads the uid
     * and logs only when a service exists.
     */
    public boolean enforceChangeNetworkPermission(boolean enabling) {
        boolean result = true;
        IPrivacyManager privacyService = getPrivacyService();
        if (privacyService != null) {
            int callingUid = Binder.getCallingUid();
            if (DEBUG) {
                Log.d(TAG, "enforceChangeNetworkPermission:: uid is: " + callingUid + ", enable is: " + enabling);
            }
            try {
                result = privacyService.checkNeedAskSysPermission(CHANGE_NETWORK_STATE, callingUid, enabling) == 0;
            } catch (RemoteException e) {
                Log.e(TAG, "jdoe: catch RemoteException: " + e);
                e.printStackTrace();
            }

        }

        return result;
    }

}
