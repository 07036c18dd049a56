/*
 * Bundles three ints, set together by the only constructor and each exposed through a getter and
 * setter. With no no-argument constructor, every instance needs all three values up front.
 */
package com.calnevo.edu.event;

public class TeacherEvent {

    private int type;

    private int teacherLevel;

    private int teacherType;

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


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The order here is type, teacherLevel, teacherType, whereas CancleEvent takes teacherType
     * before teacherLevel, so positional ints must be matched per class.
     */
    public TeacherEvent(int type, int teacherLevel, int teacherType) {
        this.type = type;
        this.teacherLevel = teacherLevel;
        this.teacherType = teacherType;
    }
}
