package com.calnevo.edu.api.resp;

/**
 * The recommended live lesson; isCharity "1" marks a charity lesson.
 */
public class RecommendBean {

    public int id;
    public String pic;
    public String isCharity;
}
