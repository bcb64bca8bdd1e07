/*
 * Groups a title with its template entries, as read by ZhengjianSingleCategoryAdapter.
 */
package com.jallazo.android.models;

import java.util.ArrayList;
import java.util.List;

public class ZhengjianSingleCategoryForResponse {

    private String title;
    private List<ZhengJianDetailsForResponse> list;

    public ZhengjianSingleCategoryForResponse() {
        // A freshly constructed instance returns an empty list rather than null, so an adapter
        // built from it shows zero items.
        list = new ArrayList<>();
    }

    public String getTitle()
    {
        return title;
    }

    public List<ZhengJianDetailsForResponse> getEffectsList()
    {
        return list;
    }
}
