/*
 * Holds one appointment order in full: ids, status codes, timing strings, comment, payment, video
 * links, theme and difficulty, plus linked teacher, site and theme objects. Numeric fields are
 * boxed Integer behind plain getters and setters, so each can be null when unset, a state a
 * primitive cannot show. The accessors only read and write their field and never check or convert
 * a value. Four fields, deductionCicadas, teacherBean, siteBean and themeBean, are public and have
 * no accessors.
 */
package com.calnevo.edu.api.resp;

import java.math.BigDecimal;

public class TDetailedAppointmentBean {

    /**
     * Boxed Integer ids should be compared with equals, not ==, because == on two Integer objects
     * compares references and is only reliable for cached values between -128 and 127; two ids of
     * 1000 can compare unequal with ==.
     */
    private Integer id;
    private String orderId;
    private Integer userId;
    private Integer gradeId;
    private Integer arbitrationStatus;
    /**
     * Assigning getOrderStatus() to an int, or comparing it with an int literal, unboxes it and
     * throws NullPointerException when the field was never set, so check for null first.
     */
    private Integer orderStatus;
    private Integer orderType;
    /**
     * Time values are plain Strings, stored and returned as given; nothing here parses or
     * validates them.
     */
    private String orderAllocatedTime;
    private Integer teacherId;
    private String officeHours;
    private String createTime;
    private Integer teacherType;
    private Integer teacherLevel;
    private Integer commentScore;
    private String comment;
    private String commentTime;
    private Integer commentHidden;
    private Integer cicadaCoin;
    private Integer answerVideoId;
    private Integer waitTimeLength;
    private String videoConvertTaskId;
    private String videoRecordUrl;
    /**
     * money is a BigDecimal while price is an Integer, so the two cannot be combined without
     * converting one; BigDecimal equals also compares scale, so 1.0 and 1.00 are unequal under
     * equals while compareTo returns 0.
     */
    private BigDecimal money;
    private Integer price;
    private String completeOrderTime;
    private String label;
    private String teacherPic;
    private Integer difficultyId;
    /**
     * themeId is an Integer while ThemeBean.themeId is a String; Integer.valueOf(7).equals("7") is
     * false, so convert one side, for example with String.valueOf(themeId), before matching them.
     */
    private Integer themeId;
    private Integer duration;
    private Integer examinationSite;
    /**
     * These two flags are Integer codes, not booleans, so null, zero and any other number are
     * three distinct states to handle.
     */
    private Integer isAllowedChangeTeachers;
    private Integer isFollow;
    /**
     * Public primitive with no accessor: it starts at 0 on a new instance, so an unset value
     * cannot be told apart from a real zero, unlike the boxed fields.
     */
    public int deductionCicadas;
    private String evaluationTag;
    /**
     * Public linked objects with no accessors; each starts as null, and siteBean can carry its own
     * child sites through tsiteBeanList.
     */
    public TeacherBean2 teacherBean;
    public SiteBean siteBean;
    public ThemeBean themeBean;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getArbitrationStatus() {
        return arbitrationStatus;
    }

    public void setArbitrationStatus(Integer arbitrationStatus) {
        this.arbitrationStatus = arbitrationStatus;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getGradeId() {
        return gradeId;
    }

    public void setGradeId(Integer gradeId) {
        this.gradeId = gradeId;
    }

    public Integer getTeacherType() {
        return teacherType;
    }

    public void setTeacherType(Integer teacherType) {
        this.teacherType = teacherType;
    }

    public Integer getTeacherLevel() {
        return teacherLevel;
    }

    public void setTeacherLevel(Integer teacherLevel) {
        this.teacherLevel = teacherLevel;
    }

    public Integer getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(Integer commentScore) {
        this.commentScore = commentScore;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public Integer getCommentHidden() {
        return commentHidden;
    }

    public void setCommentHidden(Integer commentHidden) {
        this.commentHidden = commentHidden;
    }

    public Integer getCicadaCoin() {
        return cicadaCoin;
    }

    public void setCicadaCoin(Integer cicadaCoin) {
        this.cicadaCoin = cicadaCoin;
    }

    /**
     * Returns the stored reference itself; BigDecimal is immutable, so callers cannot change this
     * bean's amount through it.
     */
    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOrderAllocatedTime() {
        return orderAllocatedTime;
    }

    public void setOrderAllocatedTime(String orderAllocatedTime) {
        this.orderAllocatedTime = orderAllocatedTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    /**
     * Unboxing the result in arithmetic, such as getPrice() * 2, throws NullPointerException if
     * price is null.
     */
    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getAnswerVideoId() {
        return answerVideoId;
    }

    public void setAnswerVideoId(Integer answerVideoId) {
        this.answerVideoId = answerVideoId;
    }

    public Integer getWaitTimeLength() {
        return waitTimeLength;
    }

    public void setWaitTimeLength(Integer waitTimeLength) {
        this.waitTimeLength = waitTimeLength;
    }

    public String getVideoConvertTaskId() {
        return videoConvertTaskId;
    }

    public void setVideoConvertTaskId(String videoConvertTaskId) {
        this.videoConvertTaskId = videoConvertTaskId;
    }

    public String getVideoRecordUrl() {
        return videoRecordUrl;
    }

    public void setVideoRecordUrl(String videoRecordUrl) {
        this.videoRecordUrl = videoRecordUrl;
    }

    public String getCompleteOrderTime() {
        return completeOrderTime;
    }

    public void setCompleteOrderTime(String completeOrderTime) {
        this.completeOrderTime = completeOrderTime;
    }

    public String getOfficeHours() {
        return officeHours;
    }

    public void setOfficeHours(String officeHours) {
        this.officeHours = officeHours;
    }

    public Integer getDifficultyId() {
        return difficultyId;
    }

    public void setDifficultyId(Integer difficultyId) {
        this.difficultyId = difficultyId;
    }

    public Integer getThemeId() {
        return themeId;
    }

    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getExaminationSite() {
        return examinationSite;
    }

    public void setExaminationSite(Integer examinationSite) {
        this.examinationSite = examinationSite;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }


    public Integer getIsAllowedChangeTeachers() {
        return isAllowedChangeTeachers;
    }

    public void setIsAllowedChangeTeachers(Integer isAllowedChangeTeachers) {
        this.isAllowedChangeTeachers = isAllowedChangeTeachers;
    }

    public Integer getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(Integer isFollow) {
        this.isFollow = isFollow;
    }

    public String getTeacherPic() {
        return teacherPic;
    }

    public void setTeacherPic(String teacherPic) {
        this.teacherPic = teacherPic;
    }

    public String getEvaluationTag() {
        return evaluationTag;
    }

    public void setEvaluationTag(String evaluationTag) {
        this.evaluationTag = evaluationTag;
    }
}
