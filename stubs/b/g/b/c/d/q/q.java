// Stand-in for Google Cast's internal wrapper of a session manager listener with its session
// class (not served by any registry).
package b.g.b.c.d.q;

public final class q<T> {

    public final Object listener;
    public final Class<T> sessionClass;

    public q(Object listener, Class<T> sessionClass) {
        this.listener = listener;
        this.sessionClass = sessionClass;
    }
}
