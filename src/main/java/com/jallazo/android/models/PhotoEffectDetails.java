/*
 * Describes one photo effect with its id, small and big file names and a description.
 */
package com.jallazo.android.models;

public class PhotoEffectDetails {

    private String id;
    private String filename_s;
    private String filename_b;
    private String effect_desc;

    public PhotoEffectDetails() {
    }

    public String getEffectId()
    {
        return id;
    }

    /**
     * Parses the string id, so "12" gives 12. A null or non-numeric id makes Integer.parseInt
     * throw NumberFormatException, while getEffectId returns the raw string.
     */
    public Integer getId()
    {
        return Integer.parseInt(id);
    }

    public String getSmallFileName()
    {
        return filename_s;
    }

    public String getBigFileName()
    {
        return filename_b;
    }

    public String getEffectDesc() {
        return effect_desc;
    }
}
