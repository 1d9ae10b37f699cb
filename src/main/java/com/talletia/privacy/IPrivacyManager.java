package com.talletia.privacy;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the "privacy" service. PrivacyManagerStub dispatches each method by its
 * transaction code, and PrivacyManagerProxy sends it from another process.
 */
public interface IPrivacyManager extends IInterface {
    int getSecurityExtentionVersion() throws RemoteException;

    int checkCallingPermission(String purpose, int callingUid) throws RemoteException;

    void savePackageSetting(PackageSetting ps) throws RemoteException;

    PackageSetting getPackageSetting(String pkgName) throws RemoteException;

    void clearPackagePermissionSetting(String pkgName) throws RemoteException;

    void checkNetworkAccessPermission(String purpose, int callingUid) throws RemoteException;

    int checkRecordingPermission(String purpose, int callingUid) throws RemoteException;

    int getAntiPhoneRecordingSetting() throws RemoteException;

    void setAntiPhoneRecordingSetting(int setting) throws RemoteException;

    void enforceAppLocked(String pkgName) throws RemoteException;

    void addLockedPackage(String pkgName) throws RemoteException;

    void removeLockedPackage(String pkgName) throws RemoteException;

    boolean isPackageLocked(String pkgName) throws RemoteException;

    void clearAllLockedPackages() throws RemoteException;

    List getAllLockedPackages() throws RemoteException;

    void setNotificationsEnabled(String pkgName, boolean enabled) throws RemoteException;

    boolean areNotificationEnabled(String pkgName) throws RemoteException;

    int checkNeedAskPermission(String purpose, int callingUid, boolean notify) throws RemoteException;

    int checkNeedAskSysPermission(String purpose, int callingUid, boolean notify) throws RemoteException;

    int checkDataSwitchPermission(String purpose, int callingUid, boolean notify, int simId,
            int slotId) throws RemoteException;
}
