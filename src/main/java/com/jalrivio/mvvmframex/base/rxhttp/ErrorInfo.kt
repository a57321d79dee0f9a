package com.jalrivio.mvvmframex.base.rxhttp

import rxhttp.wrapper.exception.ParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The text to show for a failed request: the server's message for a ParseException, a plain text
 * for network failures, else the throwable's message ("" when there is none).
 */
class ErrorInfo<out T>(throwable: Throwable?) {
    @JvmField
    val errorMsg: String = when (throwable) {
        is ParseException -> throwable.message ?: ""
        is UnknownHostException, is ConnectException -> "网络连接失败，请检查网络"
        is SocketTimeoutException -> "网络连接超时，请稍后重试"
        else -> throwable?.message ?: ""
    }

    fun getErrorMsg(): String = errorMsg
}

/**
 * Lets ErrorInfo(throwable) be written without a type argument.
 */
fun ErrorInfo(throwable: Throwable?): ErrorInfo<Nothing> = ErrorInfo<Nothing>(throwable)
