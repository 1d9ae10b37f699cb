/*
 * Holds the string names used to reach platform internals by reflection and by binder code:
 * broadcast actions, framework class names, field and method names, names of the TRANSACTION_
 * fields on AIDL stub classes, system service names and permission strings. Six provider Uris are
 * looked up at class initialization. Four helpers pick between older and newer internal class
 * names by SDK level.
 */
package com.talletia.ZTESecurity;

import android.net.Uri;
import android.os.Build;

public class ClassNameConstants {
    /**
     * Intent actions compared against incoming broadcasts by ActivityThreadHandlerGuard and
     * SmsGuardReceiver. A match on either one triggers the receive-message check.
     */
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    public static final String WAP_PUSH_RECEIVED_ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";
    /**
     * Joins a class name and a method name with a colon in a single string, unlike the other
     * constants, which each hold one name.
     */
    public static final String INSTALL_PROVIDER_METHOD = "android.app.ActivityThread:installProvider";

    /**
     * Fully qualified framework class names, with a dollar sign for nested classes, the
     * binary-name form that reflection lookups such as Class.forName take.
     */
    public static final String ACTIVITY_MANAGER_NATIVE_CLASS = "android.app.ActivityManagerNative";
    /**
     * getActivityRecordClassName chooses between this name and the next one by SDK level.
     */
    public static final String ACTIVITY_RECORD_CLASS = "android.app.ActivityThread$ActivityRecord";
    public static final String ACTIVITY_CLIENT_RECORD_CLASS = "android.app.ActivityThread$ActivityClientRecord";
    public static final String ACTIVITY_THREAD_CLASS = "android.app.ActivityThread";
    public static final String REMOTE_VIEWS_REFLECTION_ACTION_CLASS = "android.widget.RemoteViews$ReflectionAction";
    public static final String SERVICE_MANAGER_CLASS = "android.os.ServiceManager";
    public static final String SECURE_SETTINGS_CLASS = "android.provider.Settings$Secure";
    public static final String SINGLETON_CLASS = "android.util.Singleton";
    public static final String MMS_CLASS = "android.provider.Telephony$Mms";
    public static final String MMS_SMS_CLASS = "android.provider.Telephony$MmsSms";
    public static final String SMS_CLASS = "android.provider.Telephony$Sms";

    public static final String VIEW_CLASS = "android.view.View";

    public static final String VIEW_CONFIGURATION_CLASS = "android.view.ViewConfiguration";

    public static final String WEB_VIEW_CLASS = "android.webkit.WebView";

    /* URI Fields*/
    public static final String AUTHORITY_URI_FIELD = "AUTHORITY_URI";
    /**
     * Names of static Uri fields. AUTHORITY_URI and CONTENT_URI are paired with provider classes
     * in the Uri initializers below.
     */
    public static final String BOOKMARKS_URI_FIELD = "BOOKMARKS_URI";
    public static final String CONTENT_URI_FIELD = "CONTENT_URI";

    /**
     * Plain method names, kept apart from the classes that declare them, so each has to be paired
     * with a class constant.
     */
    public static final String GET_WEB_VIEW_CLIENT_METHOD = "getWebViewClient";
    public static final String GET_STREAM_TYPES_METHOD = "getStreamTypes";
    public static final String OPEN_TYPED_ASSET_FILE_METHOD = "openTypedAssetFile";
    public static final String QUERY_ENTITIES_METHOD = "queryEntities";
    /**
     * Names of the static int fields that AIDL-generated Stub classes declare for each transaction
     * code. HookUtils.getTransactCode takes a class name plus such a name, as SmsBinderGuard does
     * with the SMS stub.
     */
    public static final String ADD_GPS_STATUS_LISTENER_TX = "TRANSACTION_addGpsStatusListener";
    public static final String ADD_PROXIMITY_ALERT_TX = "TRANSACTION_addProximityAlert";
    public static final String END_CALL_TX = "TRANSACTION_endCall";
    public static final String GET_DEVICE_ID_TX = "TRANSACTION_getDeviceId";
    public static final String GET_LAST_KNOWN_LOCATION_TX = "TRANSACTION_getLastKnownLocation";
    public static final String GET_LINE1_NUMBER_TX = "TRANSACTION_getLine1Number";
    public static final String GET_SCAN_RESULTS_TX = "TRANSACTION_getScanResults";
    public static final String GET_SUBSCRIBER_ID_TX = "TRANSACTION_getSubscriberId";
    public static final String INSTALL_PACKAGE_TX = "TRANSACTION_installPackage";
    /**
     * Older and newer names for the same role, chosen by getPackageInfoClassName.
     */
    public static final String PACKAGE_INFO_CLASS = "android.app.ActivityThread$PackageInfo";
    public static final String LOADED_APK_CLASS = "android.app.LoadedApk";

