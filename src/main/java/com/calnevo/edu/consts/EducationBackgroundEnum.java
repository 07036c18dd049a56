/*
 * Constants are declared in code order 1 to 10, so for each one edu equals ordinal() plus one.
 */
package com.calnevo.edu.consts;

/**
 * A teacher's school level code, with its label.
 */
public enum EducationBackgroundEnum {
    E01(1, "大一"),
    E02(2, "大二"),
    E03(3, "大三"),
    E04(4, "大四"),
    E05(5, "研一"),
    E06(6, "研二"),
    E07(7, "研三"),
    E08(8, "本科"),
    E09(9, "硕士研究生"),
    E10(10, "博士研究生");

    public final int edu;
    public final String name;

    EducationBackgroundEnum(int edu, String name) {
        this.edu = edu;
        this.name = name;
    }
}
