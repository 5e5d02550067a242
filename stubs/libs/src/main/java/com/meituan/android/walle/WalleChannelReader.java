// Stand-in for Walle (not on Maven Central): a plain stand-in. This build writes no channel into
// the package, so there is never a channel to read.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /** Always null: the package carries no channel. */
    public static String getChannel(Context context) {
        return null;
    }
}
