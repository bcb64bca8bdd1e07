/*
 * Holds the template catalogue reply: a count, an array of category names and twelve named
 * categories. Each category is a ZhengjianSingleCategoryForResponse with its own getter, and any
 * one of them can be handed to ZhengjianSingleCategoryAdapter to list its entries. The constructor
 * sets nothing and there are no setters, so every field stays null unless it is filled from
 * outside this class. getCategoryList returns the stored array itself, not a copy. No code here
 * links the names in that array to the category fields.
 */
package com.jallazo.android.models;

public class ZhengjianCategoryForResponse {

    private Integer count;

    private String[] category_list;

    private ZhengjianSingleCategoryForResponse liuxing;
    private ZhengjianSingleCategoryForResponse aiqing;
    private ZhengjianSingleCategoryForResponse xuelizj;
    private ZhengjianSingleCategoryForResponse boyzj;
    private ZhengjianSingleCategoryForResponse grilzj;
    private ZhengjianSingleCategoryForResponse shehuizj;
    private ZhengjianSingleCategoryForResponse qqzonezj;
    private ZhengjianSingleCategoryForResponse zonghezj;
    private ZhengjianSingleCategoryForResponse zhiyezj;
    private ZhengjianSingleCategoryForResponse wulinzj;
    private ZhengjianSingleCategoryForResponse srsxzj;
    private ZhengjianSingleCategoryForResponse jiangzhuang;

    public ZhengjianCategoryForResponse() {
    }

    public Integer getCount() {
        return count;
    }

    public String[] getCategoryList() {
        return category_list;
    }

    public ZhengjianSingleCategoryForResponse getJiangzhuang() {
        return jiangzhuang;
    }

    public ZhengjianSingleCategoryForResponse getLiuxing() {
        return liuxing;
    }

    public ZhengjianSingleCategoryForResponse getAiqing() {
        return aiqing;
    }

    public ZhengjianSingleCategoryForResponse getBoyzj() {
        return boyzj;
    }

    public ZhengjianSingleCategoryForResponse getGrilzj() {
        return grilzj;
    }

    public ZhengjianSingleCategoryForResponse getQqzonezj() {
        return qqzonezj;
    }

    public ZhengjianSingleCategoryForResponse getShehuizj() {
        return shehuizj;
    }

    public ZhengjianSingleCategoryForResponse getSrsxzj() {
        return srsxzj;
    }

    public ZhengjianSingleCategoryForResponse getWulinzj() {
        return wulinzj;
    }

    public ZhengjianSingleCategoryForResponse getXuelizj() {
        return xuelizj;
    }

    public ZhengjianSingleCategoryForResponse getZhiyezj() {
        return zhiyezj;
    }

    public ZhengjianSingleCategoryForResponse getZonghezj() {
        return zonghezj;
    }


}
