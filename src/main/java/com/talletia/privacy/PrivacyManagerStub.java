package com.talletia.privacy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * {@hide}
 */
public abstract class PrivacyManagerStub extends Binder implements IPrivacyManager {
    /**
     * Interface token every call must carry. It is checked on entry and returned for
     * INTERFACE_TRANSACTION, so both ends must use this exact string, which need not match the
     * Java class name.
     */
    private static final String DESCRIPTOR = "com.talletia.privacy.IZTEPrivacyManager";
    /**
     * Transaction codes are the wire contract: a caller sending code N reaches the method numbered
     * N here. Renumbering or reordering them routes existing callers to a different method.
     */
    static final int TRANSACTION_getSecurityExtentionVersion = IBinder.FIRST_CALL_TRANSACTION + 0;
    static final int TRANSACTION_checkCallingPermission = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_savePackageSetting = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_getPackageSetting = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_clearPackagePermissionSetting = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_checkNetworkAccessPermission = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_checkRecordingPermission = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_getAntiPhoneRecordingSetting = IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int TRANSACTION_setAntiPhoneRecordingSetting = IBinder.FIRST_CALL_TRANSACTION + 8;
    static final int TRANSACTION_enforceAppLocked = IBinder.FIRST_CALL_TRANSACTION + 9;
    static final int TRANSACTION_addLockedPackage = IBinder.FIRST_CALL_TRANSACTION + 10;
    static final int TRANSACTION_removeLockedPackage = IBinder.FIRST_CALL_TRANSACTION + 11;
    static final int TRANSACTION_isPackageLocked = IBinder.FIRST_CALL_TRANSACTION + 12;
    static final int TRANSACTION_clearAllLockedPackages = IBinder.FIRST_CALL_TRANSACTION + 13;
    static final int TRANSACTION_getAllLockedPackages = IBinder.FIRST_CALL_TRANSACTION + 14;
    static final int TRANSACTION_setNotificationsEnabled = IBinder.FIRST_CALL_TRANSACTION + 15;
    static final int TRANSACTION_areNotificationEnabled = IBinder.FIRST_CALL_TRANSACTION + 16;
    static final int TRANSACTION_checkNeedAskPermission = IBinder.FIRST_CALL_TRANSACTION + 17;
    static final int TRANSACTION_checkNeedAskSysPermission = IBinder.FIRST_CALL_TRANSACTION + 18;
    static final int TRANSACTION_checkDataSwitchPermission = IBinder.FIRST_CALL_TRANSACTION + 19;

    /**
     * Registers this object under DESCRIPTOR so asInterface in the same process finds it locally
     * instead of wrapping it.
     */
    public PrivacyManagerStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. Returns the object itself when it lives in this process, and
     * otherwise a PrivacyManagerProxy wrapping the binder.
     */
    public static IPrivacyManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof IPrivacyManager) {
            return (IPrivacyManager) iin;
        }

        return new PrivacyManagerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Each case must read arguments in exactly the order and types the sender wrote them. It
        // must write writeNoException before any result, so the caller can read the status header
        // first.
        switch (code) {
            // Answers the descriptor query without enforceInterface, since this request carries no
            // token.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getSecurityExtentionVersion: {
                // Throws SecurityException when the incoming token differs from DESCRIPTOR, before
                // any argument is read.
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getSecurityExtentionVersion();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_checkCallingPermission: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                int _result = this.checkCallingPermission(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_savePackageSetting: {
                data.enforceInterface(DESCRIPTOR);
                PackageSetting _arg0;
                // A leading int flags presence: 0 means null, and anything else means a
                // PackageSetting follows.
                if (0 != data.readInt()) {
                    _arg0 = PackageSetting.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.savePackageSetting(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPackageSetting: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                PackageSetting _result = this.getPackageSetting(_arg0);
                reply.writeNoException();
                // Mirrors the presence flag on the way out.
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_clearPackagePermissionSetting: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.clearPackagePermissionSetting(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_checkNetworkAccessPermission: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                // The reply holds only the exception header, with no result value.
                this.checkNetworkAccessPermission(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_checkRecordingPermission: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                int _result = this.checkRecordingPermission(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getAntiPhoneRecordingSetting: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getAntiPhoneRecordingSetting();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setAntiPhoneRecordingSetting: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.setAntiPhoneRecordingSetting(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_enforceAppLocked: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.enforceAppLocked(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_addLockedPackage: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.addLockedPackage(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_removeLockedPackage: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.removeLockedPackage(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isPackageLocked: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                boolean _result = this.isPackageLocked(_arg0);
                reply.writeNoException();
                // Booleans travel as ints, 1 for true and 0 for false. The reading side treats any
                // nonzero value as true.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_clearAllLockedPackages: {
                data.enforceInterface(DESCRIPTOR);
                this.clearAllLockedPackages();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getAllLockedPackages: {
                data.enforceInterface(DESCRIPTOR);
                List<String> _result = this.getAllLockedPackages();
                reply.writeNoException();
                // A null list is written as a length of -1, so the reader gets null back rather
                // than an empty list.
                reply.writeStringList(_result);
                return true;
            }
            case TRANSACTION_setNotificationsEnabled: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                boolean _arg1;
                _arg1 = data.readInt() != 0;
                this.setNotificationsEnabled(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_areNotificationEnabled: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                boolean _result = this.areNotificationEnabled(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_checkNeedAskPermission: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                boolean _arg2;
                _arg2 = data.readInt() != 0;
                int _result = this.checkNeedAskPermission(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_checkNeedAskSysPermission: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                boolean _arg2;
                _arg2 = data.readInt() != 0;
                int _result = this.checkNeedAskSysPermission(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_checkDataSwitchPermission: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                // Wire order here is string, int, boolean as int, int, int. Each field must be
                // read exactly once in this sequence.
                boolean _arg2 = data.readInt() != 0;
                int _arg3 = data.readInt();
                int _arg4 = data.readInt();
                int _result = this.checkDataSwitchPermission(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
        }
        // Unknown codes fall through to Binder, which handles the framework's own codes and
        // returns false for the rest.
        return super.onTransact(code, data, reply, flags);
    }
}
