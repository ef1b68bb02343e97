package unnamed;

import k.o.b.l_2;
import k.o.c.h_2;
import k.o.c.i_2;

public final class ThrowableHandler extends i_2 implements l_2 {
    public final int kind;
    public static final ThrowableHandler alternateHandler = new ThrowableHandler(1);
    public static final ThrowableHandler defaultHandler = new ThrowableHandler(0);

    public ThrowableHandler(int i) {
        super(1);
        this.kind = i;
    }

    // Both variants only check that the throwable is not null and ignore it.
    @Override
    public final Object c(Object th) {
        int i = this.kind;
        if (i == 0) {
            h_2.f((Throwable) th, "it");
            return null;
        } else if (i != 1) {
            // Throwing null raises NullPointerException, so a handler built with any kind other
            // than 0 or 1 fails on every call.
            throw null;
        } else {
            h_2.f((Throwable) th, "it");
            return null;
        }
    }
}
