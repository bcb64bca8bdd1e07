/*
 * Holds a feedback reply; only its status code has a getter.
 */
package com.jallazo.android.models;

public class FeedbackForResponse {
    private Integer code;
    private String msg;

    public Integer getCode() {
        return code;
    }
}
