package com.talletia.ZTESecurity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;

/**
 * Stands in for the SMS service binder. sendData, sendText and sendMultipartText are forwarded
 * only when the policy allows the calling uid, and all other codes always pass through.
 */
public class SmsBinderGuard implements IBinder{
    private static final boolean DEBUG = true;
    private static final String LOG_TAG = "AcmeISms";

    private IBinder remoteBinder = null;

    private PrivacyChecker securityPolicy;

    public SmsBinderGuard(IBinder binder) {
        this.remoteBinder = binder;

        this.securityPolicy = PrivacyChecker.getInstance();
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

    public boolean transact(int paramInt1, Parcel paramParcel1,
                            Parcel paramParcel2, int paramInt2) {

        // The calls come from this process, so outside an incoming binder call this is this
        // process's own uid.
        Log.d(LOG_TAG, "jdoe: transact is enter, code is: " + paramInt1 + ", calling uid is: " + Binder.getCallingUid());

        boolean ret = false;
        try {
            // The three send codes are looked up again on every transact.
            int SMS_TRANSACTION_SEND_DATA = HookUtils.getTransactCode(ClassNameConstants.SMS_STUB_CLASS, "TRANSACTION_sendData");
            int SMS_TRANSACTION_SEND_TEXT = HookUtils.getTransactCode(ClassNameConstants.SMS_STUB_CLASS, "TRANSACTION_sendText");
            int SMS_TRANSACTION_SEND_MULTIPART_TEXT = HookUtils.getTransactCode(ClassNameConstants.SMS_STUB_CLASS, "TRANSACTION_sendMultipartText");

            boolean isSendMessageOperation = paramInt1 == SMS_TRANSACTION_SEND_DATA
                    || paramInt1 == SMS_TRANSACTION_SEND_TEXT
                    || paramInt1 == SMS_TRANSACTION_SEND_MULTIPART_TEXT;

            if ((!isSendMessageOperation)
                    || (this.securityPolicy.enforceSendMessagePermission(Binder.getCallingUid()))) {
                ret = this.remoteBinder.transact(paramInt1, paramParcel1,
                        paramParcel2, paramInt2);
            } else {
                // A refused send is not forwarded. The reply holds only a no-exception header, and
                // transact returns false.
                paramParcel2.writeNoException();

                ret = false;
            }
        } catch (RemoteException localRemoteException) {
            ret = false;
        } catch (Exception e) {
        }

        // false after a RemoteException or any other exception, because ret keeps its last value.
        return ret;
    }

    public boolean unlinkToDeath(DeathRecipient paramDeathRecipient,
                                 int paramInt) {
        return this.remoteBinder.unlinkToDeath(paramDeathRecipient,
                paramInt);
    }
}
