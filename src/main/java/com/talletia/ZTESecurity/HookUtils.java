package com.talletia.ZTESecurity;

import android.app.ActivityThread;
import android.app.ApplicationThreadNative;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.ServiceManager;
import android.util.Log;

import com.talletia.util.ReflectUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Static reflection helpers. Each method catches its own exceptions and returns null, -1 or false
 * instead of throwing.
 */
public class HookUtils {
    private static final boolean DEBUG = true;
    private static final String LOG_TAG = "HookUtils";

    /**
     * The cached values below are set on the first non-null lookup and never cleared. A null
     * lookup is tried again on the next call.
     */
    private static ActivityThread activityThread = null;
    private static Context appContext = null;
    private static Context systemContext = null;

    /**
     * Reads a static int field, such as a stub's TRANSACTION_ constant. Returns -1 when the class
     * or field is missing.
     */
    public static int getTransactCode(String clsName, String fieldName) {
		int transactCode = -1;  
		
		try {
			// getFieldValue returns null on failure. Unboxing that null throws, and the catch
			// turns it into -1.
			transactCode = (Integer)getFieldValue(clsName, fieldName, null); 

		} catch (Exception e) {
			Log.e(LOG_TAG, "janedoe: getTransactCode, catch localException: " + e);  
			e.printStackTrace();
		}
		return transactCode;
    }

	/**
	 * Pass null as obj to read a static field. A failure also returns null, so it can't be told
	 * apart from a field that holds null.
	 */
	public static Object getFieldValue(String clsName, String fieldName, Object obj) {
		Object object = null;
		
		try {	
	        Class cls = Class.forName(clsName);
	        Field field = cls.getDeclaredField(fieldName);
	        field.setAccessible(true);
	        object = field.get(obj);
	        
		} catch (Exception e) {
			Log.e(LOG_TAG, "janedoe: getFiledValue, catch localException : " + e);  
			e.printStackTrace();
		}
		return object;
	}
    
    /**
     * Maps a provider authority to the read permission that guards it. Returns null for other
     * authorities or a URI without one. The bare "contacts" authority is matched besides the
     * constant's.
     */
    public static String getReadPermission(Uri uri) {
        String permission = null;
        String authority = uri.getAuthority();
        
        if (authority == null) {
        	return permission;
        } else if (authority.equals(ClassNameConstants.CONTACTS_AUTHORITY_URI.getAuthority()) || authority.equals("contacts")) {
            permission = "android.permission.READ_CONTACTS";
        } else if (authority.equals(ClassNameConstants.CALL_LOG_URI.getAuthority())) {
            permission = "android.permission.READ_CALL_LOG";
        } else if (authority.equals(ClassNameConstants.MMS_URI.getAuthority()) || authority.equals(ClassNameConstants.MMS_SMS_URI.getAuthority()) || authority.equals(ClassNameConstants.SMS_URI.getAuthority())) {
            permission = "android.permission.READ_SMS";
        } else if (authority.equals(ClassNameConstants.CALENDAR_URI.getAuthority())) {
            permission = "android.permission.READ_CALENDAR";
        } 
        
        return permission;
    }
	
