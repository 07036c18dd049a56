/*
 * Holds a list of banner entries, each with an image URL, a redirect type, a redirect target and a
 * description. The outer getter and the entry getters return the public fields as stored.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

import java.util.List;

/**
 * Banners of one place; redirectType "1".."6" picks what a tap opens.
 */
public class BannerResp extends BaseResp {

    /**
     * Stays null until assigned, and getData returns this same list rather than a copy.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String imgUrl;
        public String redirectType;
        public String redirectUrl;
        public String description;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRedirectType() {
            return redirectType;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getDescription() {
            return description;
        }
    }
}
