/*
 * Carries one image address as a string, read from a response.
 */
package com.miletra.sg.api.response;

public class NeedImageBean {

    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
