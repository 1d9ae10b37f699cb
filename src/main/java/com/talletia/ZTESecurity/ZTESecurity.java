package com.talletia.ZTESecurity;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.IContentProvider;
import android.content.pm.IPackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import java.util.Map;

/**
 * Puts the privacy guards in place inside a process: the ActivityThread handler guard, the
 * service binders cached by ServiceManager, the controlled content providers and the app's
 * registered receivers. Each step logs and skips what it can't reach.
 */
public class ZTESecurity {
    private static final String LOG_TAG = "ZTESecurity";

    /**
     * Installs ActivityThreadHandlerGuard as the callback of ActivityThread.mH, so that
     * BIND_APPLICATION hooks the app and RECEIVER messages are checked. Returns whether it took.
     */
    public static boolean init() {
        Object handler = HookUtils.getFieldValue(ClassNameConstants.ACTIVITY_THREAD_CLASS,
                ClassNameConstants.HANDLER_FIELD, HookUtils.getCurrentActivityThread());
        if (handler == null) {
            return false;
        }
        Object callback = HookUtils.getFieldValue(ClassNameConstants.HANDLER_CLASS,
                ClassNameConstants.CALLBACK_FIELD, handler);
        if (callback instanceof ActivityThreadHandlerGuard) {
            return true;
        }
        HookUtils.replaceField(ClassNameConstants.HANDLER_CLASS, handler, ClassNameConstants.CALLBACK_FIELD,
                new ActivityThreadHandlerGuard((Handler.Callback) callback));
        return HookUtils.getFieldValue(ClassNameConstants.HANDLER_CLASS, ClassNameConstants.CALLBACK_FIELD,
                handler) instanceof ActivityThreadHandlerGuard;
    }

    private static Map getServiceCache() {
        return (Map) HookUtils.getFieldValue(ClassNameConstants.SERVICE_MANAGER_CLASS,
                ClassNameConstants.CACHE_FIELD, null);
    }

    /**
     * The binder registered under name, or null when there is none or it is already guarded.
     */
    private static IBinder getUnguardedService(String name, Class guardClass) {
        IBinder binder = ServiceManager.getService(name);
        if (binder == null || guardClass.isInstance(binder)) {
            return null;
        }
        return binder;
    }

