package com.miletra.sg.api.response;

/**
 * An uploaded file: the id to send back, and its address.
 */
public class FileBean {

    private String id;
    private String fileUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
