package com.talletia.ZTESecurity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;

public class ZTETelephony implements IBinder {
	private static final boolean DEBUG = true; 
	private static final String LOG_TAG = "ZTETelephony";
	private IBinder binder;
	private PrivacyChecker policy;
	
	public ZTETelephony(IBinder instance) {
		binder = instance;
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

		// These codes are looked up by reflection on every call. A constant missing on this
		// platform gives -1, which no real transaction code matches, so that check is skipped.
		int call_code = HookUtils.getTransactCode("com.android.internal.telephony.ITelephony$Stub", "TRANSACTION_call");
		int cell_location_code = HookUtils.getTransactCode("com.android.internal.telephony.ITelephony$Stub", "TRANSACTION_getCellLocation");
		int neighboring_cell_code = HookUtils.getTransactCode("com.android.internal.telephony.ITelephony$Stub", "TRANSACTION_getNeighboringCellInfo");
		int location_updates_code = HookUtils.getTransactCode("com.android.internal.telephony.ITelephony$Stub", "TRANSACTION_enableLocationUpdates");  

		try {
			if (code == call_code) {  
				if (!this.policy.enforceCallPhonePermission(Binder.getCallingUid())) {
					// On a refused check, the call never reaches the real binder. The caller sees
					// a normal reply that holds no result.
					reply.writeNoException();
					return false;
				} 	
			} else if (code == cell_location_code) {  
				if (!this.policy.enforceAccessLocationPermission(Binder.getCallingUid())) {
					reply.writeNoException();
					// After the no-exception header, an int 0 in a parcelable result slot reads as
					// null, so the caller gets a null cell location.
					reply.writeInt(0);
					return false;
				}	  	  	
			} else if (code == neighboring_cell_code) {  
				if (!this.policy.enforceAccessLocationPermission(Binder.getCallingUid())) {	
					reply.writeNoException();
					// An int -1 where a list length is expected reads as a null list.
					reply.writeInt(-1);
					return false;
				}	  
			} else if (code == location_updates_code) {  
				if (!this.policy.enforceAccessLocationPermission(Binder.getCallingUid())) {
	    			reply.writeNoException();
	    			return false;
				}	
			}  
			
			return binder.transact(code, data, reply, flags);  
		
		} catch (RemoteException e) {
		} catch (Exception e) {
		}
		// Any exception, including one from the policy check, ends here. The call is not
		// forwarded.
		return false;
	}

	@Override
	public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
		return binder.unlinkToDeath(recipient, flags);
	}

}
