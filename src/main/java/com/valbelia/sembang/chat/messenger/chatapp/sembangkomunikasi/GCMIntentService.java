/*
 * Handles GCM push callbacks for the app. On registration it stores the registration id and
 * registers the device through the Controller, using the name and email held in AppMain. On
 * unregistration it calls unregister. Each incoming message is read from the intent extras into a
 * type, target, value, text and sender. It then raises a notification, updates the launcher badge
 * when the app isn't in use, and hands a display intent to the Controller. Every callback first
 * sets VUS_Key.aController if it is null, casting the application context to Controller, so the
 * first GCM event works even before the app set it.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.shortcutbadger.ShortcutBadger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.AppMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";
    private NotificationManager mNotificationManager;

    public GCMIntentService() {
        // Passes this sender id to GCMBaseIntentService.
        super("YOUR_GCM_SENDER_ID");
    }


    @Override
    protected void onRegistered(Context context, String regId) {

        if (VUS_Key.aController == null)
            VUS_Key.aController = (Controller) getApplicationContext();

        AppCoreBase.showLog(TAG, "Device registered");

        // Stores the id locally before the Controller registers it.
        AppCore.storeRegistrationId(context, regId);
        VUS_Key.aController.register(context, AppMain.name, AppMain.email, regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {

        if (VUS_Key.aController == null)
            VUS_Key.aController = (Controller) getApplicationContext();

        VUS_Key.aController.unregister(context, regId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {

        if (VUS_Key.aController == null)
            VUS_Key.aController = (Controller) getApplicationContext();

        initReceiveDataNoti(context, intent);
    }

    /**
     * Every field has a default (0 or empty string) that stays when its extra is missing or can't
     * be parsed, so a partial payload still produces a notification. For example type "3" gives 3,
     * while a missing or non-numeric type gives 0, because parseInt throws NumberFormatException
     * on null too.
     */
    private String initReceiveDataNoti(Context context, Intent intent) {

        String message = "";
        int type_noti = 0;
        int notify_target = 0;
        String value = "";

        String first_name = "";
        String last_name = "";
        int user_id = 0;

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {

                try {
                    type_noti = Integer.parseInt(extras.getString("type"));
                } catch (NumberFormatException ex) {
                }

                try {
                    notify_target = Integer.parseInt(extras.getString("notify_target"));
                } catch (NumberFormatException ex) {
                }

                value = extras.getString("value");
                message = extras.getString("message");

                // The user extra is a JSON string. If it is missing or malformed, the error is
                // only logged, leaving user_id 0 and both names empty.
                try {

                    String user = extras.getString("user");
                    JSONObject sUser = new JSONObject(user);

                    try {
                        // optString returns an empty string for a missing key, and parseInt
                        // rejects it, so user_id stays 0.
                        user_id = Integer.parseInt(sUser.optString("user_id"));
                    } catch (NumberFormatException ex) {
                    }

                    first_name = sUser.optString("first_name");
                    last_name = sUser.optString("last_name");

                } catch (Exception e) {

                    AppCoreBase.showLog("onMessage--------------- : " + e.getMessage());
                }


                AppCoreBase.showLog("EXTRA_NOTIFICATION_TYPE--------------- : " + type_noti);
                AppCoreBase.showLog("EXTRA_NOTIFICATION_TARGET--------------- : " + notify_target);
                AppCoreBase.showLog("EXTRA_NOTIFICATION_VALUE--------------- : " + value);
                AppCoreBase.showLog("EXTRA_NOTIFICATION_MESSAGE--------------- : " + message);
                AppCoreBase.showLog("EXTRA_NOTIFICATION_USERID--------------- : " + user_id);
                AppCoreBase.showLog("EXTRA_NOTIFICATION_FIRST_NAME--------------- : " + first_name);
                AppCoreBase.showLog("EXTRA_NOTIFICATION_LAST_NAME--------------- : " + last_name);


                //set number cho icon app
                if (context != null && !VUS_Key.isRunInApp) {
                    AppCore.showLog("-------------getNotificationCountBadge----------------------------------------------" + AppCore.getiShareUtil(context).getNotificationCountBadge());
                    AppCore.getiShareUtil(context).setNotificationCountBadge(1);

                    ShortcutBadger.with(context).count(AppCore.getiShareUtil(context).getNotificationCountBadge());
                }

                Intent intenttmp = new Intent("com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.DISPLAY_MESSAGE");
                intenttmp.putExtra("type", type_noti);
                intenttmp.putExtra("message", message);
                intenttmp.putExtra("user_id", user_id);
                // The sender name is first and last joined by a space, so with no user data it is
                // a single space.
                AppCore.generateNotification(context, message, type_noti, notify_target, user_id, value, first_name + " " + last_name);
                // The intent carries type, message and user_id for the Controller to show the
                // message in the app.
                VUS_Key.aController.displayMessageOnScreen(context, intenttmp);
            }
        }


        return message;
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {

        if (VUS_Key.aController == null)
            VUS_Key.aController = (Controller) getApplicationContext();

        // The number of dropped messages is formatted into the gcm_deleted string, which becomes
        // the notification text.
        String message = getString(R.string.gcm_deleted, total);
        AppCore.showLog("GCMIntentService-------------------------------------onDeletedMessages----------------------------------------------- : " + message);
        AppCore.generateNotification(context, message);
    }


    @Override
    public void onError(Context context, String errorId) {

        if (VUS_Key.aController == null)
            VUS_Key.aController = (Controller) getApplicationContext();
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {

        if (VUS_Key.aController == null)
            VUS_Key.aController = (Controller) getApplicationContext();

        // Leaves the retry decision to the base class and returns its result.
        return super.onRecoverableError(context, errorId);
    }

}
