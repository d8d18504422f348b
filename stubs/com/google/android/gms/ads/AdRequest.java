/*
 * Stand-in for the ad service's request (com.google.android.gms.ads.AdRequest): nothing is sent
 * anywhere, so the test devices it is given go nowhere.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * Ignores the device, which the real builder records.
         */
        public Builder addTestDevice(String device) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
