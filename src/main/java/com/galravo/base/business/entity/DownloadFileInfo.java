/*
 * Pairs a local target File with the URL to fetch it from, and each setter returns this so a list
 * entry can be built in one chained expression.
 */
package com.galravo.base.business.entity;

import java.io.File;

public class DownloadFileInfo {
    private File file;
    private String fileUrl;

    public File getFile() {
        return file;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public DownloadFileInfo setFile(File file) {
        this.file = file;
        return this;
    }

    public DownloadFileInfo setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }
}
