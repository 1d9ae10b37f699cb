package com.talletia.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;

import com.talletia.ZTESecurity.ZTEPackageManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyServiceTest {
    static final String APP = "com.example.app";
    static final int UID = 10050;
    static final String MANAGE = "android.permission.ZTE_HEARTYSERVICE_MANAGEMENT";

    private Application app;
    private ZTEPrivacyManagerService service;
    private PrivacyManagerClient client;
    private IPrivacyManager remote;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installApp(APP, UID, 0);
        shadowOf(app).grantPermissions(MANAGE);
        service = Host.start();
        client = Host.remoteClient(app);
        remote = PrivacyManagerStub.asInterface(Host.remoteBinder());
    }

    private void setting(String pkg, int value) {
        PackageSetting ps = new PackageSetting();
        ps.name = pkg;
        ps.uid = UID;
        ps.callPhone = ps.bluetooth = ps.changeNetState = ps.changeWifiState = ps.recordAudio = value;
        client.savePackageSetting(ps);
    }

    private List<Intent> broadcasts(String action) {
        shadowOf(service.mHandlerThread.getLooper()).idle();
        List<Intent> sent = new java.util.ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                sent.add(i);
            }
        }
        return sent;
    }

    @Test
    public void startRegistersServiceAndWritesProcessInfo() throws Exception {
        assertEquals(101, client.getSecurityExtentionVersion());
        List<String> lines = Files.readAllLines(Paths.get("/data/system/process_info.txt"));
        assertTrue(lines.toString(), lines.contains(UID + "-" + APP + "-0"));
        assertTrue(ServiceManager.getService("package") instanceof ZTEPackageManager);
    }

    @Test
    public void packageSettingCrossesParcelAndClears() {
        PackageSetting ps = new PackageSetting();
        ps.name = APP;
        ps.uid = UID;
        ps.sendSms = 1; ps.callPhone = 2; ps.writeContacts = -2; ps.readContacts = 1; ps.readSms = 2;
        ps.writeSms = 1; ps.receiveSms = 2; ps.receiveMms = 1; ps.receiveWapPush = 2; ps.readPhoneState = 1;
        ps.accessFineLocation = 2; ps.accessCoarseLocation = 1; ps.accessInternet = 2; ps.readCalendar = 1;
        ps.writeCalendar = 2; ps.readCallLog = 1; ps.writeCallLog = 2; ps.recordAudio = 1; ps.bluetooth = 2;
        ps.changeNetState = 1; ps.changeWifiState = 2; ps.camera = 1; ps.sendMms = 2;
        client.savePackageSetting(ps);
        PackageSetting back = client.getPackageSetting(APP);
        assertEquals(APP, back.name);
        assertEquals(UID, back.uid);
        int[] want = {1, 2, -2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2};
        int[] got = {back.sendSms, back.callPhone, back.writeContacts, back.readContacts, back.readSms,
            back.writeSms, back.receiveSms, back.receiveMms, back.receiveWapPush, back.readPhoneState,
            back.accessFineLocation, back.accessCoarseLocation, back.accessInternet, back.readCalendar,
            back.writeCalendar, back.readCallLog, back.writeCallLog, back.recordAudio, back.bluetooth,
            back.changeNetState, back.changeWifiState, back.camera, back.sendMms};
        assertEquals(Arrays.toString(want), Arrays.toString(got));
        client.clearPackagePermissionSetting(APP);
        assertNull(client.getPackageSetting(APP));
    }

    @Test
    public void lockListAddReadRemoveClear() {
        client.addLockedPackage("a.b");
        client.addLockedPackage("c.d");
        assertTrue(client.isPackageLocked("a.b"));
        assertEquals(Arrays.asList("c.d", "a.b"), client.getAllLockedPackages());
        client.removeLockedPackage("a.b");
        assertFalse(client.isPackageLocked("a.b"));
        client.clearAllLockedPackages();
        assertEquals(0, client.getAllLockedPackages().size());
    }

    @Test
    public void managementCallsRefusedWithoutPermission() {
        setting(APP, 1);
        shadowOf(app).denyPermissions(MANAGE);
        PackageSetting allowed = new PackageSetting();
        allowed.name = APP;
        Runnable[] calls = {() -> client.addLockedPackage("a.b"), () -> client.savePackageSetting(allowed),
            () -> client.clearPackagePermissionSetting(APP)};
        for (Runnable call : calls) {
            try {
                call.run();
                fail("management call without " + MANAGE);
            } catch (SecurityException expected) {
            }
        }
        assertFalse(client.isPackageLocked("a.b"));
        assertEquals(1, client.getPackageSetting(APP).callPhone);
    }

    @Test
    public void appLockEventsOnEnterAndLeave() {
        client.addLockedPackage(APP);
        client.enforceAppLocked(APP);
        client.enforceAppLocked("other.app");
        List<Intent> sent = broadcasts("zte.intent.action.APP_LOCK_EVENT");
        assertEquals(2, sent.size());
        assertEquals(0, sent.get(0).getIntExtra("zte.intent.extra.type", -1));
        assertEquals(APP, sent.get(0).getStringExtra("zte.intent.extra.package"));
        assertEquals(1, sent.get(1).getIntExtra("zte.intent.extra.type", -1));
    }

    @Test
    public void antiRecordingDuringOffHookCall() {
        client.setAntiPhoneRecordingSetting(0);
        assertEquals(0, client.getAntiPhoneRecordingSetting());
        setting(APP, 1);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // idle: the stored refusal answers
        assertEquals(-1, client.checkRecordingPermission("android.permission.RECORD_AUDIO", UID));
        assertEquals(0, broadcasts("permission.intent.action.ANTI_PHONE_RECORDING_EVENT").size());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        client.checkRecordingPermission("android.permission.RECORD_AUDIO", UID);
        List<Intent> sent = broadcasts("permission.intent.action.ANTI_PHONE_RECORDING_EVENT");
        assertEquals(1, sent.size());
        assertEquals(APP, sent.get(0).getStringExtra("permission.intent.extra.package"));
        // a system app is left alone
        Host.installApp("sys.app", 1000, ApplicationInfo.FLAG_SYSTEM);
        client.checkRecordingPermission("android.permission.RECORD_AUDIO", 1000);
        assertEquals(1, broadcasts("permission.intent.action.ANTI_PHONE_RECORDING_EVENT").size());
    }

    @Test
    public void permissionChecksBySetting() throws Exception {
        String call = "android.permission.CALL_PHONE";
        setting(APP, 0);
        assertEquals(0, client.checkCallingPermission(call, UID));
        assertEquals(0, remote.checkNeedAskPermission(call, UID, true));
        setting(APP, 1);
        assertEquals(-1, client.checkCallingPermission(call, UID));
        assertEquals(-1, remote.checkNeedAskSysPermission(call, UID, false));
        // refusals are broadcast at most once in 5 seconds per app and permission
        List<Intent> refused = broadcasts("permission.intent.action.PERMISSION_EVENT");
        assertEquals(1, refused.size());
        assertEquals(1, refused.get(0).getIntExtra("permission.intent.extra.eventType", 0));
        assertEquals(call, refused.get(0).getStringExtra("permission.intent.extra.permission"));
        setting(APP, 2);
        assertEquals(-1, remote.checkNeedAskPermission(call, UID, true));
        setting(APP, -2);
        assertEquals(-1, remote.checkNeedAskSysPermission(call, UID, false));
        List<Intent> asks = broadcasts("permission.intent.action.PERMISSION_EVENT");
        assertEquals(3, asks.size());
        assertEquals(2, asks.get(1).getIntExtra("permission.intent.extra.eventType", 0));
        assertTrue(asks.get(1).getBooleanExtra("permission.intent.extra.needNotify", false));
        assertEquals(-2, asks.get(2).getIntExtra("permission.intent.extra.eventType", 0));
        // not listed in the policy: allowed
        assertEquals(0, client.checkCallingPermission("android.permission.VIBRATE", UID));
    }

    @Test
    public void dataSwitchAskCarriesSimAndSlot() throws Exception {
        setting(APP, 2);
        assertEquals(-1, remote.checkDataSwitchPermission("android.permission.CHANGE_NETWORK_STATE", UID, true, 3, 4));
        List<Intent> sent = broadcasts("permission.intent.action.PERMISSION_EVENT");
        assertEquals(1, sent.size());
        assertEquals(3, sent.get(0).getIntExtra("permission.intent.action.simID", 0));
        assertEquals(4, sent.get(0).getIntExtra("permission.intent.action.slotID", 0));
        setting(APP, 0);
        assertEquals(0, remote.checkDataSwitchPermission("android.permission.CHANGE_NETWORK_STATE", UID, true, 3, 4));
    }

    @Test
    public void networkAccessRefusalBroadcasts() {
        PackageSetting ps = new PackageSetting();
        ps.name = APP;
        ps.accessInternet = 1;
        client.savePackageSetting(ps);
        client.checkNetworkAccessPermission("android.permission.INTERNET", UID);
        assertEquals(1, broadcasts("permission.intent.action.PERMISSION_EVENT").size());
    }
}
