// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (not served by any registry).
package b.g.b.c.a.t;

public interface c {

    /** Called once when initialization has finished. */
    void a(b_2 status);
}
