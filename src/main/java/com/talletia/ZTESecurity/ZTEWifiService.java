package com.talletia.ZTESecurity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.talletia.util.ReflectUtil;

import java.io.FileDescriptor;

public class ZTEWifiService implements IBinder {
	private static final boolean DEBUG = true;
	private static final String LOG_TAG = "ZTEWifiService"; 
	private IBinder binder;
	private PrivacyChecker policy;
	
	public ZTEWifiService(IBinder instance) {
		binder = instance;
		policy = PrivacyChecker.getInstance();	
	}
	
    // true when setWifiEnabled takes the calling package ahead of the enable flag
    private boolean isCallingPkgVersion(){
    
		try {
			Class[] paramTypes = ReflectUtil.getParameterTypes(Class.forName("android.net.wifi.IWifiManager$Stub$Proxy"), "setWifiEnabled");
			if (DEBUG) Log.d(LOG_TAG, "janedoe:paramTypes.length is: " + paramTypes.length);
			return paramTypes.length > 1;
		
		} catch (Exception e) {
			// Any reflection failure is read as the one-argument form.
			return false;
		}
    }	

	@Override
	public void dump(FileDescriptor fd, String[] args) {
		try {
			binder.dump(fd, args);  

		} catch (RemoteException e) {
		}
	}

	@Override
	public void dumpAsync(FileDescriptor fd, String[] args) {
		try {
			binder.dumpAsync(fd, args);  

		} catch (RemoteException e) {
		}		
	}

	@Override
	public String getInterfaceDescriptor() {
		String descriptor = null;
		try {
			descriptor = binder.getInterfaceDescriptor(); 

		} catch (RemoteException e) {
		}
		return descriptor;
	}

	@Override
	public boolean isBinderAlive() {
		return binder.isBinderAlive();
	}

	@Override
	public void linkToDeath(DeathRecipient recipient, int flags) {
		try {
			binder.linkToDeath(recipient, flags);

		} catch (RemoteException e) {
		}		
	}

	@Override
	public boolean pingBinder() {
		return binder.pingBinder();
	}

	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return binder.queryLocalInterface(descriptor);
	}

	@Override
	public boolean transact(int code, Parcel data, Parcel reply, int flags) {
		Log.d(LOG_TAG, "janedoe: transact is enter" + ", code is: " + code + ", calling uid is: " + Binder.getCallingUid());
		
		int set_wifi_enabled_code = HookUtils.getTransactCode("android.net.wifi.IWifiManager$Stub", "TRANSACTION_setWifiEnabled");
		
		try {
		
			if (code == set_wifi_enabled_code) {
		        // The start position is saved before the header is stripped, because the argument
		        // peek moves the read position.
		        int dataStartPosition = data.dataPosition();	   
		        HookUtils.stripParcelHeader(data); // strip parcel header
				if (!isCallingPkgVersion()) {
					if (DEBUG) Log.d(LOG_TAG, "janedoe:isCallingPkgVersion is false!");
				} else {
					if (DEBUG) Log.d(LOG_TAG, "janedoe:isCallingPkgVersion is true!");
					/* ignore read calling package */
					data.readString();
				}

		        int wifi_state = data.readInt();
		        // Only 1 counts as enabling. Any other value is taken as a request to disable.
		        boolean state = (wifi_state == 1);
				// Rewinds to the position the caller left, so the real binder reads the arguments
				// from the start.
				data.setDataPosition(dataStartPosition);
			    if (!policy.enforceChangeWifiPermission(state)) {
	                reply.writeNoException();
					// Booleans travel as ints, so 1 reads as true. The caller sees the change
					// succeed although it was never forwarded.
					reply.writeInt(1);
	                return false;
	            }    
				
			}
			
			return binder.transact(code, data, reply, flags); 

		} catch (RemoteException e) {
		} catch (Exception e) {
			Log.e(LOG_TAG, "janedoe: catch RemoteException: " + e);
			e.printStackTrace();
		}
		// Reflection or parcel errors end here with false, and nothing is forwarded.
		return false;
	}

	@Override
	public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
		return binder.unlinkToDeath(recipient, flags);
	}

}
