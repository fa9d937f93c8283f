/*
 * Describes one file for upload: a name, an MD5 string for the content, and the File on disk.
 */
package com.lorvorio.xunnuo.bean;

/**
 * One file to upload; sent as multipart parts, not through Gson.
 */
public class FileUploadReq {

    /**
     * fileName and fileMd5 are whatever the caller sets; nothing here checks the hash against the
     * file.
     */
    private String fileName;
    private String fileMd5;
    private java.io.File file;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public java.io.File getFile() {
        return file;
    }

    public void setFile(java.io.File file) {
        this.file = file;
    }
}
