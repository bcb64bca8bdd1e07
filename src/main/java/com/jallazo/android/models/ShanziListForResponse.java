/*
 * Wraps a list of ShanziSingleItem entries; the constructor makes the list empty rather than null.
 */
package com.jallazo.android.models;

import java.util.ArrayList;
import java.util.List;

public class ShanziListForResponse {

    private List<ShanziSingleItem> list;

    public ShanziListForResponse() {
        list = new ArrayList<>();
    }

    public List<ShanziSingleItem> getList()
    {
        return list;
    }
}
