package com.talletia.ZTESecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.IContentProvider;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.ServiceManager;
import android.provider.ContactsContract;

import com.talletia.privacy.Host;
import com.talletia.privacy.PackageSetting;
import com.talletia.privacy.ZTEPrivacyManagerService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class HooksTest {
    static final String APP = "com.example.app";
    static final int UID = 10050;

    private ZTEPrivacyManagerService service;
    private final List<Object> reached = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.installApp(APP, UID, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ZTE_HEARTYSERVICE_MANAGEMENT");
        service = Host.start();
        ShadowBinder.setCallingUid(UID);
    }

    /** Stores one value for every permission of the calling app: 0 allows, 1 refuses. */
    private void setting(int value) {
        PackageSetting ps = new PackageSetting();
        ps.name = APP;
        ps.uid = UID;
        for (java.lang.reflect.Field f : PackageSetting.class.getFields()) {
            if (f.getType() == int.class && !f.getName().equals("uid") && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                ReflectionHelpers.setField(ps, f.getName(), value);
            }
        }
        service.savePackageSetting(ps);
    }

    /** A host service binder that records the codes that reach it. */
    private IBinder hostBinder() {
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                (p, m, a) -> {
                    if (m.getName().equals("transact")) {
                        reached.add(a[0]);
                        return true;
                    }
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    private static int code(String stub, String name) {
        return HookUtils.getTransactCode(stub, name);
    }

    /** The API 17 request layout: strict mode policy, interface token, then the arguments. */
    private static Parcel request(Object... args) {
        Parcel data = Parcel.obtain();
        data.writeInt(0);
        data.writeString("token");
        for (Object arg : args) {
            if (arg instanceof String) {
                data.writeString((String) arg);
            } else {
                data.writeInt((Integer) arg);
            }
        }
        data.setDataPosition(0);
        return data;
    }

    /** Sends code through the guard; answers null when forwarded, else the reply after its header. */
    private Parcel call(Function<IBinder, IBinder> guard, int code, Object... args) throws Exception {
        reached.clear();
        Parcel reply = Parcel.obtain();
        boolean result = guard.apply(hostBinder()).transact(code, request(args), reply, 0);
        if (reached.contains(code)) {
            assertTrue(result);
            return null;
        }
        assertFalse(result);
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void serviceGuardsForwardAllowedAndAnswerRefused() throws Exception {
        String tel = ClassNameConstants.TELEPHONY_STUB_CLASS;
        String loc = ClassNameConstants.LOCATION_MANAGER_STUB_CLASS;
        String pm = ClassNameConstants.PACKAGE_MANAGER_STUB_CLASS;
        Map<Function<IBinder, IBinder>, int[]> guarded = new HashMap<>();
        guarded.put(ZTETelephony::new, new int[] {code(tel, "TRANSACTION_call"), code(tel, "TRANSACTION_getCellLocation"),
            code(tel, "TRANSACTION_getNeighboringCellInfo"), code(tel, "TRANSACTION_enableLocationUpdates")});
        guarded.put(ZTELocationManagerService::new, new int[] {code(loc, "TRANSACTION_getLastLocation"),
            code(loc, "TRANSACTION_requestGeofence"), code(loc, "TRANSACTION_getAllProviders"),
            code(loc, "TRANSACTION_getProviders")});
        guarded.put(ZTEBluetoothService::new, new int[] {code(ClassNameConstants.BLUETOOTH_STUB_CLASS, "TRANSACTION_enable"),
            code(ClassNameConstants.BLUETOOTH_STUB_CLASS, "TRANSACTION_disable")});
        guarded.put(PrivacyBinder::new, new int[] {code(ClassNameConstants.BLUETOOTH_MANAGER_STUB_CLASS, "TRANSACTION_enable"),
            code(ClassNameConstants.BLUETOOTH_MANAGER_STUB_CLASS, "TRANSACTION_disable")});
        for (Map.Entry<Function<IBinder, IBinder>, int[]> e : guarded.entrySet()) {
            for (int code : e.getValue()) {
                setting(0);
                assertNull("allowed code " + code, call(e.getKey(), code));
                setting(1);
                assertTrue("refused code " + code, call(e.getKey(), code) != null);
            }
        }
        int cell = code(tel, "TRANSACTION_getNeighboringCellInfo");
        assertEquals(-1, call(ZTETelephony::new, cell).readInt());
        assertEquals(-1, call(ZTELocationManagerService::new, code(loc, "TRANSACTION_getProviders")).readInt());
        // unrelated codes always pass
        assertNull(call(ZTETelephony::new, 9999));
    }

    @Test
    public void wifiPhoneInfoAndUidPermissionGuards() throws Exception {
        int wifi = code(ClassNameConstants.WIFI_MANAGER_STUB_CLASS, "TRANSACTION_setWifiEnabled");
        int deviceId = code(ClassNameConstants.PHONE_SUB_INFO_STUB_CLASS, "TRANSACTION_getDeviceId");
        int subscriberId = code(ClassNameConstants.PHONE_SUB_INFO_STUB_CLASS, "TRANSACTION_getSubscriberId");
        int uidPermission = code(ClassNameConstants.PACKAGE_MANAGER_STUB_CLASS, "TRANSACTION_checkUidPermission");
        setting(0);
        assertNull(call(ZTEWifiService::new, wifi, APP, 1));
        assertNull(call(ZTEPhoneSubInfo::new, deviceId));
        assertNull(call(ZTEPackageManager::new, uidPermission, "android.permission.CAMERA", UID));
        setting(1);
        assertEquals(1, call(ZTEWifiService::new, wifi, APP, 1).readInt());
        assertEquals("Unknown", call(ZTEPhoneSubInfo::new, deviceId).readString());
        assertEquals("Unknown", call(ZTEPhoneSubInfo::new, subscriberId).readString());
        for (String perm : new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}) {
            assertEquals(-1, call(ZTEPackageManager::new, uidPermission, perm, UID).readInt());
        }
        // network is only reported, a system uid is never checked
        assertNull(call(ZTEPackageManager::new, uidPermission, "android.permission.INTERNET", UID));
        assertNull(call(ZTEPackageManager::new, uidPermission, "android.permission.CAMERA", 1000));
    }

    private IContentProvider recordingProvider() {
        return (IContentProvider) Proxy.newProxyInstance(IContentProvider.class.getClassLoader(),
                new Class<?>[] {IContentProvider.class}, (p, m, a) -> {
                    reached.add(m.getName());
                    return null;
                });
    }

    /** What the host puts in ActivityThread.mProviderMap when an app gets a provider. */
    private static Object addProviderRecord(String authority, IContentProvider provider) {
        ClassLoader loader = HooksTest.class.getClassLoader();
        Object key = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(loader, "android.app.ActivityThread$ProviderKey"),
                ClassParameter.from(String.class, authority), ClassParameter.from(int.class, 0));
        Object record = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(loader, ClassNameConstants.PROVIDER_CLIENT_RECORD_CLASS),
                ClassParameter.from(String[].class, new String[] {authority}),
                ClassParameter.from(IContentProvider.class, provider),
                ClassParameter.from(android.content.ContentProvider.class, null),
                ClassParameter.from(android.app.ContentProviderHolder.class, null));
        Map<Object, Object> providerMap = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mProviderMap");
        providerMap.put(key, record);
        return record;
    }

    @Test
    public void hookProvidersGuardsControlledProvidersAndRefusesWrites() {
        Object contactsRecord = addProviderRecord(ContactsContract.AUTHORITY, recordingProvider());
        IContentProvider media = recordingProvider();
        Object mediaRecord = addProviderRecord("media", media);
        ZTESecurity.hookProviders();
        assertSame(media, ReflectionHelpers.getField(mediaRecord, "mProvider"));
        PrivacyContentProvider guard = ReflectionHelpers.getField(contactsRecord, "mProvider");
        Uri contacts = ContactsContract.AUTHORITY_URI;
        setting(1);
        assertNull(guard.insert(contacts, new ContentValues()));
        assertEquals(0, guard.update(contacts, new ContentValues(), null, null));
        assertEquals(0, guard.delete(contacts, null, null));
        assertEquals(0, guard.bulkInsert(contacts, new ContentValues[1]));
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(contacts).build());
        assertNull(guard.applyBatch(batch));
        assertNull(guard.openFile(contacts, "r"));
        assertNull(guard.openAssetFile(contacts, "w"));
        assertNull(guard.openTypedAssetFile(contacts, "*/*", null));
        assertEquals(Collections.emptyList(), reached);
        assertEquals("android.permission.WRITE_CONTACTS", HookUtils.getWritePermission(contacts));
        assertEquals("android.permission.READ_SMS", HookUtils.getReadPermission(ClassNameConstants.SMS_URI));
        assertNull(HookUtils.getReadPermission(Uri.parse("content://media/external")));
    }

    private static class Recorder extends BroadcastReceiver {
        final List<String> got = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            got.add(intent.getAction());
        }
    }

    private static Object dispatcher(BroadcastReceiver receiver) {
        return ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(HooksTest.class.getClassLoader(),
                ClassNameConstants.LOADED_APK_RECEIVER_DISPATCHER_CLASS),
                ClassParameter.from(android.app.IApplicationThread.class, null),
                ClassParameter.from(BroadcastReceiver.class, receiver),
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                ClassParameter.from(Handler.class, new Handler(Looper.getMainLooper())),
                ClassParameter.from(android.app.Instrumentation.class, null),
                ClassParameter.from(boolean.class, true));
    }

    private static Object receiverOf(Object dispatcher) {
        return ReflectionHelpers.getField(dispatcher, "mReceiver");
    }

    @Test
    public void receiverMapWrapsReceiversAndAllowedSmsReachesThem() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Map<BroadcastReceiver, Object> receivers = new HashMap<>();
        receivers.put(first, dispatcher(first));
        HookReceiversMap map = new HookReceiversMap();
        map.put("context", receivers);
        shadowOf(Looper.getMainLooper()).idle();
        SmsGuardReceiver wrapped = (SmsGuardReceiver) receiverOf(receivers.get(first));
        receivers.put(second, dispatcher(second));
        map.get("context");
        assertTrue(receiverOf(receivers.get(second)) instanceof SmsGuardReceiver);

        setting(0);
        wrapped.onReceive(RuntimeEnvironment.getApplication(), new Intent(ClassNameConstants.SMS_RECEIVED_ACTION));
        wrapped.onReceive(RuntimeEnvironment.getApplication(), new Intent("other.ACTION"));
        assertEquals(List.of(ClassNameConstants.SMS_RECEIVED_ACTION, "other.ACTION"), first.got);
    }

    private static Map<String, IBinder> serviceCache() {
        return ReflectionHelpers.getStaticField(ServiceManager.class, "sCache");
    }

    @Test
    public void startHooksServicesOnBindOfNonSystemAppOnly() throws Exception {
        assertTrue(ZTESecurity.init());
        serviceCache().clear();
        Host.bindApplication(1000);
        Host.installApp("com.example.system", 10124, ApplicationInfo.FLAG_SYSTEM);
        Host.bindApplication(10124);
        assertTrue(serviceCache().isEmpty());
        Host.bindApplication(UID);
        assertTrue(serviceCache().get("phone") instanceof ZTETelephony);
        assertTrue(serviceCache().get("location") instanceof ZTELocationManagerService);
        assertTrue(serviceCache().get("wifi") instanceof ZTEWifiService);
        assertTrue(serviceCache().get("connectivity") instanceof ZTEConnectivityService);
        assertTrue(serviceCache().get("bluetooth") instanceof ZTEBluetoothService);
        assertTrue(serviceCache().get("bluetooth_manager") instanceof PrivacyBinder);
        assertTrue(ServiceManager.getService("phone") instanceof ZTETelephony);
        serviceCache().clear();
    }
}
