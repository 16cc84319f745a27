// Stand-in for the ad SDK's interstitial ad (no ad network here): a load hands a blank ad to the
// load callback on the main thread once the caller has returned, as a real load does, and showing
// it reports shown and dismissed through the callback set by c().
package a1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import N0.g_2;
import N0.k_2;

public class a_2 {
    private k_2 callback;

    public static void b(Context context, String adUnitId, g_2 request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }

    public void c(k_2 callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        if (callback != null) {
            callback.e();
            callback.d();
            callback.b();
        }
    }
}
