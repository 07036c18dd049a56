/*
 * Holds five values: teacher type and level, grade and subject ids, and an image string. The
 * single constructor sets all five together, and each can then be read or replaced through its own
 * getter and setter.
 */
package com.calnevo.edu.event;

public class CancleEvent {

    private int teacherType;

    private int gradeId;

    private int subjectId;

    private String imageView;

    private int teacherLevel;

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getImageView() {
        return imageView;
    }

    public void setImageView(String imageView) {
        this.imageView = imageView;
    }

    public int getTeacherLevel() {
        return teacherLevel;
    }

    public void setTeacherLevel(int teacherLevel) {
        this.teacherLevel = teacherLevel;
    }

    public int getTeacherType() {
        return teacherType;
    }

    public void setTeacherType(int teacherType) {
        this.teacherType = teacherType;
    }

    /**
     * Parameters run teacherType, teacherLevel, gradeId, subjectId, imageView, which differs from
     * the field order. The four ints are positional, so callers must follow this sequence.
     * imageView is stored as given, null included.
     */
    public CancleEvent(int teacherType, int teacherLevel,int gradeId,int subjectId,String imageView) {
        this.teacherType = teacherType;
        this.teacherLevel = teacherLevel;
        this.gradeId = gradeId;
        this.subjectId = subjectId;
        this.imageView = imageView;
    }
}
