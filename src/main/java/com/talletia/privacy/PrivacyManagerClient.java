/*
 * Wraps an IPrivacyManager binder interface so callers never see RemoteException. Each method
 * forwards its arguments to the remote object. On a RemoteException, a void method returns quietly
 * and a value method returns its preset default: -1 for ints, false for booleans, null for
 * objects. Several methods skip the remote call entirely when the package or permission name is
 * null.
 */
package com.talletia.privacy;

import android.content.Context;
import android.os.RemoteException;

import java.util.List;

public class PrivacyManagerClient {

    private static final String TAG = "ZTEPrivacyManager";
    /**
     * Must be non-null: calls on it are never null-checked, and only RemoteException is caught.
     */
    private IPrivacyManager remote;
    private Context mContext;

    public PrivacyManagerClient(Context context, IPrivacyManager remote) {
        this.remote = remote;
        mContext = context;
    }

    public void addLockedPackage(String packageName) {
        if (packageName != null) {
            try {
                remote.addLockedPackage(packageName);
            } catch (RemoteException e) {
                return;
            }
        }
    }

    /**
     * A null permission name yields 0 with no remote call. A RemoteException yields -1, so -1 can
     * come from a failed call as well as from the remote's own answer.
     */
    public int checkCallingPermission(String permissionName, int callingUid) {
        int returnValue = -1;
        try {
            if (permissionName == null) {
                returnValue = 0;
            } else {
                returnValue = remote.checkCallingPermission(permissionName, callingUid);
            }
        } catch (RemoteException e) {
            return returnValue;
        }
        return returnValue;
    }

    /**
     * Nothing is returned, so a null name and a RemoteException both end the call silently and
     * look the same to the caller.
     */
    public void checkNetworkAccessPermission(String permissionName, int callingUid) {
        if (permissionName != null) {
            try {
                remote.checkNetworkAccessPermission(permissionName, callingUid);
            } catch (RemoteException e) {
                return;
            }
        }
        return;
    }

    /**
     * Same defaults as checkCallingPermission: 0 for a null name, -1 when the remote throws.
     */
    public int checkRecordingPermission(String permissionName, int callingUid) {
        int returnValue = -1;
        try {
            if (permissionName == null) {
                returnValue = 0;
            } else {
                returnValue = remote.checkRecordingPermission(permissionName, callingUid);
            }
        } catch (RemoteException e) {
            return returnValue;
        }
        return returnValue;
    }

    public void clearAllLockedPackages() {
        try {
            remote.clearAllLockedPackages();
        } catch (RemoteException e) {
            return;
        }
    }

    /**
     * No null check here, unlike the lock methods; the name goes to the remote as given.
     */
    public void clearPackagePermissionSetting(String name) {
        try {
            remote.clearPackagePermissionSetting(name);
        } catch (RemoteException e) {
            return;
        }
    }

    public void enforceAppLocked(String packageName) {
        if (packageName != null) {
            try {
                remote.enforceAppLocked(packageName);
            } catch (RemoteException e) {
                return;
            }
        }
    }

    /**
     * Returns null when the remote throws, so callers must handle a null list.
     */
    public List getAllLockedPackages() {
        List returnValue = null;
        try {
            returnValue = remote.getAllLockedPackages();
        } catch (RemoteException e) {
            return returnValue;
        }
        return returnValue;
    }

    /**
     * -1 is what callers see when the remote throws.
     */
    public int getAntiPhoneRecordingSetting() {
        int returnValue = -1;
        try {
            returnValue = remote.getAntiPhoneRecordingSetting();
        } catch (RemoteException e) {
            return returnValue;
        }
        return returnValue;
    }

    /**
     * The name is passed through even when null; null comes back when the remote throws.
     */
    public PackageSetting getPackageSetting(String packageName) {
        PackageSetting result = null;
        try {
            result = remote.getPackageSetting(packageName);
        } catch (RemoteException e) {
            return result;
        }
        return result;
    }

    /**
     * -1 signals a failed call; the service side always answers with its fixed version number.
     */
    public int getSecurityExtentionVersion() {
        int returnValue = -1;
        try {
            returnValue = remote.getSecurityExtentionVersion();
        } catch (RemoteException e) {
            return returnValue;
        }
        return returnValue;
    }

    /**
     * false both for a null name and for a failed remote call, so false does not prove the package
     * is unlocked.
     */
    public boolean isPackageLocked(String packageName) {
        boolean returnValue = false;
        if (packageName != null) {
            try {
                returnValue = remote.isPackageLocked(packageName);
            } catch (RemoteException e) {
                return returnValue;
            }
        }
        return returnValue;
    }

    public void removeLockedPackage(String packageName) {
        if (packageName != null) {
            try {
                remote.removeLockedPackage(packageName);
            } catch (RemoteException e) {
                return;
            }
        }
    }

    public void savePackageSetting(PackageSetting pkgSetting) {
        try {
            remote.savePackageSetting(pkgSetting);
        } catch (RemoteException e) {
            return;
        }
    }

    public void setAntiPhoneRecordingSetting(int setting) {
        try {
            remote.setAntiPhoneRecordingSetting(setting);
        } catch (RemoteException e) {
            return;
        }
    }
}
