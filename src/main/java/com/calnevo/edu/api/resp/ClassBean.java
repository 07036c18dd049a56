package com.calnevo.edu.api.resp;

/**
 * One class of the user's schedule. orderType 1 is a question-answering order, 2 a booked lesson;
 * classType 1 is a replay.
 */
public class ClassBean {

    public int id;
    public int orderType;
    public int classType;
    /**
     * Start time, "yyyy-MM-dd HH:mm:ss".
     */
    public String date;
    public String className;
    public String teacherName;
    public String teacherPic;
    public String videoRecordUrl;
}
