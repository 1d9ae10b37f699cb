package com.talletia.privacy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

/**
 * handles privacy events on the handler's looper thread and passes them on to the service
 *
 */
class PrivacyHandler extends Handler {
  final ZTEPrivacyManagerService service;

  PrivacyHandler(final ZTEPrivacyManagerService service, final Looper looper) {
    super(looper);
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg) {
    try {
      // The looper thread otherwise runs at background priority. Priority is raised while a
      // message is handled, and the finally restores it even if handling throws.
      Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
      Log.d("ZTEPrivacyManagerService", " ZTEPrivacyHandler.handleMessage, msg is:  " + msg);
      processMessage(msg);
    } finally {
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
  }

  /**
   * dispatch an event to the service according to its type
   *
   * @param msg event to dispatch
   */
  public void processMessage(Message msg) {
    // msg.obj must have the type each code expects, or the cast throws ClassCastException. Codes
    // not listed, such as 2, are dropped without any action.
    switch (msg.what) {
      // foreground package changed
      case ZTEPrivacyManagerService.MSG_ENFORCE_APP_LOCKED: {
        final String pkgName = (String) msg.obj;
        service.appLockStrategy.onPackageChanged(pkgName);
        return;
      }
      case ZTEPrivacyManagerService.MSG_REQUEST_PERMISSION: {
        final PermissionRequest request = (PermissionRequest) msg.obj;
        service.permissionEventUtils.sendPermissionEventBroadcast(request);
        return;
      }
      case ZTEPrivacyManagerService.MSG_KILL_APPLICATION: {
        ClientRecord clientRecord = (ClientRecord) msg.obj;
        service.forceStopPackage(clientRecord.pkg, clientRecord.uid);
        return;
      }
      case ZTEPrivacyManagerService.MSG_ANTI_RECORDING: {
        final String pkgName = (String) msg.obj;
        service.permissionEventUtils.sendAntiPhoneRecordingBroadcast(pkgName);
        return;
      }
      case ZTEPrivacyManagerService.MSG_NOTIFICATIONS_ENABLED: {
        PackageSwitch packageSwitch = (PackageSwitch) msg.obj;
        service.setNotificationEnabledInternal(packageSwitch.pkg, packageSwitch.enabled);
        return;
      }
    }
  }
}
