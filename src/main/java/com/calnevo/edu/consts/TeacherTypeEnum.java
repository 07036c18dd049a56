package com.calnevo.edu.consts;

/**
 * Teacher type code; 2 is the 活力 (active) teacher.
 */
public enum TeacherTypeEnum {
    ACTIVE(2);

    private final int type;

    TeacherTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
