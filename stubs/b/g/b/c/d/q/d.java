// Stand-in for Google Cast's CastSession (not served by any registry); only its class is named.
package b.g.b.c.d.q;

public final class d {

    private d() {
    }
}
