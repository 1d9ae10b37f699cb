/*
 * Stands in for the activity manager's binder: every IBinder call is passed to the wrapped
 * remoteBinder. The exception is a start-activity transaction. Its Intent is decoded first, and if
 * that Intent is a phone-call action that PrivacyChecker refuses for the calling uid, the call is
 * answered locally and never reaches the remote side. RemoteExceptions from the wrapped binder are
 * swallowed, so void methods return quietly and getInterfaceDescriptor yields null.
 */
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
     * Reads the Intent argument out of a startActivity request. It rewinds to 0, checks the
     * interface token, skips the caller binder and, from SDK 18 on, a string, then unparcels the
     * Intent. Returns null on any parse failure, which transact treats as nothing to check.
     */
    private Intent parseIntent(Parcel data) {
        Intent intent = null;
        try {
            int startPosition = data.dataPosition();
            data.setDataPosition(0);

            data.enforceInterface(ClassNameConstants.ACTIVITY_MANAGER_INTERFACE_CLASS);
            data.readStrongBinder();
            // Example: on SDK 17 the read order is token, binder, Intent. On SDK 18 and later a
            // string sits between the binder and the Intent, so skipping it keeps the Intent read
            // aligned.
            if (Build.VERSION.SDK_INT >= 18) {
                data.readString();
            }

            intent = Intent.CREATOR.createFromParcel(data);

            // Putting the position back matters because transact forwards this same parcel to
            // remoteBinder, which reads it from where the caller left it.
            data.setDataPosition(startPosition);
        } catch (Exception e) {
            Log.e(LOG_TAG, "catch ex: " + e);
            intent = null;
        }

        return intent;
    }

    public void dump(FileDescriptor fd,
                     String[] args) {
        try {
            this.remoteBinder.dump(fd, args);
        } catch (RemoteException e) {
            return;
        }
    }

    public void dumpAsync(FileDescriptor fd,
                          String[] args) {
        try {
            this.remoteBinder.dumpAsync(fd, args);
        } catch (RemoteException e) {
            return;
        }
    }

    public String getInterfaceDescriptor() {
        String descriptor = null;
        try {
            descriptor = this.remoteBinder.getInterfaceDescriptor();

            return descriptor;
        } catch (RemoteException e) {
        }
        return descriptor;
    }

    public boolean isBinderAlive() {
        return this.remoteBinder.isBinderAlive();
    }

    public void linkToDeath(DeathRecipient recipient, int flags) {
        try {
            this.remoteBinder.linkToDeath(recipient, flags);
        } catch (RemoteException e) {
            return;
        }
    }

    public boolean pingBinder() {
        return this.remoteBinder.pingBinder();
    }

    public IInterface queryLocalInterface(String descriptor) {
        return this.remoteBinder.queryLocalInterface(descriptor);
    }

    public boolean transact(int code, Parcel data,
                            Parcel reply, int flags) {
        try {
            // The start-activity code is looked up through HookUtils on every call rather than
            // cached. Any other code goes straight to remoteBinder.
            if (code == HookUtils.getTransactCode(ClassNameConstants.ACTIVITY_MANAGER_INTERFACE_CLASS,
                    "START_ACTIVITY_TRANSACTION")) {
                try {
                    Intent intent = parseIntent(data);

                    if (intent != null) {
                        Log.d(LOG_TAG, "jdoe: case CODE_TRANSACTION_startActivity - intent is: "
                                + intent);
                    }

                    // A call is blocked only when all three hold: an Intent was parsed, its action
                    // is ACTION_CALL, and the policy refuses Binder.getCallingUid(). A null Intent
                    // or any other action falls through to forwarding.
                    if ((intent != null)
                            && (Intent.ACTION_CALL.equals(intent.getAction()))
                            && (!this.securityPolicy.enforceCallPhonePermission(Binder.getCallingUid()))) {
                        // The reply is filled locally with a no-exception header and the int 1.
                        // remoteBinder is never called, so the activity is not started.
                        reply.writeNoException();
                        reply.writeInt(1);
                        return false;
                    }
                } catch (Exception e) {
                    // An exception from the permission check also ends the call with false and
                    // without forwarding.
                    Log.e(LOG_TAG, "catch ex: " + e);
                    return false;
                }
            }

            return this.remoteBinder.transact(code, data, reply, flags);
        } catch (RemoteException e) {
            return false;
        } catch (Exception e) {
            // Other exceptions, including ones raised while forwarding, are logged and fall
            // through to the final return false.
            Log.e(LOG_TAG, "catch ex: " + e);
        }

        return false;
    }

    public boolean unlinkToDeath(DeathRecipient recipient,
                                 int flags) {
        return this.remoteBinder.unlinkToDeath(recipient,
                flags);
    }

}
