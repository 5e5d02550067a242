package com.mivotro.newton.utils.audio;

import java.io.File;
import java.io.IOException;

/**
 * Contract for a recorder that writes to the file given to init, which start, pause, resume and
 * stop then control.
 */
public interface IRecord {

    /**
     * 初始化
     *
     * @param bitRate  码率 64000 比特 = 8K字节  170000 比特 = 21.25K字节
     * @param saveFile 缓存文件
     * @throws IOException
     */
    void init(int bitRate, File saveFile) throws IOException;

    void start();

    void pause();

    void resume();

    void stop();

    boolean isRecording();
}
