/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, which cannot be had here: a request for one
 * ad. The stand-in ads are never real, so test devices need no keeping.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
