// Stand-in for Google Cast's RemoteMediaClient (not served by any registry). No device is ever
// found, so no client is ever made and there is never a media session.
package b.g.b.c.d.q.l;

public final class h_2 {

    private h_2() {
    }

    /** Whether the client has a media session to send requests to. */
    public boolean y() {
        return false;
    }

    /** Makes a failed result with this status code: nothing waits for it here. */
    public static void t(int statusCode, Object status) {
    }

    /** Sends the request to the device: there is none. */
    public static void s(l_2 request) {
    }
}
