// Stand-in for Google Mobile Ads' AdRequest and its Builder `d.a` (not served by any registry).
package b.g.b.c.a;

public final class d {

    d() {
    }

    /** The request builder; a() builds the request. */
    public static final class a {

        public d a() {
            return new d();
        }
    }
}
