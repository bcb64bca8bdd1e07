/*
 * Groups a title with its PhotoEffectDetails entries. getEffectsList returns null until the list
 * field is filled.
 */
package com.jallazo.android.models;

import java.util.List;

public class PhotoSingleCategory {

    private String title;
    private List<PhotoEffectDetails> list;

    public PhotoSingleCategory() {
    }

    public String getTitle()
    {
        return title;
    }

    public List<PhotoEffectDetails> getEffectsList()
    {
        return list;
    }
}
