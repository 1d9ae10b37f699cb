package com.talletia.ZTESecurity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;

/**
 * Wraps the phone subscriber info binder; only getDeviceId and getSubscriberId are intercepted,
 * and every other call passes through.
 */
public class ZTEPhoneSubInfo implements IBinder {
	private static final boolean DEBUG = true;
	private IBinder remote;
	private static final String LOG_TAG = "ZTEPhoneSubInfo";
	private PrivacyChecker securityPolicy;
	
	public ZTEPhoneSubInfo(IBinder remote) {
		this.remote = remote;
		securityPolicy = PrivacyChecker.getInstance();
	}
	
	@Override
	public void dump(FileDescriptor fd, String[] args) {
		try {
			remote.dump(fd, args);
		} catch (RemoteException e) {}
	}

	@Override
	public void dumpAsync(FileDescriptor fd, String[] args) {
		try {
			remote.dumpAsync(fd, args);
		} catch (RemoteException e) {}
	}

	/**
	 * Both getters return whatever the checker gives for the calling uid; null means no substitute
	 * value.
	 */
	public String getDeviceId() {
		return securityPolicy.enforceReadPhoneInfoPermission(Binder.getCallingUid());
	}

	@Override
	public String getInterfaceDescriptor() {
		String ret = null;
		try {
			ret = remote.getInterfaceDescriptor();
		} catch (RemoteException e) {}
		return ret;
	}

	public String getSubscriberId() {
		return securityPolicy.enforceReadPhoneInfoPermission(Binder.getCallingUid());
	}

	@Override
	public boolean isBinderAlive() {
		return remote.isBinderAlive();
	}

	@Override
	public void linkToDeath(DeathRecipient recipient, int flags){
		try {
			remote.linkToDeath(recipient, flags);
		} catch (RemoteException e) {}
	}

	@Override
	public boolean pingBinder() {
		return remote.pingBinder();
	}

	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return remote.queryLocalInterface(descriptor);
	}

	@Override
	public boolean transact(int code, Parcel data, Parcel reply, int flags) {
		if(DEBUG) Log.d(LOG_TAG, "jdoe: transact is enter, code is: " + code +", calling uid is: " + Binder.getCallingUid());
		boolean ret = false;
		try {
			final int getDeviceIdCode = HookUtils.getTransactCode("com.android.internal.telephony.IPhoneSubInfo$Stub", "TRANSACTION_getDeviceId");
			final int getSubscriberIdCode = HookUtils.getTransactCode("com.android.internal.telephony.IPhoneSubInfo$Stub", "TRANSACTION_getSubscriberId");
			// A non-null checker result is written as the reply string in place of the real value,
			// and the wrapped binder is not called.
			if(code == getDeviceIdCode){
				String validResult = getDeviceId();
				// A null result falls through to the wrapped binder, so the caller gets its
				// answer.
				if(validResult != null){
					reply.writeNoException();
					reply.writeString(validResult);
					// Rewinds so the caller reads from the first written value.
					reply.setDataPosition(0);
					return ret;
				}
			}else if (code == getSubscriberIdCode) {
				String validResult = getSubscriberId();
				if(validResult != null){
					reply.writeNoException();
					reply.writeString(validResult);
					reply.setDataPosition(0);
					return ret;
				}
			}
            ret = remote.transact(code, data, reply, flags);
		} catch (RemoteException e) {
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
		return remote.unlinkToDeath(recipient, flags);
	}
}