    public static final String APP_BIND_DATA_CLASS = "android.app.ActivityThread$AppBindData";
    public static final String BROADCAST_RECEIVER_CLASS = "android.content.BroadcastReceiver";
    public static final String BROWSER_PROVIDER_CLASS = "android.provider.Browser";
    public static final String CALENDAR_PROVIDER_CLASS = "android.provider.Calendar";
    public static final String CALL_LOG_CALLS_CLASS = "android.provider.CallLog$Calls";
    public static final String CONTACTS_CONTRACT_CLASS = "android.provider.ContactsContract";
    public static final String CONTEXT_IMPL_CLASS = "android.app.ContextImpl";
    public static final String HANDLER_CLASS = "android.os.Handler";
    public static final String IBINDER_CLASS = "android.os.IBinder";
    /**
     * Interface and Stub class names. The Stub classes are the ones whose TRANSACTION_ fields hold
     * binder codes, and SMS_STUB_CLASS is the one SmsBinderGuard passes to getTransactCode.
     */
    public static final String CONTENT_PROVIDER_INTERFACE_CLASS = "android.content.IContentProvider";
    public static final String LOCATION_MANAGER_STUB_CLASS = "android.location.ILocationManager$Stub";
    public static final String PACKAGE_MANAGER_STUB_CLASS = "android.content.pm.IPackageManager$Stub";
    public static final String PHONE_SUB_INFO_STUB_CLASS = "com.android.internal.telephony.IPhoneSubInfo$Stub";
    public static final String SMS_STUB_CLASS = "com.android.internal.telephony.ISms$Stub";
    public static final String TELEPHONY_STUB_CLASS = "com.android.internal.telephony.ITelephony$Stub";
    public static final String WIFI_MANAGER_STUB_CLASS = "android.net.wifi.IWifiManager$Stub";
    public static final String INTENT_SENDER_CLASS = "android.content.IntentSender";
    public static final String NOTIFICATION_MANAGER_CLASS = "android.app.NotificationManager";
    /**
     * Older and newer names of the receiver dispatcher, picked by getReceiverDispatcherClassName.
     */
    public static final String PACKAGE_RECEIVER_DISPATCHER_CLASS = "android.app.ActivityThread$PackageInfo$ReceiverDispatcher";
    public static final String LOADED_APK_RECEIVER_DISPATCHER_CLASS = "android.app.LoadedApk$ReceiverDispatcher";
    /**
     * Older and newer provider record names, picked by getProviderRecordClassName.
     */
    public static final String PROVIDER_RECORD_CLASS = "android.app.ActivityThread$ProviderRecord";
    public static final String PROVIDER_CLIENT_RECORD_CLASS = "android.app.ActivityThread$ProviderClientRecord";
    /**
     * ActivityThreadHandlerGuard reads the intent field from an object of this class, the msg.obj
     * of a RECEIVER message.
     */
    public static final String RECEIVER_DATA_CLASS = "android.app.ActivityThread$ReceiverData";
    public static final String REMOTE_VIEWS_CLASS = "android.widget.RemoteViews";

    /**
     * Field names as the platform spells them, mostly instance fields with the m prefix and static
     * ones with the s prefix.
     */
    public static final String PROVIDER_FIELD = "mProvider";
    public static final String PROVIDER_MAP_FIELD = "mProviderMap";
    public static final String RECEIVER_FIELD = "mReceiver";
    public static final String RECEIVERS_FIELD = "mReceivers";
    public static final String TARGET_FIELD = "mTarget";
    /**
     * Names under which these system services are registered with ServiceManager.
     */
    public static final String PHONE_SERVICE_NAME = "phone";
    public static final String PROCESS_NAME_FIELD = "processName";
    public static final String QUERY_METHOD = "query";
    public static final String CACHE_FIELD = "sCache";
    public static final String CONFIGURATIONS_FIELD = "sConfigurations";
    public static final String PACKAGE_MANAGER_FIELD = "sPackageManager";
    public static final String SERVICE_FIELD = "sService";
    public static final String ACTIONS_FIELD = "mActions";
    public static final String VALUE_FIELD = "value";
    public static final String VIEW_ID_FIELD = "viewId";
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    public static final String SECURITY_APP_PACKAGE_NAME = "com.ijinshan.duba";
    /**
     * Provider Uri strings written out literally rather than read from fields.
     */
    public static final String BROWSER_BOOKMARKS_URI = "content://browser/bookmarks";
    public static final String SECURE_SETTINGS_URI = "content://settings/secure";
    /**
     * ActivityThreadHandlerGuard resolves its BIND_APPLICATION and RECEIVER codes from this
     * handler class.
     */
    public static final String ACTIVITY_THREAD_HANDLER_CLASS = "android.app.ActivityThread$H";
    public static final String ACTIVITY_MANAGER_SERVICE_CLASS = "com.android.server.am.ActivityManagerService";

