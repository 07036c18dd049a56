/*
 * One record with an id, a teacherSearchFields string and a creation time.
 */
package com.calnevo.edu.api.resp;

public class HotTeacher {

    public String id;
    public String teacherSearchFields;
    public String createTime;
}
