/*
 * Stand-in for the desugar runtime's ThrowableExtension, which belongs to a build tool and is
 * served by no registry. Only the call that the app makes is here.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
