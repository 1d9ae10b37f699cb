/*
 * Wraps another binder so that turning Bluetooth on or off first passes a privacy check, while
 * every other call is forwarded unchanged. The constructor keeps the wrapped binder and the shared
 * PrivacyChecker instance. In transact, the incoming code is compared against the enable and
 * disable codes of the Bluetooth manager stub, and only those two codes go through
 * PrivacyChecker.enforceChangeBluetoothPermission. The remaining IBinder methods call the wrapped
 * binder directly, and those that declare RemoteException return null or nothing when it is
 * thrown.
 */
package com.talletia.ZTESecurity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;

public class PrivacyBinder implements IBinder {
    private static final String LOG_TAG = "ZTEBluetoothManagerService";
    private static final boolean DEBUG = true;

    /**
     * The binder every call is forwarded to; it is set once in the constructor.
     */
    private IBinder delegate;
    private PrivacyChecker privacyChecker;


    public PrivacyBinder(IBinder base) {
        delegate = base;
        privacyChecker = PrivacyChecker.getInstance();
    }

    @Override
    public void dump(FileDescriptor fileDescriptor, String[] strings) {
        try {
            delegate.dump(fileDescriptor, strings);
        } catch (RemoteException e) {
        }

    }

    @Override
    public void dumpAsync(FileDescriptor fileDescriptor, String[] strings) {
        try {
            delegate.dumpAsync(fileDescriptor, strings);
        } catch (RemoteException e) {
        }
    }

    @Override
    public String getInterfaceDescriptor() {
        // Stays null when the wrapped binder throws RemoteException, so callers must accept a null
        // descriptor.
        String desc = null;
        try {
            desc = delegate.getInterfaceDescriptor();
        } catch (RemoteException e) {
        }
        return desc;
    }

    @Override
    public boolean isBinderAlive() {
        return delegate.isBinderAlive();
    }

    @Override
    public void linkToDeath(DeathRecipient deathRecipient, int flags) {
        try {
            delegate.linkToDeath(deathRecipient, flags);
        } catch (RemoteException e) {
        }
    }

    @Override
    public boolean pingBinder() {

        return delegate.pingBinder();

    }

    @Override
    public IInterface queryLocalInterface(String s) {
        return delegate.queryLocalInterface(s);
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) {
        if (DEBUG) {
            Log.d(LOG_TAG, "jdoe: transact is enter, code is: " + code + ", calling uid is: " + Binder.getCallingUid());
        }
        boolean transactResult = false;
        try {
            // Both codes are looked up by stub class name and field name through HookUtils on
            // every transact call, before any comparison is made.
            int enableCode = HookUtils.getTransactCode("android.bluetooth.IBluetoothManager$Stub", "TRANSACTION_enable");
            int disableCode = HookUtils.getTransactCode("android.bluetooth.IBluetoothManager$Stub", "TRANSACTION_disable");

            if (code == enableCode) {
                // The flag tells the checker the direction of the change: true here for enable,
                // false in the disable branch below.
                boolean needAllow = privacyChecker.enforceChangeBluetoothPermission(true);
                if (!needAllow) {
                    // When the check denies, the reply gets a no-exception header and the int 1,
                    // so the caller reads a normal reply, and the wrapped binder is never called;
                    // the method itself returns false.
                    reply.writeNoException();
                    reply.writeInt(1);
                    return transactResult;

                }
            } else if (code == disableCode) {
                boolean needAllow = privacyChecker.enforceChangeBluetoothPermission(false);
                if (!needAllow) {
                    reply.writeNoException();
                    reply.writeInt(1);
                    return transactResult;
                }
            }
            // Reached for every code other than the two Bluetooth codes, and for either of them
            // once the check allows it.
            transactResult = delegate.transact(code, data, reply, flags);

        } catch (RemoteException e) {
        } catch (Exception e) {
        }

        // False after any exception, since the catches leave transactResult at its initial value.
        return transactResult;
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient deathRecipient, int flags) {
        return delegate.unlinkToDeath(deathRecipient, flags);
    }
}
