/*
 * Holds one short video as an immutable value: its content, counts, teacher, like and collect
 * flags, and subject, grade and type ids.
 */
package com.calnevo.edu.api.resp

/**
 * As a data class, equality, hashing and copy use all twenty constructor fields, and none of them
 * accepts null.
 */
data class ShortVideo(
    val userId: Int,
    val shortVideoId: Int,
    val shortVideoTitle: String,
    val shortVideoLabels: String,
    val likeCount: Int,
    val watchCount: Int,
    val shortVideoTime: Int,
    val shortVideoPic: String,
    val teacherName: String,
    val teacherId: Int,
    val teacherPic: String,
    val collect: Boolean,
    val like: Boolean,
    val createTime: String,
    val subjectId: Int,
    val gradeId: Int,
    val typeId: Int,
    val videoUrl: String,
    val classify : String,
    val auditStatus : String
)
