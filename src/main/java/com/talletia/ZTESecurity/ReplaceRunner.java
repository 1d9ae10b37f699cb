/*
 * A Runnable that logs the calling uid when debugging is on and then passes the static
 * HookReceiversMap.sharedMap to HookReceiverUtils.replaceReceivers.
 */
package com.talletia.ZTESecurity;

import android.os.Binder;
import android.util.Log;

class ReplaceRunner implements Runnable {
    final HookReceiversMap receiversMap;
    private HookReceiversMap replacementMap;

    public ReplaceRunner(HookReceiversMap receiversMap, HookReceiversMap replacementMap) {
        this.receiversMap = receiversMap;
        this.replacementMap = replacementMap;
    }

    @Override
    public void run() {
        if (HookReceiversMap.DEBUG)
            Log.d("HookReceiversMap", "jdoe: ReplaceRunner- run, uid is: " + Binder.getCallingUid());
        // Uses the static sharedMap, not the maps passed to the constructor.
        HookReceiverUtils.replaceReceivers(HookReceiversMap.sharedMap);
    }
}
