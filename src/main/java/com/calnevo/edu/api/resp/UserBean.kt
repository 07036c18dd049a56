/*
 * Holds one user record as a single immutable data class with no behaviour of its own.
 */
package com.calnevo.edu.api.resp

/**
 * As a data class, equals, hashCode, toString, copy and componentN functions are generated from
 * all these constructor properties, so two instances are equal only when every field matches.
 * Every property is read-only and non-nullable, and values such as credit and remainingTime are
 * Strings while id, gradeId, status and signDay are Int.
 */
data class UserBean (
        val createTime: String,
        val id: Int,
        val nickname: String,
        val password: String,
        val gender: String,
        val pic: String,
        val phone: String,
        val registerCode: String,
        val birthday: String,
        val schoolName: String,
        val gradeId: Int,
        val wechatId: String,
        val qqId: String,
        val weiboId: String,
        val signDay: Int,
        val remainingTime: String,
        val credit: String,
        val signTime: String,
        val imId: String,
        val status: Int,
        val areaType: Int,
        val onlineStatus: Int,
        val userSig: String,
        val cicada: Int,
        val area: String,
        val qrCodeUrl: String,
        val registrationId: String,
        val deadlineTime: String,
        val huiyuanFlag: String,
        val cardType: String,
        val isCharityUser: String,
        val charityName: String,
        val charityIdNumber: String,
        val charitySchool: String,
        val charityClass: String,
        val isCharityUserCertify: String,
        val charityUserCertifyTime: String
)
