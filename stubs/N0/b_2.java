// Stand-in for the ad SDK's error when an ad fails to show (no ad network here).
package N0;

public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
