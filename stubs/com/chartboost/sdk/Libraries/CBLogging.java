// Stand-in for the ad SDK's logging levels.
package com.chartboost.sdk.Libraries;

public final class CBLogging {

    private CBLogging() {
    }

    public enum Level { NONE, ALL }
}
