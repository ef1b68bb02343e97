package app.browser.tabs;

import b.g.b.b.d1.a.o;

public interface PlaybackSettings extends o {

    /**
     * These static fields are shared across the process. Both start at 0 until they are assigned.
     */
    final class Constants {
        public static int firstValue;
        public static int secondValue;
        public static final Constants INSTANCE = new Constants();
    }
}
