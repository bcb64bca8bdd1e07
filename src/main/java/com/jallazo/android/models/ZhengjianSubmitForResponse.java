/*
 * Holds a template submit reply: an Integer status code and an image path.
 */
package com.jallazo.android.models;

public class ZhengjianSubmitForResponse {
    private Integer code;
    private String msg;
    private String imagePath;

    public ZhengjianSubmitForResponse() {
    }

    public Integer getCode() {
        return code;
    }

    public String getImagePath() {
        return imagePath;
    }
}
