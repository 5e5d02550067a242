package com.mivotro.newton.moudles.network;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp响应的文件处理
 */
public final class OKHttpRequest {

    private OKHttpRequest() {
    }

    /**
     * 下载进度：current 为文件中已有的字节数，total 为文件的总字节数（未知时为 -1）
     */
    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    /**
     * Writes body into file from byte startPos on, keeping the bytes before it: the 206 answer to
     * "Range: bytes=400-" goes after the first 400 bytes. The total for the listener comes from
     * the response's Content-Range ("bytes 400-999/1000"), else from startPos plus the body
     * length. listener may be null. The body is closed afterwards.
     */
    public static void saveFile(Response response, ResponseBody body, File file, long startPos, ProgressListener listener) throws IOException {
        long total = -1;
        String contentRange = response.header("Content-Range");
        if (contentRange != null && contentRange.lastIndexOf('/') >= 0) {
            try {
                total = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
            } catch (NumberFormatException e) {
                total = -1;
            }
        }
        if (total < 0 && body.contentLength() >= 0) {
            total = startPos + body.contentLength();
        }

        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        try {
            randomAccessFile.seek(startPos);
            InputStream in = body.byteStream();
            byte[] buffer = new byte[8192];
            long current = startPos;
            int read;
            while ((read = in.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, read);
                current += read;
                if (listener != null) {
                    listener.onProgress(current, total);
                }
            }
        } finally {
            randomAccessFile.close();
            body.close();
        }
    }
}
