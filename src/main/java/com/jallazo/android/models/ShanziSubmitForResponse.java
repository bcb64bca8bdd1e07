/*
 * Holds a submit reply; getImagePath returns the filename field.
 */
package com.jallazo.android.models;

public class ShanziSubmitForResponse {

    private Integer code;
    private String filename;

    public ShanziSubmitForResponse() {
    }

    public Integer getCode() {
        return code;
    }

    public String getImagePath() {
        return filename;
    }
}