	public static String getAuthority(Object provider) {
		String authority = null;
		
		try {
	    	// Below API 17 the provider key is turned to its string form. From API 17 on, the
	    	// authority field of ProviderKey is read.
	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    		authority = String.valueOf(provider);
	    	} else {
	    		authority = (String)getFieldValue("android.app.ActivityThread$ProviderKey", "authority", provider); 
	    	}

		} catch (Exception e) {
			Log.e(LOG_TAG, " janedoe: getAuthority , catch exception - " + e);
			e.printStackTrace();
		}
		return authority;
	}
	
	/**
	 * Leaves the position just past the interface token, so the next read is the first argument.
	 * Above FROYO the header is an int followed by the descriptor string.
	 */
	public static void stripParcelHeader(Parcel data) {
		try {
			//strip the header of the parcel (enforce interface token)
			data.setDataPosition(0);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				data.readInt();
				data.readString();
			} else {
				data.readString();
			}	
			
		} catch (Exception e) {
			Log.e(LOG_TAG, " janedoe: stripParcelHeader , catch exception - " + e);
			e.printStackTrace();
		}	
	}
	
    public static void replaceWeakRefField(String clsName, Object originObject, String fieldName, Object hookObject) {
    	try{ 
			Class cls = Class.forName(clsName); 
			Field field = cls.getDeclaredField(fieldName); 
			field.setAccessible(true);
			
			// originObject must be a WeakReference. The field is set on its referent. A cleared
			// reference throws, the catch handles it, and nothing changes.
			field.set(((WeakReference)originObject).get(), hookObject);   

        } catch (Exception e) {
			Log.e(LOG_TAG, "janedoe, replaceWeakRefObject catch: " + e);
			e.printStackTrace();
		}    	
    }	
    	
    public static ApplicationThreadNative getAppThread() {
    	ApplicationThreadNative thread = null;

    	try{ 
    		ActivityThread instance = getCurrentActivityThread();
			thread = (ApplicationThreadNative)getFieldValue("android.app.ActivityThread", "mAppThread", instance);

		} catch (Exception e) {
			Log.e(LOG_TAG, " janedoe: getToken , catch exception - " + e);
			e.printStackTrace();
		}
		return thread;
    }
    	
    public static ActivityThread getCurrentActivityThread() {
    	Object ci = null;  

    	if (activityThread != null) {
    		return activityThread;
    	}
    	
    	try { 
    		ci = ReflectUtil.invokeStatic("android.app.ActivityThread", "currentActivityThread", new Object[0]);
    		if (ci != null) {
	    		activityThread = (ActivityThread)ci;
    		}

		} catch (Exception e) {
			Log.e(LOG_TAG, "janedoe, getCurrentActivityThread catch: " + e);
			e.printStackTrace();
		}
		return activityThread;
    }
    	
	public static Context getSystemContext() {
		Object context = null;
		
		if (systemContext != null) {
			return systemContext;
		}
		
    	try {   
			// Reads the static mSystemThread of ActivityManagerService, then that thread's
			// mSystemContext. Returns null where the class can't be loaded or the field is unset.
			context = getFieldValue("android.app.ActivityThread", "mSystemContext", getFieldValue("com.android.server.am.ActivityManagerService", "mSystemThread", null));
			if (context != null) {
				systemContext = (Context)context;

    		}
    		
    	} catch (Exception e) {
			Log.e(LOG_TAG, "janedoe, getSystemContext catch: " + e);
			e.printStackTrace();
		}
		return systemContext;
    }
	
	public static Uri getUri(String clsName, String fieldName) {
		Uri uri = null;
		
		try {
			uri = (Uri)getFieldValue(clsName, fieldName, null); 

		} catch (Exception e) {
			Log.e(LOG_TAG, " janedoe: getUri, catch exception - " + e);
			e.printStackTrace();
		}
		
		return uri;
	}
	
	public static Object getWeakRefFieldValue(String clsName, String fieldName, Object weakRefObj) {
		Object object = null;
		
		try {	
	        Class cls = Class.forName(clsName);
	        Field field = cls.getDeclaredField(fieldName);
	        field.setAccessible(true);
	        object = field.get(((WeakReference)weakRefObj).get());
	        
		} catch (Exception e) {
			Log.e(LOG_TAG, "janedoe: getFiledValue, catch localException : " + e);  
			e.printStackTrace();
		}
		return object;
	}
	
    /**
     * Uses the same authority mapping as getReadPermission, but gives the WRITE_ permissions.
     */
    public static String getWritePermission(Uri uri) {
        String permission = null;
        String authority = uri.getAuthority();
        
        if (authority == null) {
        	return permission;
        } else if (authority.equals(ClassNameConstants.CONTACTS_AUTHORITY_URI.getAuthority()) || authority.equals("contacts")) {
        	permission = "android.permission.WRITE_CONTACTS";
        } else if (authority.equals(ClassNameConstants.CALL_LOG_URI.getAuthority())) {
        	permission = "android.permission.WRITE_CALL_LOG";
        } else if (authority.equals(ClassNameConstants.MMS_URI.getAuthority()) || authority.equals(ClassNameConstants.MMS_SMS_URI.getAuthority()) || authority.equals(ClassNameConstants.SMS_URI.getAuthority())) {
        	permission = "android.permission.WRITE_SMS";
        } else if (authority.equals(ClassNameConstants.CALENDAR_URI.getAuthority())) {
        	permission = "android.permission.WRITE_CALENDAR";
        } 
        
        return permission;
    }
    
    public static void replaceField(String clsName, Object originObject, String fieldName, Object hookObject) {
    	try{ 
			Class cls = Class.forName(clsName); 
			Field field = cls.getDeclaredField(fieldName); 
			field.setAccessible(true);
			
			field.set(originObject, hookObject);   

        } catch (Exception e) {
			Log.e(LOG_TAG, "janedoe, replaceObject catch: " + e);
			e.printStackTrace();
		}    	
    }
	
	/**
	 * True only for the authorities listed here. A null authority gives false.
	 */
	public static boolean isControlledProvider(Object provider) {
		String authority = HookUtils.getAuthority(provider); 
		Log.d(LOG_TAG, " janedoe: isControlledProvider, authority is : " + authority);

        if (authority != null && 
           (authority.equals(ClassNameConstants.CONTACTS_AUTHORITY_URI.getAuthority()) || authority.equals(ClassNameConstants.CALL_LOG_URI.getAuthority()) || authority.equals("contacts") || 
           authority.equals(ClassNameConstants.MMS_URI.getAuthority()) || authority.equals(ClassNameConstants.MMS_SMS_URI.getAuthority()) ||
           authority.equals(ClassNameConstants.CALENDAR_URI.getAuthority()) || authority.equals(ClassNameConstants.SMS_URI.getAuthority()))) {

            return true;
        } else {
         
        	return false;
        }
    }
	
	/**
	 * Returns the first signature only, in Signature.toCharsString form. Returns null on any
	 * failure.
	 */
	public static String getPackageSignature(String packname) {
		String packageNameString = null;
		
		try {	
			PackageManager pm = getSystemContext().getPackageManager();
			Signature[] signatures = null;
			
			if (pm != null) {
				PackageInfo packageInfo = pm.getPackageInfo(packname, PackageManager.GET_SIGNATURES);
				signatures = packageInfo.signatures;

			}
			
			if (0 < signatures.length) {
				packageNameString = signatures[0].toCharsString();
			}
	        
		} catch (Exception localException) {

		}
		return packageNameString;
	}
	
    public static Context getApplicationContext() {
    	Object context = null;
    	

    	if (appContext != null) {
    		return appContext;
    	}
    	
    	try {   
    		context = getFieldValue("android.app.ActivityThread", "mInitialApplication", getCurrentActivityThread());
			if (context != null) {
				appContext = (Context)context;

    		}
    		
    	} catch (Exception e) {
			Log.e(LOG_TAG, "janedoe, getApplicationContext catch: " + e);
			e.printStackTrace();
		}
		return appContext;
    }	
	
	/**
	 * For a uid shared by several packages, the first one is returned. When there are none, the
	 * uid itself is returned as a decimal string. Returns null on failure.
	 */
	public static String getPackageNameByUid(int uid) {
		String pkgName = null;
		try {
    		String[] pkgArray = IPackageManager.Stub.asInterface(ServiceManager.getService("package")).getPackagesForUid(uid);
    		if (pkgArray != null && pkgArray[0] != null) {
    			pkgName = pkgArray[0];
    		} else {
    			pkgName = Integer.toString(uid);
    		}
    		
		} catch (Exception e) {
			Log.e(LOG_TAG, " janedoe: getPackageNameByUid , catch exception - " + e);
			e.printStackTrace();
		}
		return pkgName;
	}
	
	public static boolean isAppUid(int uid){
	
		// FIRST_APPLICATION_UID is 10000, so uid 10000 counts as an app uid.
		return (uid >= android.os.Process.FIRST_APPLICATION_UID);

	}

	public static boolean isSystemApp(int uid) {
		// Anything up to and including FIRST_APPLICATION_UID counts as system without any lookup.
		// Otherwise FLAG_SYSTEM of the first package decides.
		if (uid <= android.os.Process.FIRST_APPLICATION_UID) {
			return true;
		}
		
		try {
    		PackageInfo packageInfo = null;
			String[] pkgArray = IPackageManager.Stub.asInterface(ServiceManager.getService("package")).getPackagesForUid(uid);
			PackageManager pm = getApplicationContext().getPackageManager();
			if (pm != null) {
				if (pkgArray != null && pkgArray.length > 0) {
					packageInfo = pm.getPackageInfo(pkgArray[0], 0);
				}
			}

			ApplicationInfo appInfo = null;
			if (packageInfo != null) {
				appInfo = packageInfo.applicationInfo;
			}

            boolean isSystem = false;
            if (appInfo != null) {
                isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            }
            return isSystem;

		} catch (Exception e) {
			Log.e(LOG_TAG, " janedoe: isSystemApp , catch exception - " + e);
			e.printStackTrace();
		}
		// A lookup failure reports not system.
		return false;
	}	
}
