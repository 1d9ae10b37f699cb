package com.talletia.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ServiceManager;

import com.talletia.ZTESecurity.HookUtils;
import com.talletia.ZTESecurity.PrivacyChecker;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: the host's part of starting the privacy service, and a cross-process view of it. */
public final class Host {
    public static final String POLICY = "/data/data/com.talletia.heartyservice/app_hooking/syscontrolpems.xml";

    /** Puts the shipped policy where PermissionStrategy reads it, clears cached statics, runs init(). */
    public static ZTEPrivacyManagerService start() throws Exception {
        File policy = new File(POLICY);
        policy.getParentFile().mkdirs();
        new File("/data/system").mkdirs();
        try (InputStream in = Host.class.getResourceAsStream("/syscontrolpems.xml")) {
            Files.copy(in, policy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ReflectionHelpers.setStaticField(HookUtils.class, "activityThread", null);
        ReflectionHelpers.setStaticField(HookUtils.class, "appContext", null);
        // android-all 15 has its own ActivityManagerService, whose mSystemThread is not static,
        // so the system context that system_server would find there is handed in here.
        ReflectionHelpers.setStaticField(HookUtils.class, "systemContext", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(PrivacyChecker.class, "privacyService", null);
        ZTEPrivacyManagerService.init();
        return (ZTEPrivacyManagerService) ServiceManager.getService("privacy");
    }

    /** Installs a package with that uid and ApplicationInfo flags in Robolectric's package manager. */
    public static void installApp(String pkg, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(uid, pkg);
    }

    /** Hands BIND_APPLICATION to the callback of ActivityThread.mH, as the host does for a process of that uid. */
    public static void bindApplication(int uid) {
        ShadowBinder.setCallingUid(uid);
        Handler mH = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mH");
        Message msg = Message.obtain();
        msg.what = ReflectionHelpers.getStaticField(mH.getClass(), "BIND_APPLICATION");
        ReflectionHelpers.<Handler.Callback>getField(mH, "mCallback").handleMessage(msg);
    }

    /** The service as another process sees it: a binder with no local interface. */
    public static IBinder remoteBinder() {
        IBinder local = ServiceManager.getService("privacy");
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                (p, m, a) -> m.getName().equals("queryLocalInterface") ? null : invoke(m, local, a));
    }

    private static Object invoke(java.lang.reflect.Method m, Object target, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public static PrivacyManagerClient remoteClient(android.content.Context context) {
        return new PrivacyManagerClient(context, PrivacyManagerStub.asInterface(remoteBinder()));
    }
}
