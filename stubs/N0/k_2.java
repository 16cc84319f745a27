// Stand-in for the ad SDK's full-screen content callback (no ad network here).
package N0;

public interface k_2 {
    // clicked
    void a();

    // dismissed
    void b();

    // failed to show
    void c(b_2 adError);

    // impression recorded
    void d();

    // shown
    void e();
}
