// Stand-in for the ad SDK: there is no ad network here, so nothing is ever cached or shown;
// every show request tells the delegate that loading failed with NO_AD_FOUND.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public final class Chartboost {

    private static ChartboostDelegate delegate = new ChartboostDelegate() { };

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) { }

    public static void setCustomId(String customId) { }

    public static void setLoggingLevel(CBLogging.Level level) { }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void onCreate(Activity activity) { }

    public static void onStart(Activity activity) { }

    public static void onResume(Activity activity) { }

    public static void onPause(Activity activity) { }

    public static void onStop(Activity activity) { }

    public static void onDestroy(Activity activity) { }

    public static void clearCache() { }

    public static boolean hasInterstitial(String location) {
        return false;
    }

    public static boolean hasRewardedVideo(String location) {
        return false;
    }

    public static void showInterstitial(String location) {
        if (delegate.shouldRequestInterstitial(location))
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
    }

    public static void showMoreApps(String location) {
        if (delegate.shouldRequestMoreApps(location))
            delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
    }

    public static void showRewardedVideo(String location) {
        delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
    }
}
