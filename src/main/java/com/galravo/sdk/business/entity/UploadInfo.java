/*
 * Serializable record of one video upload for an order: source file, customer, order id,
 * durations, progress, size, remote URL, and flags for interruption and remote video. Setters
 * return this for chained construction, and getters return the stored values unchanged. Some field
 * declarations sit between getters, which does not change behaviour.
 */
package com.galravo.sdk.business.entity;

import java.io.File;
import java.io.Serializable;

public class UploadInfo implements Serializable {

    /**
     * The start times are ints while videoDuration is a long, and nothing here relates them or
     * fixes their units.
     */
    private int aStartTime;
    private int bStartTime;
    private String customerName;
    private int duration;
    /**
     * Defaults to false until setInterrupted is called.
     */
    private boolean isInterrupted;//是否中断

    public String getCustomerName() {
        return customerName;
    }

    public int getDuration() {
        return duration;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Java lets methods refer to a field declared later in the class, so getOrderId above still
     * reads this field.
     */
    private String orderId;

    public int getProgress() {
        return progress;
    }

    /**
     * No range is enforced, so any int the caller passes is stored.
     */
    private int progress;
    private int rciId;
    private boolean remoteVideo;//是否是远程视频
    /**
     * Serializing writes only the File's path, not the video data.
     */
    private File srcFile;
    private long videoDuration;
    private String videoOssUrl;
    private String videoSize;

    public int getRciId() {
        return rciId;
    }

    public File getSrcFile() {
        return srcFile;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public String getVideoOssUrl() {
        return videoOssUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public int getaStartTime() {
        return aStartTime;
    }

    public int getbStartTime() {
        return bStartTime;
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    public boolean isRemoteVideo() {
        return remoteVideo;
    }

    public UploadInfo setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public UploadInfo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Assigns the isInterrupted field, which isInterrupted() reads back.
     */
    public UploadInfo setInterrupted(boolean interrupted) {
        isInterrupted = interrupted;
        return this;
    }

    public UploadInfo setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public UploadInfo setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public UploadInfo setRciId(int rciId) {
        this.rciId = rciId;
        return this;
    }

    public UploadInfo setRemoteVideo(boolean remoteVideo) {
        this.remoteVideo = remoteVideo;
        return this;
    }

    public UploadInfo setSrcFile(File srcFile) {
        this.srcFile = srcFile;
        return this;
    }

    public UploadInfo setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }

    public UploadInfo setVideoOssUrl(String videoOssUrl) {
        this.videoOssUrl = videoOssUrl;
        return this;
    }

    public UploadInfo setVideoSize(String videoSize) {
        this.videoSize = videoSize;
        return this;
    }

    public UploadInfo setaStartTime(int aStartTime) {
        this.aStartTime = aStartTime;
        return this;
    }

    public UploadInfo setbStartTime(int bStartTime) {
        this.bStartTime = bStartTime;
        return this;
    }

}
