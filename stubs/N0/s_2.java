// Stand-in for the ad SDK's request configuration (no ad network here); holds the test device ids.
package N0;

import java.util.ArrayList;
import java.util.List;

public class s_2 {
    public final List<String> testDeviceIds;

    s_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class a_2 {
        private final List<String> testDeviceIds = new ArrayList<>();

        public a_2 b(List<String> ids) {
            testDeviceIds.clear();
            testDeviceIds.addAll(ids);
            return this;
        }

        public s_2 a() {
            return new s_2(new ArrayList<>(testDeviceIds));
        }
    }
}
