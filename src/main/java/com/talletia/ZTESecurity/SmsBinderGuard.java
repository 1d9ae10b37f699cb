/*
 * Wraps the SMS service binder: all IBinder calls are delegated to remoteBinder. transact holds
 * back the three message-sending transactions when PrivacyChecker denies the calling uid.
 * RemoteExceptions are swallowed, so void methods return quietly and getInterfaceDescriptor may
 * return null.
 */
package com.talletia.ZTESecurity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;

public class SmsBinderGuard implements IBinder{
    private static final boolean DEBUG = true;
    private static final String LOG_TAG = "AcmeISms";

    private IBinder remoteBinder = null;

    private PrivacyChecker securityPolicy;

    public SmsBinderGuard(IBinder binder) {
        this.remoteBinder = binder;

        this.securityPolicy = PrivacyChecker.getInstance();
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

        // Logged for every transaction, whether or not it is checked.
        Log.d(LOG_TAG, "jdoe: transact is enter, code is: " + code + ", calling uid is: " + Binder.getCallingUid());

        boolean ret = false;
        try {
            // The three codes are looked up anew on each call, through HookUtils, from the SMS
            // stub's TRANSACTION_ fields.
            int sendDataCode = HookUtils.getTransactCode(ClassNameConstants.SMS_STUB_CLASS, "TRANSACTION_sendData");
            int sendTextCode = HookUtils.getTransactCode(ClassNameConstants.SMS_STUB_CLASS, "TRANSACTION_sendText");
            int sendMultipartTextCode = HookUtils.getTransactCode(ClassNameConstants.SMS_STUB_CLASS, "TRANSACTION_sendMultipartText");

            boolean isSendMessageOperation = code == sendDataCode
                    || code == sendTextCode
                    || code == sendMultipartTextCode;

            // Non-send codes are always forwarded; a send code is forwarded only when the policy
            // allows the uid. Example: a code equal to sendTextCode, with the check returning
            // false, takes the else branch.
            if ((!isSendMessageOperation)
                    || (this.securityPolicy.enforceSendMessagePermission(Binder.getCallingUid()))) {
                ret = this.remoteBinder.transact(code, data,
                        reply, flags);
            } else {
                // The reply gets only a no-exception header and remoteBinder is not called, so the
                // caller sees a normal return while no message is sent.
                reply.writeNoException();

                ret = false;
            }
        } catch (RemoteException e) {
            // Either kind of failure leaves ret false. Exceptions other than RemoteException are
            // dropped without logging.
            ret = false;
        } catch (Exception e) {
        }

        return ret;
    }

    public boolean unlinkToDeath(DeathRecipient recipient,
                                 int flags) {
        return this.remoteBinder.unlinkToDeath(recipient,
                flags);
    }
}
