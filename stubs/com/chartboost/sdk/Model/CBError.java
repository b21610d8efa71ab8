// Stand-in for the ad SDK's error types.
package com.chartboost.sdk.Model;

public final class CBError {

    private CBError() {
    }

    public enum CBImpressionError { NO_AD_FOUND }

    public enum CBClickError { URI_INVALID }
}
