package com.briralia.handshop.Exception

/**
 * An error the app raises itself or that the server answers in its envelope: [result] is the
 * envelope's result code (100001 = token invalid, see BaseObserver), [errorMsg] its message.
 */
class AppException(val result: Int, val errorMsg: String?) : Exception(errorMsg) {

    constructor(errorMsg: String?) : this(LOCAL_ERROR, errorMsg)

    companion object {
        /** Result code of an exception raised by the app itself, not by the server. */
        const val LOCAL_ERROR = -1
    }
}
