/*
 * Holds a teacher profile as one immutable value with no logic of its own: numbers, text, a
 * favourite flag and a nested LastSolveQuestionInfoBean. Every property is non-null, so whoever
 * builds an instance must supply all of them.
 */
package com.calnevo.edu.api.resp

/**
 * As a data class, equals, hashCode, toString and copy use every constructor property. Two
 * instances are equal only if all fields match, including the nested bean, compared through its
 * own equals. Both id and teacherId are kept and compared as separate values.
 */
data class TeacherBean2(
    val major: String,
    val id: Int,
    val teacherName: String,
    val gender: String,
    val signDay: Int,
    val pic: String,
    val label: String,
    val level: String,
    val source: Int,
    val phone: String,
    val isAuthor: Int,
    val commentScore: Int,
    val currentGrade: Int,
    val videoCount: Int,
    val type: Int,
    val status: Int,
    val answerCountTime: Int,
    val schoolName: String,
    val schoolLevel: Int,
    val description: String,
    val collectCount: Int,
    val platformShow: Int,
    val orgId: Int,
    val serviceNum: Int,
    val sorted: Int,
    val createTime: String,
    val cicadaCoin: Int,
    val auditStatus: Int,
    val teachPhase: Int,
    val solveSubject01Id: Int,
    val solveSubject02Id: Int,
    val imId: String,
    val qrCodeUrl: String,
    val registrationId: String,
    val liveCount: Int,
    val inviteCount: Int,
    val messageNotReadCount: Int,
    val fansCount: Int,
    val likesCount: Int,
    val totalBalance: String,
    val teacherId: Int,
    val fuDouNums: Int,
    val lastSolveQuestionInfo: LastSolveQuestionInfoBean,
    val collect: Boolean
)
