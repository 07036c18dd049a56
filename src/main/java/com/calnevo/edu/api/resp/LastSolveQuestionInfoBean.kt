/*
 * Immutable holder for one order record, with equality, hashing and copy generated from all its
 * properties.
 */
package com.calnevo.edu.api.resp

/**
 * All seventeen properties are non-null and have no defaults, so every value must be supplied when
 * constructing it.
 */
data class LastSolveQuestionInfoBean(
    val createTime: String,
    val id: Int,
    val userId: String,
    val orderId: String,
    val gradeId: Int,
    val subjectId: Int,
    val questionImageUrl: String,
    val orderStatus: Int,
    val teacherId: Int,
    val timeLength: Int,
    val orderType: Int,
    val orderAllocatedTime: String,
    val price: Int,
    val description: String,
    val officeHours: String,
    val isAllowedChangeTeachers: Int,
    val commentHidden: Int
)
