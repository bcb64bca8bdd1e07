/*
 * Holds one item whose id and title are both Integer values.
 */
package com.jallazo.android.models;

public class ShanziSingleItem {

    private Integer id;
    private Integer title;

    public ShanziSingleItem() {
    }

    public Integer getId()
    {
        return id;
    }

    public Integer getTitle()
    {
        return title;
    }
}