    /**
     * Swaps the package manager binder for ZTEPackageManager, in ServiceManager's cache and in
     * ActivityThread.sPackageManager.
     */
    public static boolean hookPackageManagerService() {
        try {
            Map cache = getServiceCache();
            IBinder binder = getUnguardedService("package", ZTEPackageManager.class);
            if (cache == null) {
                return false;
            }
            if (binder != null) {
                cache.put("package", new ZTEPackageManager(binder));
            }
            IBinder guard = (IBinder) cache.get("package");
            if (!(guard instanceof ZTEPackageManager)) {
                return false;
            }
            HookUtils.replaceField(ClassNameConstants.ACTIVITY_THREAD_CLASS, null,
                    ClassNameConstants.PACKAGE_MANAGER_FIELD, IPackageManager.Stub.asInterface(guard));
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "hookPackageManagerService, catch exception: " + e);
            return false;
        }
    }

    /**
     * Puts a guard in ServiceManager's cache in place of each controlled service binder, and
     * guards the activity manager behind ActivityManagerNative.gDefault.
     */
    public static void hookServices() {
        Map cache = getServiceCache();
        if (cache == null) {
            return;
        }
        IBinder binder;
        if ((binder = getUnguardedService(ClassNameConstants.ISMS_SERVICE_NAME, SmsBinderGuard.class)) != null) {
            cache.put(ClassNameConstants.ISMS_SERVICE_NAME, new SmsBinderGuard(binder));
        }
        if ((binder = getUnguardedService(ClassNameConstants.ISMS2_SERVICE_NAME, SmsBinderGuard.class)) != null) {
            cache.put(ClassNameConstants.ISMS2_SERVICE_NAME, new SmsBinderGuard(binder));
        }
        if ((binder = getUnguardedService(ClassNameConstants.PHONE_SERVICE_NAME, ZTETelephony.class)) != null) {
            cache.put(ClassNameConstants.PHONE_SERVICE_NAME, new ZTETelephony(binder));
        }
        if ((binder = getUnguardedService(ClassNameConstants.LOCATION_SERVICE_NAME, ZTELocationManagerService.class)) != null) {
            cache.put(ClassNameConstants.LOCATION_SERVICE_NAME, new ZTELocationManagerService(binder));
        }
        if ((binder = getUnguardedService(ClassNameConstants.WIFI_SERVICE_NAME, ZTEWifiService.class)) != null) {
            cache.put(ClassNameConstants.WIFI_SERVICE_NAME, new ZTEWifiService(binder));
        }
        if ((binder = getUnguardedService(ClassNameConstants.BLUETOOTH_SERVICE_NAME, ZTEBluetoothService.class)) != null) {
            cache.put(ClassNameConstants.BLUETOOTH_SERVICE_NAME, new ZTEBluetoothService(binder));
        }
        if ((binder = getUnguardedService(ClassNameConstants.BLUETOOTH_MANAGER_SERVICE_NAME, PrivacyBinder.class)) != null) {
            cache.put(ClassNameConstants.BLUETOOTH_MANAGER_SERVICE_NAME, new PrivacyBinder(binder));
        }
        if ((binder = getUnguardedService(ClassNameConstants.CONNECTIVITY_SERVICE_NAME, ZTEConnectivityService.class)) != null) {
            cache.put(ClassNameConstants.CONNECTIVITY_SERVICE_NAME, new ZTEConnectivityService(binder));
        }
        if ((binder = getUnguardedService(ClassNameConstants.IPHONE_SUB_INFO_SERVICE_NAME, ZTEPhoneSubInfo.class)) != null) {
            cache.put(ClassNameConstants.IPHONE_SUB_INFO_SERVICE_NAME, new ZTEPhoneSubInfo(binder));
        }
        hookPackageManagerService();
        hookActivityManager();
    }

    private static void hookActivityManager() {
        try {
            Object gDefault = HookUtils.getFieldValue(ClassNameConstants.ACTIVITY_MANAGER_NATIVE_CLASS,
                    ClassNameConstants.G_DEFAULT_FIELD, null);
            if (gDefault == null) {
                return;
            }
            IBinder binder = ActivityManagerNative.getDefault().asBinder();
            if (binder instanceof ActivityManagerBinderGuard) {
                return;
            }
            HookUtils.replaceField(ClassNameConstants.SINGLETON_CLASS, gDefault, ClassNameConstants.INSTANCE_FIELD,
                    ActivityManagerNative.asInterface(new ActivityManagerBinderGuard(binder)));
        } catch (Exception e) {
            Log.e(LOG_TAG, "hookActivityManager, catch exception: " + e);
        }
    }

    /**
     * Wraps every controlled provider in ActivityThread.mProviderMap in PrivacyContentProvider.
     */
    public static void hookProviders() {
        Map providers = (Map) HookUtils.getFieldValue(ClassNameConstants.ACTIVITY_THREAD_CLASS,
                ClassNameConstants.PROVIDER_MAP_FIELD, HookUtils.getCurrentActivityThread());
        if (providers == null) {
            return;
        }
        String recordClass = ClassNameConstants.getProviderRecordClassName();
        synchronized (providers) {
            for (Object o : providers.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (!HookUtils.isControlledProvider(entry.getKey())) {
                    continue;
                }
                Object provider = HookUtils.getFieldValue(recordClass, ClassNameConstants.PROVIDER_FIELD, entry.getValue());
                if (provider != null && !(provider instanceof PrivacyContentProvider)) {
                    HookUtils.replaceField(recordClass, entry.getValue(), ClassNameConstants.PROVIDER_FIELD,
                            new PrivacyContentProvider((IContentProvider) provider));
                }
            }
        }
    }

    /**
     * Puts HookReceiversMap in the app's LoadedApk.mReceivers, so that the receivers registered
     * there are wrapped in SmsGuardReceiver.
     */
    public static void hookReceivers() {
        Context context = HookUtils.getApplicationContext();
        Map packages = (Map) HookUtils.getFieldValue(ClassNameConstants.ACTIVITY_THREAD_CLASS,
                ClassNameConstants.PACKAGES_FIELD, HookUtils.getCurrentActivityThread());
        if (context == null || packages == null) {
            return;
        }
        String loadedApkClass = ClassNameConstants.getPackageInfoClassName();
        Object loadedApk = packages.get(context.getPackageName());
        Map receivers = (Map) HookUtils.getWeakRefFieldValue(loadedApkClass, ClassNameConstants.RECEIVERS_FIELD, loadedApk);
        if (receivers == null || receivers instanceof HookReceiversMap) {
            return;
        }
        HookReceiversMap hookMap = new HookReceiversMap();
        synchronized (receivers) {
            for (Object map : receivers.values()) {
                HookReceiverUtils.processMap((Map) map);
            }
            hookMap.putAll(receivers);
            HookUtils.replaceWeakRefField(loadedApkClass, loadedApk, ClassNameConstants.RECEIVERS_FIELD, hookMap);
        }
    }
}
