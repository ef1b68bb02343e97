// Stand-in for Google Mobile Ads' internal interstitial ad manager (not served by any registry).
// Its ad service `e` stays null: no ad is ever loaded.
package b.g.b.c.i.a;

public final class fe2 {

    /** The ad service that answers isLoaded; null while no ad service is connected. */
    public mc2 e;
}
