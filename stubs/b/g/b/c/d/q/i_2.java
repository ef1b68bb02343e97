// Stand-in for Google Cast's SessionManager (not served by any registry). No device is ever found,
// so there is never a current session to end.
package b.g.b.c.d.q;

public final class i_2 {

    /** The cast log. */
    public static final CastLogger a = new CastLogger("SessionManager");

    /** The session service that listeners are removed through. */
    public final h0 b_4 = new h0() {
        @Override
        public void q3(q<?> listener) {
            // No listener was ever registered with a session service: nothing to remove.
        }
    };

    i_2() {
    }

    /** Ends the current session, stopping casting if asked: there is no session. */
    public void b(boolean stopCasting) {
    }
}
