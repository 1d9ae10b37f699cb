package com.talletia.ZTESecurity;

import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;

public class ZTELocationManagerService implements IBinder {
	private static final boolean DEBUG = true;	
	private static final String LOG_TAG = "ZTELocationManagerService";
	private PrivacyChecker policy = null;	
	private IBinder binder = null;
	
	public ZTELocationManagerService(IBinder instance) {
		this.binder = instance;
		policy = PrivacyChecker.getInstance();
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

		try {
			// Codes start at -1, so a transaction this platform lacks never matches a real code.
			// request_geofence_code stays -1 below API 17.
			int add_listener_code = -1; 
			int request_updates_code = -1;
			int last_location_code = -1;
			int request_geofence_code = -1;
			int getAllProviders_code = -1;
			int getProviders_code = -1;
			
			// Saved so the parcel reaches the real binder at the position the caller left it.
			int dataStartPosition = data.dataPosition();
			add_listener_code = HookUtils.getTransactCode("android.location.ILocationManager$Stub", "TRANSACTION_addGpsStatusListener");
			request_updates_code = HookUtils.getTransactCode("android.location.ILocationManager$Stub", "TRANSACTION_requestLocationUpdates");
			
			// Below API 17 the last-location call is getLastKnownLocation. From API 17 on it is
			// getLastLocation.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				last_location_code = HookUtils.getTransactCode("android.location.ILocationManager$Stub", "TRANSACTION_getLastKnownLocation");
			} else {
				last_location_code = HookUtils.getTransactCode("android.location.ILocationManager$Stub", "TRANSACTION_getLastLocation");	
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				request_geofence_code = HookUtils.getTransactCode("android.location.ILocationManager$Stub", "TRANSACTION_requestGeofence");
			}
			
			getAllProviders_code = HookUtils.getTransactCode("android.location.ILocationManager$Stub", "TRANSACTION_getAllProviders");
			getProviders_code = HookUtils.getTransactCode("android.location.ILocationManager$Stub", "TRANSACTION_getProviders");
			
			if (code == add_listener_code || code == request_updates_code || code == last_location_code || code == request_geofence_code) {
				boolean enabled = this.policy.enforceAccessLocationPermission(Binder.getCallingUid());
				if (!enabled) {
					reply.writeNoException();
					// The 0 after the header reads as null for a parcelable result and false for a
					// boolean one.
					reply.writeInt(0);
					return false;
				}
				
			} else if (code == getAllProviders_code || code == getProviders_code) {
			
				if (!this.policy.enforceAccessLocationPermission(Binder.getCallingUid())) {
	                reply.writeNoException();
	    			// The -1 reads as a null list for the provider-list results.
	    			reply.writeInt(-1);
	                return false;
				}
				
			}
			
			// Restores the start position before the call is forwarded.
			data.setDataPosition(dataStartPosition);
			return binder.transact(code, data, reply, flags);  
		
		} catch (RemoteException e) {
		} catch (Exception e) {
		}
		// Exceptions fall through to false without forwarding.
		return false;
	}

	@Override
	public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
		return binder.unlinkToDeath(recipient, flags);
	}

}
