// Stand-in for Google Mobile Ads' internal ad service interface (not served by any registry).
package b.g.b.c.i.a;

import android.os.RemoteException;

public interface mc2 {

    /** Whether an ad is loaded. */
    boolean q() throws RemoteException;
}
