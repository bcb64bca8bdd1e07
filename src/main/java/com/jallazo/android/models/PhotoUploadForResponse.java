/*
 * Holds an upload reply: a string status code and an image path.
 */
package com.jallazo.android.models;

public class PhotoUploadForResponse {
    private String code;
    private String msg;
    private String imagePath;

    public PhotoUploadForResponse() {
    }

    public String getCode() {
        return code;
    }

    public String getImagePath() {
        return imagePath;
    }
}
