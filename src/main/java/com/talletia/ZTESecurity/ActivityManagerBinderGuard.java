package com.talletia.ZTESecurity;

import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;

/**
 * Stands in for the activity manager binder. Calls are forwarded, except start-activity calls
 * carrying ACTION_CALL when the policy refuses them.
 */
public class ActivityManagerBinderGuard implements IBinder {
    private static final boolean DEBUG = true;
    private static final String LOG_TAG = "AcmeActivityManagerService";

    private static final boolean HOOK_LOG_ENABLED = false;
    private IBinder remoteBinder = null;
    private PrivacyChecker securityPolicy;

    public ActivityManagerBinderGuard(IBinder binder) {
        this.remoteBinder = binder;

        securityPolicy = PrivacyChecker.getInstance();
    }

    /**
     * Reads the Intent out of a start-activity request without consuming the parcel. Returns null
     * if any read fails.
     */
    private Intent parseIntent(Parcel data) {
        Intent intent = null;
        try {
            int startPosition = data.dataPosition();
            // Reads from the start because the parcel begins with the interface token.
            data.setDataPosition(0);

            data.enforceInterface(ClassNameConstants.ACTIVITY_MANAGER_INTERFACE_CLASS);
            data.readStrongBinder();
            // From SDK level 18 a string follows the caller binder and precedes the Intent.
            // Skipping that read would misalign the Intent.
            if (Build.VERSION.SDK_INT >= 18) {
                data.readString();
            }

            intent = Intent.CREATOR.createFromParcel(data);

            // Puts the position back so the parcel can be forwarded unchanged to the real binder.
            data.setDataPosition(startPosition);
            if (intent == null) {
                intent = null;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "catch ex: " + e);
            intent = null;
        }

        return intent;
    }

    public void dump(FileDescriptor paramFileDescriptor,
                     String[] paramArrayOfString) {
        try {
            this.remoteBinder.dump(paramFileDescriptor, paramArrayOfString);
        } catch (RemoteException localRemoteException) {
            return;
        }
    }

    public void dumpAsync(FileDescriptor paramFileDescriptor,
                          String[] paramArrayOfString) {
        try {
            this.remoteBinder.dumpAsync(paramFileDescriptor, paramArrayOfString);
        } catch (RemoteException localRemoteException) {
            return;
        }
    }

    public String getInterfaceDescriptor() {
        String str = null;
        try {
            str = this.remoteBinder.getInterfaceDescriptor();

            return str;
        } catch (RemoteException localRemoteException) {
        }
        return str;
    }

    public boolean isBinderAlive() {
        return this.remoteBinder.isBinderAlive();
    }

    public void linkToDeath(DeathRecipient paramDeathRecipient, int paramInt) {
        try {
            this.remoteBinder.linkToDeath(paramDeathRecipient, paramInt);
        } catch (RemoteException localRemoteException) {
            return;
        }
    }

    public boolean pingBinder() {
        return this.remoteBinder.pingBinder();
    }

    public IInterface queryLocalInterface(String paramString) {
        return this.remoteBinder.queryLocalInterface(paramString);
    }

    /**
     * The start-activity code is looked up on every call.
     */
    public boolean transact(int paramInt1, Parcel paramParcel1,
                            Parcel paramParcel2, int paramInt2) {
        try {
            if (paramInt1 == HookUtils.getTransactCode(ClassNameConstants.ACTIVITY_MANAGER_INTERFACE_CLASS,
                    "START_ACTIVITY_TRANSACTION")) {
                try {
                    Intent localIntent = parseIntent(paramParcel1);

                    if (localIntent != null) {
                        Log.d(LOG_TAG, "jdoe: case CODE_TRANSACTION_startActivity - intent is: "
                                + localIntent);
                    }

                    // Only ACTION_CALL is checked. Every other intent, and every other code, goes
                    // to the real binder.
                    if ((localIntent != null)
                            && ("android.intent.action.CALL".equals(localIntent.getAction()))
                            && (!this.securityPolicy.enforceCallPhonePermission(Binder.getCallingUid()))) {
                        // A refused call is not forwarded. The reply looks like a completed call
                        // with no exception, followed by one int.
                        paramParcel2.writeNoException();
                        paramParcel2.writeInt(1);
                        return false;
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "catch ex: " + e);
                    // An exception while parsing or checking also ends the call without forwarding
                    // it.
                    return false;
                }
            }

            return this.remoteBinder.transact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        } catch (RemoteException localRemoteException) {
            return false;
        } catch (Exception e) {
            Log.e(LOG_TAG, "catch ex: " + e);
        }

        return false;
    }

    public boolean unlinkToDeath(DeathRecipient paramDeathRecipient,
                                 int paramInt) {
        return this.remoteBinder.unlinkToDeath(paramDeathRecipient,
                paramInt);
    }

}
