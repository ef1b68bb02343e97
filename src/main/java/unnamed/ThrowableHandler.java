/*
 * Kotlin one-argument function object that takes a Throwable, checks it is non-null and returns
 * null; the two shared instances use kind 1 and kind 0.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ThrowableHandler extends Lambda implements Function1 {
    public final int kind;
    public static final ThrowableHandler alternateHandler = new ThrowableHandler(1);
    public static final ThrowableHandler defaultHandler = new ThrowableHandler(0);

    public ThrowableHandler(int kind) {
        // Arity 1 matches Function1's single parameter.
        super(1);
        this.kind = kind;
    }

    // Both variants only check that the throwable is not null and ignore it.
    @Override
    public final Object invoke(Object throwable) {
        int i = this.kind;
        if (i == 0) {
            Intrinsics.checkParameterIsNotNull((Throwable) throwable, "it");
            return null;
        } else if (i != 1) {
            // Any kind other than 0 or 1 throws a NullPointerException here.
            throw null;
        } else {
            Intrinsics.checkParameterIsNotNull((Throwable) throwable, "it");
            return null;
        }
    }
}
