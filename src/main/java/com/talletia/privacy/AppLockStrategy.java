package com.talletia.privacy;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * app lock control unit: sends an app lock broadcast when the current package switches to a locked package, and
 * another one when it switches away from a locked package.
 *
 */
public class AppLockStrategy {
    private Context mContext;
    private ZTEPrivacyManagerService service;
    private static final String TAG = "ZTEAppLockStrategyUtils";
    /**
     * The foreground package last reported to onPackageChanged, locked or not.
     */
    private String currentPackage = null;

    private static final String ACTION_APP_LOCK_EVENT = "zte.intent.action.APP_LOCK_EVENT";
    private static final String EXTRA_TYPE = "zte.intent.extra.type";
    private static final String EXTRA_PACKAGE = "zte.intent.extra.package";
    private static final int EVENT_TYPE_PACKAGE_UNLOCKED = 0;
    private static final int EVENT_TYPE_PACKAGE_LOCKED = 1;

    public AppLockStrategy(ZTEPrivacyManagerService ztePrivacyManagerService, Context context) {
        this.service = ztePrivacyManagerService;
        this.mContext = context;
    }

    private void sendAppLockEvent(final int type, final String pkg) {
        Log.d(TAG,  "sendAppLockEvent, type is: " + type + ", pkg is: " + pkg);
        Intent intent = new Intent(ACTION_APP_LOCK_EVENT);
        intent.putExtra(EXTRA_TYPE, type);
        // Only type 0, sent on entering a locked package, carries the package name.
        if (type == EVENT_TYPE_PACKAGE_UNLOCKED) {
            intent.putExtra(EXTRA_PACKAGE, pkg);
        }
        mContext.sendBroadcast(intent);
    }

    /**
     * pkgName must not be null. A repeated report of the same package sends nothing. Entering a
     * locked package sends type 0 with the package, and leaving one for another package sends type
     * 1 without it.
     */
    public void onPackageChanged(String pkgName) {
        if (pkgName.equals(currentPackage)) {
            return;
        }
        if (service.isPackageLocked(pkgName)) {
            currentPackage = pkgName;
            sendAppLockEvent(EVENT_TYPE_PACKAGE_UNLOCKED, pkgName);
            return;
        }
        // Checks the lock state at the moment of leaving, so a package unlocked while in the
        // foreground sends no type 1 when left.
        if (service.isPackageLocked(currentPackage)) {
            sendAppLockEvent(EVENT_TYPE_PACKAGE_LOCKED, null);
        }
        currentPackage = pkgName;
    }
}
