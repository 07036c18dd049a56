/*
 * Immutable holder for one feedback record; imageList is a single String, not a collection.
 */
package com.calnevo.edu.api.resp

data class FeedBackBean(
    val createTime: String,
    val id: Int,
    val typeName: String,
    val description: String,
    val imageList: String,
    val user: Int,
    val teacherId: String
)
