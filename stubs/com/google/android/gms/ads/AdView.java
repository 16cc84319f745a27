// Stand-in for the ad SDK's banner view (no ad network here): a loaded banner is a plain grey box.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import N0.g_2;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void b(g_2 request) {
        setBackgroundColor(0xFFCCCCCC);
    }
}
