/*
 * Carries one public string identifier, supplied through the only constructor and reassignable
 * afterwards since the field is public.
 */
package com.calnevo.edu.event;

/**
 * Desc：一对一直播结束
 */

public class OneToOneLiveEndEvent {

    public String solveQuestionRecordId; //直播的id

    public OneToOneLiveEndEvent(String solveQuestionRecordId) {
        this.solveQuestionRecordId = solveQuestionRecordId;
    }
}
