package com.talletia.host;

import android.content.pm.IPackageManager;
import android.os.Binder;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the host's "package" service binder, which Robolectric does not register. It
 * answers the one call the project makes on that service, getPackagesForUid, from Robolectric's
 * package manager, and knows no other code.
 */
public class HostPackageService extends Binder {
    private static final String DESCRIPTOR = "android.content.pm.IPackageManager";
    private static final int GET_PACKAGES_FOR_UID =
            ReflectionHelpers.getStaticField(IPackageManager.Stub.class, "TRANSACTION_getPackagesForUid");

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != GET_PACKAGES_FOR_UID) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        int uid = data.readInt();
        reply.writeNoException();
        reply.writeStringArray(RuntimeEnvironment.getApplication().getPackageManager().getPackagesForUid(uid));
        return true;
    }
}
