// Stand-in for the ad SDK's entry point (no ad network here): initialising reports at once.
package com.google.android.gms.ads;

import android.content.Context;

import N0.s_2;

public class MobileAds {
    private static s_2 requestConfiguration;

    public interface InitializationListener {
        void a(Object status);
    }

    public static void a(Context context, InitializationListener listener) {
        listener.a(requestConfiguration);
    }

    public static void b(s_2 configuration) {
        requestConfiguration = configuration;
    }
}
