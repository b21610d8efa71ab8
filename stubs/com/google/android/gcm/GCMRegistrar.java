// Stand-in for the GCM client library's registrar: there is no push service here, so
// registration answers no id.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    /** No id is ever issued: "" means not registered. */
    public static String getRegistrationId(Context context) {
        return "";
    }

    /** Nothing answers the request, so no id arrives. */
    public static void register(Context context, String... senderIds) {
    }

    public static void onDestroy(Context context) {
    }
}
