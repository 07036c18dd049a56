/*
 * Pairs an int count with a date string; SelectDateDTO holds a list of these.
 */
package com.calnevo.edu.api.resp;

//查询预约订单数和日期
public class SelectDate {

    public int nums;
    public String date;
}
