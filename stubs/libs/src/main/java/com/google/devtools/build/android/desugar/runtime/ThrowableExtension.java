// Stand-in for desugar's runtime (injected by the Android build, not on Maven Central): a working
// replacement; the JVM's own Throwable already prints causes and suppressed exceptions.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
