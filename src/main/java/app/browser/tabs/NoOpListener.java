package app.browser.tabs;

/**
 * Shared stateless instance; every status it receives is ignored.
 */
public final class NoOpListener implements b.g.b.c.a.t.c {

    public static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public final void a(b.g.b.c.a.t.b_2 status) {
    }
}
