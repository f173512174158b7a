package com.briralia.handshop.http

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The same envelope as [Data], for calls whose callers read [isSuccess] and [msg] themselves
 * (or unwrap it with [HttpResultFunc]).
 */
@Suppress("UNCHECKED_CAST")
@JsonIgnoreProperties(ignoreUnknown = true)
open class HttpResult<T>(data: T = null as T) : Data<T>(data)
