// Stand-in for the ad SDK's interstitial load callback (no ad network here).
package a1;

import N0.l_2;

public interface b_2 {
    // the load failed
    void a(l_2 loadAdError);

    // the ad (an a_2) loaded
    void b(Object ad);
}
