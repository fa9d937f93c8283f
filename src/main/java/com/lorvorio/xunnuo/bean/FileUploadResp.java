/*
 * Answer to an upload; fileUpload.id is the id given to the stored file.
 */
package com.lorvorio.xunnuo.bean;

public class FileUploadResp extends BaseResp {

    private FileUpload fileUpload;

    public FileUpload getFileUpload() {
        return fileUpload;
    }

    public static class FileUpload {

        private String id;

        public String getId() {
            return id;
        }
    }
}
