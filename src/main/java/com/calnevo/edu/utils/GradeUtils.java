/*
 * Maps a grade ID to its GradeEnum name; any ID that matches nothing returns a fixed default name.
 */
package com.calnevo.edu.utils;

import com.calnevo.edu.consts.GradeEnum;

public class GradeUtils {

    public static String getGrade(int grade) {
        for (GradeEnum value : GradeEnum.values()) {
            if (grade == value.gradeId) {
                return value.gradeName;
            }
        }
        return "一年级";
    }
}
