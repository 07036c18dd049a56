package com.calnevo.edu.consts;

/**
 * A student's level in one subject (1..3), with its label.
 */
public enum SubjectLevelEnum {
    L01(1, "优秀"),
    L02(2, "良好"),
    L03(3, "一般");

    public final int level;
    public final String levelName;

    SubjectLevelEnum(int level, String levelName) {
        this.level = level;
        this.levelName = levelName;
    }
}
