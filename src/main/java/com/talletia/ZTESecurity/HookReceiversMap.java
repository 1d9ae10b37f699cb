package com.talletia.ZTESecurity;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Values are maps; reads pass them through HookReceiverUtils.processMap, and writes schedule a
 * ReplaceRunner.
 */
public class HookReceiversMap extends HashMap {
    static Map sharedMap;
    static boolean DEBUG = false;
    private static final String LOG_TAG = "HookReceiversMap";
    
    private void postToMainThread(){
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ReplaceRunner(this, this));
	}
    
    @Override
    public Object get(Object key){
    	Map receivers = (Map)super.get(key);
    	if (receivers != null) {
			if(DEBUG) Log.d(LOG_TAG, "jdoe: get is enter, localMap is not null, uid is: " + Binder.getCallingUid());
			HookReceiverUtils.processMap(receivers);
		}else{
			if(DEBUG) Log.d(LOG_TAG, "jdoe: get is enter, localMap is null, uid is: " + Binder.getCallingUid());
		}
		return receivers;
    }
    
    @Override
	public Object put(Object key, Object value) {	
    	if(DEBUG) Log.d(LOG_TAG, "jdoe: put is enter, uid is: " + Binder.getCallingUid());
    	// Null values skip this; sharedMap keeps only the last non-null value, and the runner runs
    	// later on the main looper.
    	if (value != null) {
    		sharedMap = (Map) value;
    		postToMainThread();
    	}
		return super.put(key, value);
	}
}
