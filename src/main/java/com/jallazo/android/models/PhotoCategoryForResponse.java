/*
 * Holds the photo-effect catalogue reply: a count, an array of category names and ten named
 * categories, each a PhotoSingleCategory with its own getter.
 */
package com.jallazo.android.models;

public class PhotoCategoryForResponse {

    private Integer count;

    /**
     * getCategoryList returns this same array rather than a copy, so a caller's changes to it are
     * seen by this object.
     */
    private String[] category_list;

    /**
     * Each of these fields stays null unless it is filled from outside this class, because the
     * constructor sets nothing and there are no setters.
     */
    private PhotoSingleCategory jingdian;

    private PhotoSingleCategory recommend;
    private PhotoSingleCategory katong;
    private PhotoSingleCategory datoutie;
    private PhotoSingleCategory zazhi;
    private PhotoSingleCategory donghua;
    private PhotoSingleCategory fzl;
    private PhotoSingleCategory quwei;
    private PhotoSingleCategory shijiebei;
    private PhotoSingleCategory other;

    public PhotoCategoryForResponse() {
    }

    public Integer getCount() {
        return count;
    }

    public String[] getCategoryList() {
        return category_list;
    }

    public PhotoSingleCategory getRecommend() {
        return recommend;
    }

    public PhotoSingleCategory getDatoutie() {
        return datoutie;
    }

    public PhotoSingleCategory getDonghua() {
        return donghua;
    }

    public PhotoSingleCategory getFzl() {
        return fzl;
    }

    public PhotoSingleCategory getJingdian() {
        return jingdian;
    }

    public PhotoSingleCategory getKatong() {
        return katong;
    }

    public PhotoSingleCategory getQuwei() {
        return quwei;
    }

    public PhotoSingleCategory getShijiebei() {
        return shijiebei;
    }

    public PhotoSingleCategory getZazhi() {
        return zazhi;
    }

    public PhotoSingleCategory getOther() {
        return other;
    }
}
