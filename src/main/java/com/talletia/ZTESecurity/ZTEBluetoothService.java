package com.talletia.ZTESecurity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;

/**
 * Wraps another binder; every call but transact passes straight through, and RemoteExceptions from
 * the wrapped binder are dropped.
 */
public class ZTEBluetoothService implements IBinder {
	private static final boolean DEBUG = true;
	private IBinder remote;
	private static final String LOG_TAG = "ZTEBluetoothService";
	private PrivacyChecker securityPolicy;
	
	public ZTEBluetoothService(IBinder remote) {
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

	@Override
	public String getInterfaceDescriptor() {
		String ret = null;
		try {
			ret = remote.getInterfaceDescriptor();
		} catch (RemoteException e) {}
		return ret;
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
		if(DEBUG) Log.d(LOG_TAG, "jdoe: transact is enter, code is: " + code  +", calling uid is: "+ Binder.getCallingUid());
		boolean ret = false;
		try {
			// Codes are looked up by reflection on every call, so enable and disable are matched
			// against the running platform's own values.
			int enableTransactionCode = HookUtils.getTransactCode("android.bluetooth.IBluetooth$Stub", "TRANSACTION_enable");
			int disableTransactionCode = HookUtils.getTransactCode("android.bluetooth.IBluetooth$Stub", "TRANSACTION_disable");
			if(code == enableTransactionCode) {
				if (!securityPolicy.enforceChangeBluetoothPermission(true)) {
					// On refusal the call is not forwarded, but the reply carries no exception and
					// 1, which an AIDL boolean read gives as true.
					reply.writeNoException();
					reply.writeInt(1);
					return ret;
				}
			}else if (code == disableTransactionCode) {
				if (!securityPolicy.enforceChangeBluetoothPermission(false)) {
					reply.writeNoException();
					reply.writeInt(1);
					return ret;
				}
			}
            // Only allowed or unrelated codes reach the wrapped binder; any exception leaves ret
            // false.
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
