package com.briralia.handshop.http

import com.briralia.handshop.Exception.AppException
import io.reactivex.functions.Function

/**
 * Passes a successful [HttpResult] on unchanged; an envelope that is not a success becomes an
 * [AppException] with the server's code and message.
 */
class HttpResultFunc<T> : Function<HttpResult<T>, HttpResult<T>> {
    override fun apply(result: HttpResult<T>): HttpResult<T> {
        if (!result.isSuccess) throw AppException(result.result, result.msg)
        return result
    }
}