    public static final String PROVIDER_KEY_CLASS = "android.app.ActivityThread$ProviderKey";
    public static final String CALENDAR_CONTRACT_CLASS = "android.provider.CalendarContract";
    public static final String LOCATION_SERVICE_NAME = "location";
    public static final String WIFI_SERVICE_NAME = "wifi";
    public static final String BLUETOOTH_SERVICE_NAME = "bluetooth";
    public static final String REQUEST_LOCATION_UPDATES_TX = "TRANSACTION_requestLocationUpdates";
    public static final String REQUEST_SINGLE_UPDATE_TX = "TRANSACTION_requestSingleUpdate";
    public static final String GET_LAST_LOCATION_TX = "TRANSACTION_getLastLocation";
    public static final String REQUEST_GEOFENCE_TX = "TRANSACTION_requestGeofence";
    public static final String GET_ALL_PROVIDERS_TX = "TRANSACTION_getAllProviders";
    public static final String GET_PROVIDERS_TX = "TRANSACTION_getProviders";
    public static final String ACTIVITY_SERVICE_NAME = "activity";
    public static final String CREATE_CANCELLATION_SIGNAL_METHOD = "createCancellationSignal";
    public static final String CURRENT_ACTIVITY_THREAD_METHOD = "currentActivityThread";
    public static final String DUMP_ASYNC_METHOD = "dumpAsync";
    /**
     * Field and method names listed without their class, so each is only meaningful together with
     * one of the class constants.
     */
    public static final String G_DEFAULT_FIELD = "gDefault";
    public static final String GET_PACKAGE_MANAGER_METHOD = "getPackageManager";
    public static final String GET_SERVICE_METHOD = "getService";
    public static final String INTENT_FIELD = "intent";
    public static final String IPHONE_SUB_INFO_SERVICE_NAME = "iphonesubinfo";
    public static final String ISMS_SERVICE_NAME = "isms";
    public static final String ABORT_BROADCAST_FIELD = "mAbortBroadcast";
    public static final String ACTIVITIES_FIELD = "mActivities";
    public static final String CALLBACK_FIELD = "mCallback";
    public static final String HANDLER_FIELD = "mH";
    public static final String INITIAL_APPLICATION_FIELD = "mInitialApplication";
    public static final String INITIAL_STICKY_HINT_FIELD = "mInitialStickyHint";
    public static final String INSTANCE_FIELD = "mInstance";
    public static final String ON_CLICK_LISTENER_FIELD = "mOnClickListener";
    public static final String PACKAGES_FIELD = "mPackages";
    public static final String PENDING_RESULT_FIELD = "mPendingResult";
    public static final String ISMS2_SERVICE_NAME = "isms2";
    /**
     * These three names hold the same strings SmsBinderGuard writes out literally, so a change
     * here does not reach that class.
     */
    public static final String SEND_DATA_TX = "TRANSACTION_sendData";
    public static final String SEND_TEXT_TX = "TRANSACTION_sendText";
    public static final String SEND_MULTIPART_TEXT_TX = "TRANSACTION_sendMultipartText";
    public static final String CALL_TX = "TRANSACTION_call";
    public static final String ENABLE_LOCATION_UPDATES_TX = "TRANSACTION_enableLocationUpdates";
    public static final String GET_CELL_LOCATION_TX = "TRANSACTION_getCellLocation";
    public static final String GET_NEIGHBORING_CELL_INFO_TX = "TRANSACTION_getNeighboringCellInfo";
    /**
     * The descriptor that parseIntent in ActivityManagerBinderGuard checks the parcel's interface
     * token against. It is also the class START_ACTIVITY_TRANSACTION is resolved from.
     */
    public static final String ACTIVITY_MANAGER_INTERFACE_CLASS = "android.app.IActivityManager";
    /**
     * Holds the same string ActivityManagerBinderGuard passes literally, so changing it here alone
     * does not change what that class looks up.
     */
    public static final String START_ACTIVITY_TX = "START_ACTIVITY_TRANSACTION";
    public static final String CONNECTIVITY_SERVICE_NAME = "connectivity";
    public static final String BLUETOOTH_MANAGER_SERVICE_NAME = "bluetooth_manager";
    public static final String CHECK_UID_PERMISSION_TX = "TRANSACTION_checkUidPermission";
    /**
     * Platform permission strings for contacts, call log, SMS and calendar access.
     */
    public static final String READ_CONTACTS_PERMISSION = "android.permission.READ_CONTACTS";
    public static final String WRITE_CONTACTS_PERMISSION = "android.permission.WRITE_CONTACTS";
    public static final String READ_CALL_LOG_PERMISSION = "android.permission.READ_CALL_LOG";
    public static final String WRITE_CALL_LOG_PERMISSION = "android.permission.WRITE_CALL_LOG";
    public static final String READ_SMS_PERMISSION = "android.permission.READ_SMS";
    public static final String WRITE_SMS_PERMISSION = "android.permission.WRITE_SMS";
    public static final String RECEIVE_SMS_PERMISSION = "android.permission.RECEIVE_SMS";
    public static final String WRITE_CALENDAR_PERMISSION = "android.permission.WRITE_CALENDAR";
    public static final String READ_CALENDAR_PERMISSION = "android.permission.READ_CALENDAR";
    /**
     * Transaction and stub names for toggling Wi-Fi, Bluetooth and mobile data. The Gemini entry
     * is a separate transaction name next to the plain one.
     */
    public static final String SET_WIFI_ENABLED_TX = "TRANSACTION_setWifiEnabled";
    public static final String BLUETOOTH_MANAGER_STUB_CLASS = "android.bluetooth.IBluetoothManager$Stub";
    public static final String BLUETOOTH_STUB_CLASS = "android.bluetooth.IBluetooth$Stub";
    public static final String ENABLE_TX = "TRANSACTION_enable";
    public static final String DISABLE_TX = "TRANSACTION_disable";
    public static final String CONNECTIVITY_MANAGER_STUB_CLASS = "android.net.IConnectivityManager$Stub";
    public static final String SET_MOBILE_DATA_ENABLED_TX = "TRANSACTION_setMobileDataEnabled";
    public static final String SET_MOBILE_DATA_ENABLED_GEMINI_TX = "TRANSACTION_setMobileDataEnabledGemini";

