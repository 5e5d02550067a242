package com.mivotro.newton.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭IO：跳过null，关闭时的异常忽略
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more can be done with a stream that fails to close
            }
        }
    }
}
