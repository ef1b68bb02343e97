// Stand-in for Google Cast's internal session service interface (not served by any registry).
package b.g.b.c.d.q;

import android.os.RemoteException;

public interface h0 {

    /** Removes a session manager listener. */
    void q3(q<?> listener) throws RemoteException;
}
