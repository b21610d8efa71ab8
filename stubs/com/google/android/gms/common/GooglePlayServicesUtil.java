// Stand-in for GooglePlayServicesUtil (play-services-base, not served; the served basement has no
// such class). Its one caller asks whether the maps can be shown: the maps here are the stand-in
// in stubs/, which needs no Play services app, so the answer is SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
