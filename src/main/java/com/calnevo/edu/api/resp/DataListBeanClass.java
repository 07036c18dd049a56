/*
 * Flat record for one item of a DataClassListBean page, combining live, teacher, class and order
 * fields.
 */
package com.calnevo.edu.api.resp;

public class DataListBeanClass {
    public int id;
    public String liveName;
    public int viewCount;
    public int status;
    public int watchCase;
    public String categoryName;
    public String livePic;
    public String startTime;
    public String teacherDescription;
    /**
     * Prices mix types: discountPrice is a double while price and cicadaPrice are ints, so
     * arithmetic across them widens to double.
     */
    public double discountPrice;
    public int cicadaPrice;
    /**
     * watchUrl and watchCodeUrl are Object, so their JSON form is not fixed here.
     */
    public Object watchUrl;
    public Object watchCodeUrl;
    public String subjectName;
    public String gradeName;
    public String createTime;
    public String teacherPic;
    public int orderType;
    public String teacherName;
    public String videoRecordUrl;
    public int isCharity;
    public int price;
    public int teacherId;
    public String className;
    public String classType;
    public String orderStatus;
    public boolean alreadyOrdered;
    public String date;
    public int studyNum;
}
