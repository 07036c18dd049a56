package com.calnevo.edu.event;

/**
 * Posted when a question session ends; type is a status code.
 */
public class QuestionEvent {

    public int type;

    public QuestionEvent(int type) {
        this.type = type;
    }
}
