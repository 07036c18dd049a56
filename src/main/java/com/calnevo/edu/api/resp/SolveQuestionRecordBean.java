package com.calnevo.edu.api.resp;

/**
 * A booked question-answering order with its teacher; orderStatus is the order's state code.
 */
public class SolveQuestionRecordBean {

    public Integer id;
    public Integer teacherId;
    public Integer userId;
    public Integer price;
    public int orderStatus;
    public String description;
    /**
     * JSON array of image URLs.
     */
    public String questionImageUrl;
    /**
     * Appointment time, "yyyy-MM-dd HH:mm:ss".
     */
    public String officeHours;
    public int deductionCicadas;
    public TeacherBean2 teacherBean;
}
