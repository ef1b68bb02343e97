// Stand-in for ExoPlayer's cast extension SessionAvailabilityListener (not served by any registry).
package b.g.b.b.d1.a;

public interface o {

    /** A cast session became available. */
    void m();

    /** The cast session is no longer available. */
    void l();
}
