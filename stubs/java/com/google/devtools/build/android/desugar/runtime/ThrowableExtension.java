// Stand-in for the desugar runtime that Android's build tools add to an app (not served from a
// registry): printStackTrace prints the throwable as Throwable.printStackTrace does.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
