package com.talletia.host;

import android.os.IBinder;
import android.os.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the host's service registry. Robolectric's ServiceManager drops addService and
 * ignores sCache; this shadow keeps what is added and, as the platform does, answers getService
 * from sCache first, then from what was added, then from Robolectric's own services. It answers
 * "package", which Robolectric lacks, with HostPackageService.
 */
@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ShadowServiceRegistry extends ShadowServiceManager {
    private static final Map<String, IBinder> addedServices = new HashMap<>();

    private static Map<String, IBinder> serviceCache() {
        return ReflectionHelpers.getStaticField(ServiceManager.class, "sCache");
    }

    @Implementation
    protected static IBinder getService(String name) {
        IBinder binder = serviceCache().get(name);
        if (binder == null) {
            synchronized (addedServices) {
                binder = addedServices.get(name);
            }
        }
        if (binder == null && "package".equals(name)) {
            binder = new HostPackageService();
        }
        return binder != null ? binder : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static void addService(String name, IBinder service) {
        synchronized (addedServices) {
            addedServices.put(name, service);
        }
    }

    @Resetter
    public static synchronized void reset() {
        synchronized (addedServices) {
            addedServices.clear();
        }
        serviceCache().clear();
        ShadowServiceManager.reset();
    }
}
