package com.talletia.ZTESecurity;

import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;

/**
 * Wraps the package manager binder and answers checkUidPermission itself when the caller's package
 * matches the one named below or when the privacy checker refuses; other codes go to the wrapped
 * binder.
 */
public class ZTEPackageManager implements IBinder {
	private static final boolean DEBUG = true;
	private static final boolean signatureCheckEnabled = true;
	private IBinder remote;
	private static final String LOG_TAG = "ZTEPackageManager";
	private PrivacyChecker securityPolicy;
	
	public ZTEPackageManager(IBinder remote) {
		this.remote = remote;
		securityPolicy = PrivacyChecker.getInstance();

	}
	
	/**
	 * Only uids above 10000 are checked; lower uids always get PERMISSION_GRANTED here. Network
	 * permissions go to the checker but are never denied by this method; only record audio and
	 * camera can yield PERMISSION_DENIED.
	 */
	private int checkUidPermission(String permName, int uid){
		if(DEBUG) Log.d(LOG_TAG, "jdoe: checkUidPermission, perm is: " + permName+", uid is: " + uid);
		if (uid > android.os.Process.FIRST_APPLICATION_UID) {
			if (securityPolicy.isNetworkPermission(permName)) {
				securityPolicy.enforcePrivacyNetAccessPermission(permName, uid);
			}
			if (securityPolicy.isRecordAudioPermission(permName)) {
				if(!securityPolicy.enforceRecordingPermission(permName, uid)){
					return PackageManager.PERMISSION_DENIED;
				}
			}
			if (securityPolicy.isCameraPermission(permName)) {
				if(!securityPolicy.enforceCameraPermission(permName, uid)){
					return PackageManager.PERMISSION_DENIED;
				}
			}
		}
		return PackageManager.PERMISSION_GRANTED;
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

	/**
	 * Always null, so a caller asking for a local interface gets none and goes through transact,
	 * which is where the checks below run.
	 */
	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return null;
	}

	@Override
	public boolean transact(int code, Parcel data, Parcel reply, int flags) {			
		boolean ret = false;
		try {
			final int checkUidPermissionTransactionCode = HookUtils.getTransactCode("android.content.pm.IPackageManager$Stub", "TRANSACTION_checkUidPermission");
			if(code == checkUidPermissionTransactionCode){
				// The arguments are peeked and the position restored at once, so a forwarded call
				// still reads permName and uid itself.
				int dp = data.dataPosition();
				HookUtils.stripParcelHeader(data);
				String permName = data.readString();
				int uid = data.readInt();
				data.setDataPosition(dp);
				if(DEBUG) Log.d(LOG_TAG, "jdoe: case TRANSACTION_checkUidPermission - permName is: " + permName+", uid is: " + uid);
				String packageName = HookUtils.getPackageNameByUid(uid);
				
				/*grant heartyservice permission*/
				if((packageName != null) && packageName.equals("com.talletia.heartyservice")){
					if (signatureCheckEnabled) {
						if (expectedSignature.equals(HookUtils.getPackageSignature("com.talletia.heartyservice"))) {
							if(DEBUG) Log.d(LOG_TAG, "jdoe: grant heartyservice permission: " + permName+", uid is: " + uid);
							reply.writeNoException();
							reply.writeInt(PackageManager.PERMISSION_GRANTED);
							// Rewinds so the caller reads the written answer from the start.
							reply.setDataPosition(0);
							// Answers true without consulting the privacy checker or the wrapped
							// binder.
							return true;
						}
					}
				}
				int result = checkUidPermission(permName, uid);
				// Only a denial is answered here; a granted result is not written but forwarded,
				// so the wrapped binder still decides.
				if(PackageManager.PERMISSION_DENIED == result){
					reply.writeNoException();
					reply.writeInt(result);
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

    private static final String expectedSignature = "308204ab30820393a00302010202090095cc8fa14e01e1bf300d06092a864886f70d0101050500308195310b300906035504061302434e3110300e060355040813075369436875616e3110300e060355040713074368656e676475310c300a060355040a13035a5445311e301c060355040b1315536f667477617265446576656c6f704465702e4956310f300d060355040313064368656e6c753123302106092a864886f70d01090116146368656e2e6c753336407a74652e636f6d2e636e301e170d3132303432343033313030345a170d3339303931303033313030345a308195310b300906035504061302434e3110300e060355040813075369436875616e3110300e060355040713074368656e676475310c300a060355040a13035a5445311e301c060355040b1315536f667477617265446576656c6f704465702e4956310f300d060355040313064368656e6c753123302106092a864886f70d01090116146368656e2e6c753336407a74652e636f6d2e636e30820120300d06092a864886f70d01010105000382010d00308201080282010100c7d20e12b30481cbb7780ab58a85fee93e72865582b7985e3fdef8b99c74436506a0124d663f68c4472508eb1cca674eb3272566d5b80adf76976749b475a478e1b95da0b0ffd438e0f816e7b3803dd95b9a2a7d60f08ff1566e8a41afe6eeddb6713eb5cc1836d6a87176a0c620af080536e404b02304491d5f047dcf5969a42d200978a74d70d49056a797ad38253b502ec9c9ffa8e5b771ba78349425156a239baa7b0cb8999f3f10fdffca738ba1fe6011526edab2663efc04a34fb61c3c85129af83225297007b0d164bbf169605081cdcd441ff7765dfe5430d933832b410f063d9b1ba4c6bf9824a92ce7e63458a0af6fb748e0ba581b256ed8ca0ced020103a381fd3081fa301d0603551d0e04160414951f2f5156a678001f65f2c701696597f031ce3b3081ca0603551d230481c23081bf8014951f2f5156a678001f65f2c701696597f031ce3ba1819ba48198308195310b300906035504061302434e3110300e060355040813075369436875616e3110300e060355040713074368656e676475310c300a060355040a13035a5445311e301c060355040b1315536f667477617265446576656c6f704465702e4956310f300d060355040313064368656e6c753123302106092a864886f70d01090116146368656e2e6c753336407a74652e636f6d2e636e82090095cc8fa14e01e1bf300c0603551d13040530030101ff300d06092a864886f70d010105050003820101006175b55e097b66eac9db1d31987b7f1643cac4872b595eed5b19f541df65e85c128fb4705fb6bba4e8d3d58038c7cae722cf5c8c5ced590976ea699426b152461f977474b9302c084943dfc0bb7ff782ac26a830e0e657fd1fed1ea72780689ae0065f5e1832080d6b4402d370587267877fd27cb93cc70c808c2e461b4acfa74b28c67e840e4344db96db38eec67fc7fe0544bf9f7612120a97c44df13fcdada7958407820c4a7cd6fa5ac9a68b1b6ef26671fd924c3a19b186b87943abffad5dfdf9390f4522fe2dd1c9c7d44f7f2cd14b6988667f273586f41e793fb60599ed7d527f8ca8a61289844eb7b4afc395151b894d5ebba2a435e50c6a3fd24fbe";

}
