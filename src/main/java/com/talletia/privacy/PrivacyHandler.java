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
      case 1: {
        final String pkgName = (String) msg.obj;
        service.stateManager.onPackageChanged(pkgName);
        return;
      }
      case 0: {
        final PermissionRequest request1 = (PermissionRequest) msg.obj;
        service.requestQueue.sendPermissionEventBroadcast(request1);
        return;
      }
      case 3: {
        ClientRecord packageConfigure = (ClientRecord) msg.obj;
        service.forceStopPackage(packageConfigure.pkg, packageConfigure.uid);
        return;
      }
      case 4: {
        final String pkgName = (String) msg.obj;
        service.requestQueue.sendAntiPhoneRecordingBroadcast(pkgName);
        return;
      }
      case 5: {
        PackageSwitch packageSwitch = (PackageSwitch) msg.obj;
        service.setNotificationEnabledInternal(packageSwitch.pkg, packageSwitch.enabled);
        return;
      }
    }
  }
}