    /**
     * These six Uris are not final and are fetched through HookUtils.getUri, from a provider class
     * and a field name, when the class initializes. Reading only the String constants never
     * triggers that, since compile-time constants are inlined where used; calling a getter or
     * reading one of these Uris does.
     */
    public static Uri CONTACTS_AUTHORITY_URI = HookUtils.getUri(ClassNameConstants.CONTACTS_CONTRACT_CLASS, ClassNameConstants.AUTHORITY_URI_FIELD);
    public static Uri CALL_LOG_URI = HookUtils.getUri(ClassNameConstants.CALL_LOG_CALLS_CLASS, ClassNameConstants.CONTENT_URI_FIELD);
    public static Uri MMS_URI = HookUtils.getUri(ClassNameConstants.MMS_CLASS, ClassNameConstants.CONTENT_URI_FIELD);
    public static Uri MMS_SMS_URI = HookUtils.getUri(ClassNameConstants.MMS_SMS_CLASS, ClassNameConstants.CONTENT_URI_FIELD);
    public static Uri SMS_URI = HookUtils.getUri(ClassNameConstants.SMS_CLASS, ClassNameConstants.CONTENT_URI_FIELD);
    public static Uri CALENDAR_URI = HookUtils.getUri(ClassNameConstants.CALENDAR_CONTRACT_CLASS, ClassNameConstants.CONTENT_URI_FIELD);

    /**
     * Returns the newer name when SDK_INT is above FROYO (8). On SDK 8 it gives
     * ActivityThread$ActivityRecord; on SDK 9 it gives ActivityThread$ActivityClientRecord.
     */
    public static String getActivityRecordClassName() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? ClassNameConstants.ACTIVITY_CLIENT_RECORD_CLASS
                : ClassNameConstants.ACTIVITY_RECORD_CLASS;
    }

    /**
     * Same FROYO cutoff: ProviderClientRecord above SDK 8, ProviderRecord at 8 or below.
     */
    public static String getProviderRecordClassName() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? ClassNameConstants.PROVIDER_CLIENT_RECORD_CLASS
                : ClassNameConstants.PROVIDER_RECORD_CLASS;
    }

    /**
     * Above SDK 8 returns LoadedApk, otherwise ActivityThread$PackageInfo.
     */
    public static String getPackageInfoClassName() {
        // PackageInfo will be LoadedApk on newer platforms
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? ClassNameConstants.LOADED_APK_CLASS
                : ClassNameConstants.PACKAGE_INFO_CLASS;
    }

    /**
     * Example: SDK 10 gives LoadedApk$ReceiverDispatcher and SDK 7 gives
     * ActivityThread$PackageInfo$ReceiverDispatcher. All four getters share the strict
     * greater-than test, so SDK 8 itself counts as old.
     */
    public static String getReceiverDispatcherClassName() {
        // Broadcast ReceiverDispatcher will be nested in PackageInfo or
        // LoadedApk based on platform
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO
                ? ClassNameConstants.LOADED_APK_RECEIVER_DISPATCHER_CLASS
                : ClassNameConstants.PACKAGE_RECEIVER_DISPATCHER_CLASS;
    }
}
