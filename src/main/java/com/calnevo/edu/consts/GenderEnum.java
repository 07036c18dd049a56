package com.calnevo.edu.consts;

/**
 * Gender code sent to and read from the server, with its label.
 */
public enum GenderEnum {
    MAN("M", "男"),
    FEMALE("F", "女");

    public final String gender;
    public final String genderName;

    GenderEnum(String gender, String genderName) {
        this.gender = gender;
        this.genderName = genderName;
    }
}
