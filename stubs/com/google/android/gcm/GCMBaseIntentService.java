// Stand-in for the GCM client library's base service: a push, a registration change or an error
// arrives as an Intent handed to the service, the way the system delivers it, and is passed to
// the matching callback.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /** Returning true asks for a retry later; false reports the error through onError. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) return;
        Context context = getApplicationContext();
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
            } else {
                onMessage(context, intent);
            }
        } else if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String id = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (id != null) {
                onRegistered(context, id);
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context, intent.getStringExtra("unregistered"));
            } else if (error != null && !("SERVICE_NOT_AVAILABLE".equals(error) && onRecoverableError(context, error))) {
                onError(context, error);
            }
        }
    }
}
