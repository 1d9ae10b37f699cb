/*
 * Wraps an app's BroadcastReceiver. SMS and WAP-push broadcasts reach it only when PrivacyChecker
 * allows the calling uid; otherwise the broadcast is reported finished and dropped. Every other
 * broadcast is passed straight through, and exceptions from the wrapped receiver are logged.
 */
package com.talletia.ZTESecurity;

import android.app.ActivityManagerNative;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.util.Log;

public class SmsGuardReceiver extends BroadcastReceiver {
    private static final boolean DEBUG = true;
    private static final String LOG_TAG = "AcmeBroadcastReceiver";

    private BroadcastReceiver wrappedReceiver;
    private PrivacyChecker securityPolicy;

    public SmsGuardReceiver(Object wrappedReceiver) {
        // The argument arrives as Object and is cast here, so anything that is not a
        // BroadcastReceiver fails at construction.
        this.wrappedReceiver = (BroadcastReceiver) wrappedReceiver;

        this.securityPolicy = PrivacyChecker.getInstance();
    }

    private void sendFinished() {
        try {
            ActivityManagerNative.getDefault().finishReceiver(HookUtils.getAppThread().asBinder(), 0, null, null, false);
        } catch (Exception e) {
            Log.e(LOG_TAG, "jdoe: sendFinished, catch localException : " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, " jdoe, onReceive::  intent is: " + intent + ", uid is: " + Binder.getCallingUid());

        if (ClassNameConstants.SMS_RECEIVED_ACTION.equals(intent.getAction())
                || ClassNameConstants.WAP_PUSH_RECEIVED_ACTION.equals(intent.getAction())) {
            if (!securityPolicy.enforceReceiveMessagePermission(Binder.getCallingUid())) {
                if (DEBUG) {
                    Log.d(LOG_TAG, "reject uid - " + Binder.getCallingUid() + " to receive sms message!");
                }

                // Finishing without calling the wrapped receiver means the app never handles the
                // message, while the activity manager still gets its finish.
                sendFinished();
                return;
            }
        }

        try {
            this.wrappedReceiver.onReceive(context, intent);
        } catch (Exception e) {
            Log.d(LOG_TAG, "catch exception: " + e);
            e.printStackTrace();
        }
    }
}
