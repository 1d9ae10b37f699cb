package com.talletia.ZTESecurity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.talletia.util.ReflectUtil;

import java.io.FileDescriptor;

public class ZTEConnectivityService implements IBinder {
	private static final boolean DEBUG = true;
	private IBinder remote;
	private static final String LOG_TAG = "ZTEConnectivityService";
	private PrivacyChecker securityPolicy;
	
	public ZTEConnectivityService(IBinder remote) {
		this.remote = remote;
		securityPolicy = PrivacyChecker.getInstance();
	}
	
	/**
	 * True when the proxy's setMobileDataEnabled takes more than one parameter, in which case a
	 * String precedes the flag in the parcel. Any reflection failure gives false, the one-argument
	 * form.
	 */
	private boolean isMobileDataApiExtended(){
		boolean ret = false;
		try {
			Class proxyClass = Class.forName("android.net.IConnectivityManager$Stub$Proxy");
			final Class [] paramTypes = ReflectUtil.getParameterTypes(proxyClass, "setMobileDataEnabled");
			if(DEBUG) Log.d(LOG_TAG, "jdoe:paramTypes.length is: " + paramTypes.length);
			if(paramTypes.length > 1){
				ret = true;
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
		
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
		if(DEBUG) Log.d(LOG_TAG, "jdoe: transact is enter, code is: " + code + ", calling uid is: " + Binder.getCallingUid());	
		boolean ret = false;
		boolean enable = true;
		try {
			int setMobileDataEnabledTransactionCode = HookUtils.getTransactCode("android.net.IConnectivityManager$Stub", "TRANSACTION_setMobileDataEnabled");
			int setMobileDataEnabledGeminiTransactionCode = HookUtils.getTransactCode("android.net.IConnectivityManager$Stub", "TRANSACTION_setMobileDataEnabledGemini");
			// Saved so the reads below can be undone before forwarding.
			int dp = data.dataPosition();
			if(code == setMobileDataEnabledTransactionCode){
				HookUtils.stripParcelHeader(data);
				final boolean isExtended = isMobileDataApiExtended();
				if(isExtended){
					if(DEBUG) Log.d(LOG_TAG, "jdoe:isCallingPkgVersion is true! ");
					// In the extended form the leading String is read and discarded to reach the
					// int flag.
					data.readString();
				}else{
					if(DEBUG) Log.d(LOG_TAG, "jdoe:isCallingPkgVersion is false! ");
				}
				// AIDL writes a boolean as an int, 1 for true.
				enable = (data.readInt() == 1);
				if (!securityPolicy.enforceChangeNetworkPermission(enable)) {
					reply.writeNoException();
					// A refusal answers with no exception and 1, without forwarding.
					reply.writeInt(1);
					return ret;
				}
			}else if(code == setMobileDataEnabledGeminiTransactionCode){
				HookUtils.stripParcelHeader(data);
				final int simId = data.readInt();
				// A simId of -1 is treated as switching data off, any other value as on.
				enable = (simId != -1);
				if (!securityPolicy.enforceDataSwitchPermission(enable, -9999, simId)) {
					reply.writeNoException();
					reply.writeInt(1);
					return ret;
				}
			}
            // Restores the position saved above so the forwarded call reads its arguments from the
            // start.
            data.setDataPosition(dp);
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
