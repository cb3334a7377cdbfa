/*
 * Serializable record for a PDF file. It holds the local File and path, an MD5 string, the name,
 * the size as a string, a numeric source, a remote OSS URL and an int id. Setters return this so a
 * record can be built in one chained expression. Fields are only stored and returned, and nothing
 * checks that the path, File and digest agree.
 */
package com.galravo.sdk.business.entity;

import java.io.File;
import java.io.Serializable;

public class PdfFileInfo implements Serializable {

    /**
     * java.io.File is Serializable and writes its path, not the file's contents, so a deserialized
     * record points at a path that may not exist on the reading side.
     */
    private File file;
    private String fileMd5;
    private String fileName;
    private String filePath;
    /**
     * The size is kept as free text, and no numeric format is checked.
     */
    private String fileSize;
    private int fileSource;
    private String ossUrl;
    private int oufId;

    public File getFile() {
        return file;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public int getFileSource() {
        return fileSource;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public int getOufId() {
        return oufId;
    }

    public PdfFileInfo setFile(File file) {
        this.file = file;
        return this;
    }

    public PdfFileInfo setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
        return this;
    }

    public PdfFileInfo setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public PdfFileInfo setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public PdfFileInfo setFileSize(String fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public PdfFileInfo setFileSource(int fileSource) {
        this.fileSource = fileSource;
        return this;
    }

    public PdfFileInfo setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
        return this;
    }

    public PdfFileInfo setOufId(int oufId) {
        this.oufId = oufId;
        return this;
    }

}
