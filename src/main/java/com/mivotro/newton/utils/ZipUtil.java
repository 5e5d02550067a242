/*
 * Extracts a zip archive into a target folder, creating that folder if needed. Each file entry is
 * streamed through Okio, and any entry whose canonical path falls outside the folder is skipped.
 * upZipFileAsObservable wraps the blocking extraction for RxJava.
 */
package com.mivotro.newton.utils;

import com.mivotro.newton.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 说明：解压压缩包的工具
 */
public final class ZipUtil {

    private static final String TAG = ZipUtil.class.getSimpleName();

    /**
     * 解压文件到指定位置
     *
     * @param zipFile zip存档文件
     * @param descDir 解压后的目标文件夹
     */
    public static File upZipFile(File zipFile, File descDir) {
        // Returns descDir on success. Any exception returns null, and files already written stay
        // in place. The archive and each entry's streams are closed either way.
        if (!descDir.exists()) {
            descDir.mkdirs();
        }
        try (ZipFile zf = new ZipFile(zipFile)) {
            // The trailing separator makes the prefix test exact. With target /data/out, the entry
            // "../out2/a" resolves to /data/out2/a, which starts with "/data/out" but not with
            // "/data/out/", so it is skipped.
            String descDirPath = descDir.getCanonicalPath() + File.separator;
            Enumeration em = zf.entries();
            while (em.hasMoreElements()) {
                ZipEntry zipEntry = ((ZipEntry) em.nextElement());
                String zipEntryName = zipEntry.getName();
                Logger.i(TAG, "zipEntryName = " + zipEntryName);
                File desFile = new File(descDir, zipEntryName);
                //	跳过解压到目标文件夹之外的条目
                if (!desFile.getCanonicalPath().startsWith(descDirPath)) {
                    continue;
                }
                // Directory entries create nothing themselves and only remove a plain file of the
                // same name. Folders come from the parent creation of file entries, so empty
                // archive folders are not recreated.
                if (zipEntry.isDirectory()) {
                    //	如果存在同名的文件，就将文件删除
                    if (desFile.exists() && desFile.isFile()) {
                        desFile.delete();
                    }
                } else {
                    // An existing file is kept and written over from the start, because Okio.sink
                    // opens it without append.
                    if (!desFile.exists()) {
                        //	确保父文件夹存在
                        File fileParentDir = desFile.getParentFile();
                        if (!fileParentDir.exists()) {
                            fileParentDir.mkdirs();
                        }
                        desFile.createNewFile();
                    }
                    // Try-with-resources closes both the entry stream and the sink, and the sink
                    // flushes its buffer on close.
                    try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(desFile));
                         Source source = Okio.source(zf.getInputStream(zipEntry))) {
                        bufferedSink.writeAll(source);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "upZipFile()", e);
            return null;
        }
        return descDir;
    }

    public static Observable<File> upZipFileAsObservable(File zipFile, File descDir) {
        // Runs the extraction on an io thread, then emits zipFile once and completes, or fails
        // with an IOException when upZipFile returned null.
        return Observable.create((ObservableOnSubscribe<File>) emitter -> {
            File result = upZipFile(zipFile, descDir);
            // After disposal nothing is emitted, but the extraction still runs to its end.
            if (!emitter.isDisposed()) {
                if (result == null) {
                    emitter.onError(new IOException("upZipFile() failed: " + zipFile));
                } else {
                    // This emits the archive file, not the folder that upZipFile returned.
                    emitter.onNext(zipFile);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }
}
