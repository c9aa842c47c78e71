/*
 * Wraps a request's outcome for observers: status says which of data or exception is set, and the
 * two factories always leave the other one null.
 */
package com.velvenex.isquadRRHH.entities

import com.velvenex.isquadRRHH.helpers.rest.AppException

/**
 * A request's result as the view models publish it: the data on success, the exception on error.
 */
class Resource<out T>(val status: Status, val data: T?, val exception: AppException?) {

    enum class Status {
        SUCCESS,
        ERROR
    }

    companion object {
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(exception: AppException): Resource<T> = Resource(Status.ERROR, null, exception)
    }
}
