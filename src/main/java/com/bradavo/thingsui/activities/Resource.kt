package com.bradavo.thingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transform

/**
 * A request's state as the edit-thing screen reads it: the progress flag, then the outcome.
 */
sealed class Resource<out T>(val message: String? = null, val errorCode: Int = 0) {
    class Success<T>(val data: T?) : Resource<T>()
    class Error(message: String?, errorCode: Int) : Resource<Nothing>(message, errorCode)
    // The server answered that the router is not communicating.
    class NotCommunicating(message: String?, errorCode: Int) : Resource<Nothing>(message, errorCode)
    class InProgress(val data: Boolean?) : Resource<Nothing>()
}

/**
 * The view model's Result flow as Resource states. Loading raises the progress flag; an outcome
 * lowers it before it is passed on, and the initial state only lowers it.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Flow<Result<*>>.asResource(): Flow<Resource<T>> = transform { r ->
    if (r is Result.Loading) {
        emit(Resource.InProgress(true))
        return@transform
    }
    emit(Resource.InProgress(false))
    when (r) {
        is Result.Success<*> -> emit(Resource.Success(r.data as T?))
        is Result.Error -> emit(
            if (r.message.equals("not communicating with router", ignoreCase = true)) Resource.NotCommunicating(r.message, r.errorCode)
            else Resource.Error(r.message, r.errorCode)
        )
        else -> {}
    }
}
