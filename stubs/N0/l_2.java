// Stand-in for the ad SDK's ad load error (no ad network here).
package N0;

public class l_2 extends b_2 {
    public l_2(String message) {
        super(message);
    }
}
