/*
 * Models a call outcome as either Success holding nullable data or Error holding a nullable
 * message; Error uses Nothing so it fits any ResponseData<T>.
 */
package com.calnevo.edu.api

sealed class ResponseData<out R> {

    data class Success<out T>(val data: T?) : ResponseData<T>()

    data class Error(val msg: String?) : ResponseData<Nothing>()
}
