/*
 * Holds one template entry. The adapter uses its id to build the image URL and to choose the
 * detail screen.
 */
package com.jallazo.android.models;

public class ZhengJianDetailsForResponse {

    private Integer id;
    private String title;

    public ZhengJianDetailsForResponse() {
    }

    public Integer getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }
}
