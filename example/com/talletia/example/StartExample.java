package com.talletia.example;

import android.app.Application;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ServiceManager;

import com.talletia.ZTESecurity.ClassNameConstants;
import com.talletia.ZTESecurity.HookUtils;
import com.talletia.ZTESecurity.ZTESecurity;
import com.talletia.privacy.Host;
import com.talletia.privacy.PackageSetting;
import com.talletia.privacy.PrivacyManagerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the privacy service as system_server does, asks it once through its client, then starts
 * the hooks in an app process and shows the wifi guard refusing and allowing a call.
 * Run: mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.installApp("com.example.app", 10050, 0);
        // stored settings are changed by the settings app, which holds the management permission
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.ZTE_HEARTYSERVICE_MANAGEMENT");

        Host.start();
        PrivacyManagerClient client = Host.remoteClient(app);
        System.out.println("privacy service version: " + client.getSecurityExtentionVersion());

        // the host's wifi service, here a binder that says when a call reaches it
        ReflectionHelpers.<java.util.Map<String, IBinder>>getStaticField(ServiceManager.class, "sCache").put("wifi",
                new android.os.Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        System.out.println("  the host's wifi service got the call");
                        return true;
                    }
                });
        ZTESecurity.init();
        Host.bindApplication(10050);
        IBinder wifi = ServiceManager.getService("wifi");
        System.out.println("wifi binder after BIND_APPLICATION: " + wifi.getClass().getSimpleName());

        PackageSetting setting = new PackageSetting();
        setting.name = "com.example.app";
        for (int value : new int[] {1, 0}) {
            setting.changeWifiState = value;
            System.out.println("setWifiEnabled with setting " + value + " (" + (value == 0 ? "allowed" : "refused") + "):");
            client.savePackageSetting(setting);
            Parcel data = Parcel.obtain();
            data.writeInt(0);
            data.writeString("android.net.wifi.IWifiManager");
            data.writeString("com.example.app");
            data.writeInt(1);
            boolean forwarded = wifi.transact(HookUtils.getTransactCode(ClassNameConstants.WIFI_MANAGER_STUB_CLASS,
                    "TRANSACTION_setWifiEnabled"), data, Parcel.obtain(), 0);
            System.out.println(forwarded ? "  forwarded by the guard" : "  answered by the guard, not forwarded");
        }
    }
}
