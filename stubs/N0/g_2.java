// Stand-in for the ad SDK's ad request (no ad network here); built by g_2.a_2.g().
package N0;

public class g_2 {

    public static class a_2 {
        public g_2 g() {
            return new g_2();
        }
    }
}
