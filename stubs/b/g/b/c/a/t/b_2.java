// Stand-in for Google Mobile Ads' InitializationStatus (not served by any registry); the callers
// only receive it, so it carries nothing.
package b.g.b.c.a.t;

public final class b_2 {
}
