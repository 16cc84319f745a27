// Stand-in for the ad network's user-consent flow (no consent service here): a request asks nothing.
package core;

import android.app.Activity;

public class ConsentManager {
    public ConsentManager(Activity activity) {
    }

    public void request() {
    }
}
