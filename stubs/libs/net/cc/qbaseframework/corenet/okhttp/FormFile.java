// Stand-in for net.cc.qbaseframework.corenet.okhttp.FormFile from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.corenet.okhttp;

import java.io.File;

/**
 * Stand-in for net.cc.qbaseframework.corenet.okhttp.FormFile (outside library), written from its
 * callers in the app. One file part of a multipart upload.
 */
public class FormFile {

    private final File file;
    private final String parameterName;
    private final String contentType;

    public FormFile(File file, String parameterName, String contentType) {
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
