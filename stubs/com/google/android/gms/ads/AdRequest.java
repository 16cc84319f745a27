// Stand-in for the ad SDK's ad request (no ad network here); built by AdRequest.Builder.build().
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
