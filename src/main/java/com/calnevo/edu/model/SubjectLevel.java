package com.calnevo.edu.model;

/**
 * The level (1..3) picked for one subject (1..6); sent as JSON with the user's profile.
 */
public class SubjectLevel {

    private int level;

    private int subjectId;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }
}
