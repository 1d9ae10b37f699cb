package com.talletia.ZTESecurity;

import java.util.Map;

/**
 * Wraps the receivers of a LoadedApk receiver map (receiver to ReceiverDispatcher) in
 * SmsGuardReceiver, by replacing the receiver each dispatcher delivers to.
 */
public class HookReceiverUtils {

    /**
     * Wraps each dispatcher's receiver that is not wrapped yet.
     */
    public static void processMap(Map receivers) {
        String dispatcherClass = ClassNameConstants.getReceiverDispatcherClassName();
        for (Object dispatcher : receivers.values()) {
            Object receiver = HookUtils.getFieldValue(dispatcherClass, ClassNameConstants.RECEIVER_FIELD, dispatcher);
            if (receiver != null && !(receiver instanceof SmsGuardReceiver)) {
                HookUtils.replaceField(dispatcherClass, dispatcher, ClassNameConstants.RECEIVER_FIELD,
                        new SmsGuardReceiver(receiver));
            }
        }
    }

    /**
     * Runs on the main thread after a new receiver map was put, when its first receiver is in it.
     */
    public static void replaceReceivers(Map receivers) {
        if (receivers == null) {
            return;
        }
        synchronized (receivers) {
            processMap(receivers);
        }
    }
}
