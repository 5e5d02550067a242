/*
 * Holds the metadata kept for one download: the target file path, the Last-Modified and ETag
 * strings, the total byte count and a flag for whether the data came from the network. It is a
 * mutable bean, filled through either constructor or the setters and printed whole by toString.
 */
package com.mivotro.newton.moudles.network;

/**
 * 下载中的信息
 *
 */
public class DownloadInfo {

    private String filePath;

    private String lastModified;

    private long totalByte;

    private String eTag;

    private boolean isFromNetwork;

    /**
     * This constructor does not set isFromNetwork, so the flag stays false until
     * setFromNetwork(true) is called.
     */
    public DownloadInfo(String filePath, String lastModified, long totalByte, String eTag) {
        this.filePath = filePath;
        this.lastModified = lastModified;
        this.totalByte = totalByte;
        this.eTag = eTag;
    }

    /**
     * Leaves every field at its Java default: null for the three strings, 0 for totalByte and
     * false for isFromNetwork.
     */
    public DownloadInfo() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public long getTotalByte() {
        return totalByte;
    }

    public void setTotalByte(long totalByte) {
        this.totalByte = totalByte;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void setFromNetwork(boolean fromNetwork) {
        isFromNetwork = fromNetwork;
    }

    public boolean isFromNetwork() {
        return isFromNetwork;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "filePath='" + filePath + '\'' +
                ", lastModified='" + lastModified + '\'' +
                ", totalByte=" + totalByte +
                ", eTag='" + eTag + '\'' +
                ", isFromNetwork=" + isFromNetwork +
                '}';
    }
}
