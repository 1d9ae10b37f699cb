/*
 * Intercepts messages on the application's main-thread handler before the handler processes them.
 * A BIND_APPLICATION message for a non-system uid triggers the service, provider and receiver
 * hooks. A RECEIVER message carrying an SMS or WAP-push Intent is swallowed when PrivacyChecker
 * denies the calling uid, after the activity manager is told the broadcast finished. Everything
 * else is passed to the callback this guard wraps.
 */
package com.talletia.ZTESecurity;

import android.app.ActivityManagerNative;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ActivityThreadHandlerGuard implements Handler.Callback {
    private static final String LOG_TAG = "HookActivityThreadCB";
    private static boolean DEBUG = true;
    private static boolean VERBOSE_LOG = false;
    /**
     * Both message codes are resolved once, at class load, by name from the handler class through
     * HookUtils, and are then compared against msg.what.
     */
    private static final int BIND_APPLICATION = HookUtils.getTransactCode(
            ClassNameConstants.ACTIVITY_THREAD_HANDLER_CLASS, "BIND_APPLICATION");
    private static final int RECEIVER = HookUtils.getTransactCode(
            ClassNameConstants.ACTIVITY_THREAD_HANDLER_CLASS, "RECEIVER");
    private boolean replaceProcessing = false;
    private Handler.Callback wrappedCallback = null;

    private PrivacyChecker securityPolicy;

    public ActivityThreadHandlerGuard(Handler.Callback callback) {
        this.wrappedCallback = callback;
        securityPolicy = PrivacyChecker.getInstance();
    }

    /**
     * Reports the intercepted broadcast as finished with result code 0, no data, no extras and no
     * abort. This lets the activity manager move on even though the receiver never runs; failures
     * are only logged.
     */
    private void sendFinished() {
        try {
            ActivityManagerNative.getDefault().finishReceiver(
                    HookUtils.getAppThread().asBinder(), 0, null, null, false);
        } catch (Exception e) {
            Log.e(LOG_TAG, "jdoe: handleMessage, catch localException : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Callback interface for intercepting messages before {@link Handler#handleMessage Handler.handleMessage()}
     * is called on the Handler that received them.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        try {
            if (msg.what == BIND_APPLICATION) {
                if (VERBOSE_LOG) {
                    Log.d(LOG_TAG, "jdoe, BIND_APPLICATION , app is system app [ " + HookUtils.isSystemApp(Binder.getCallingUid()) + " ], uid is: " + Binder.getCallingUid());
                }

                // Only non-system uids get the hooks; a system app's bind message passes through
                // untouched.
                if (!HookUtils.isSystemApp(Binder.getCallingUid())) {
                    if (DEBUG) {
                        Log.d(LOG_TAG, "jdoe, BIND_APPLICATION , not system app begin to hook, uid is: " + Binder.getCallingUid());
                    }

                    // The three hook calls run in this order before the bind message itself is
                    // handled, either by the wrapped callback or by the handler.
                    ZTESecurity.hookServices();
                    ZTESecurity.hookProviders();
                    ZTESecurity.hookReceivers();

                }
            }else if (msg.what == RECEIVER) {
                if(VERBOSE_LOG){
                    Log.d(LOG_TAG, "jdoe, RECEIVER , uid is: " + Binder.getCallingUid());
                }

                if (msg.obj != null) {
                    // The Intent is read by reflection from the intent field of the ReceiverData
                    // object in msg.obj. A null result skips the check.
                    Intent receiverIntent = (Intent)HookUtils.getFieldValue(
                            ClassNameConstants.RECEIVER_DATA_CLASS, "intent", msg.obj);
                    if (receiverIntent != null) {
                        if (DEBUG) {
                            Log.d(LOG_TAG, "RECEIVER - mIntent action is: " + receiverIntent.getAction());
                        }

                        if (ClassNameConstants.SMS_RECEIVED_ACTION.equals(receiverIntent.getAction())
                                || ClassNameConstants.WAP_PUSH_RECEIVED_ACTION.equals(receiverIntent.getAction())) {
                            if (!securityPolicy.enforceReceiveMessagePermission(Binder.getCallingUid())) {
                                if (DEBUG) {
                                    Log.d(LOG_TAG, "reject uid - " + Binder.getCallingUid() + " to receive sms message!");
                                }

                                // Finishing first and then returning true stops the handler from
                                // dispatching the message, so the receiver never sees the SMS.
                                sendFinished();
                                handled = true;
                             }
                        }
                    }
                }
            }

            // A message this guard leaves goes on to the callback it replaced.
            return handled || (wrappedCallback != null && wrappedCallback.handleMessage(msg));
        } catch (Exception e) {
            // Any exception lands here and the method returns false, which lets the handler
            // process the message itself. The wrapped callback may then have been skipped.
            Log.e(LOG_TAG, "jdoe: handleMessage, catch localException : " + e);
            e.printStackTrace();
        }

        return false;
    }
}
