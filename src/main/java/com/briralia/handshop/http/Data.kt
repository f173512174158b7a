package com.briralia.handshop.http

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The server's response envelope: [result] code, [msg] and the payload [data].
 * [result] equal to [SUCCESS] means the call succeeded.
 */
@Suppress("UNCHECKED_CAST")
@JsonIgnoreProperties(ignoreUnknown = true)
open class Data<T>(@set:JvmName("setDataValue") @set:JsonProperty("data") var data: T = null as T) {

    /** Sets the payload and gives the envelope back, e.g. `Data<X>().setData(x)`. */
    fun setData(data: T): Data<T> {
        this.data = data
        return this
    }

    var result: Int = SUCCESS

    var msg: String? = null

    @get:JsonIgnore
    val isSuccess: Boolean
        get() = result == SUCCESS

    /** The payload read as another type, e.g. `getData<Dynamic>()`. */
    @JsonIgnore
    @JvmName("getDataAs")
    fun <E> getData(): E = data as E

    override fun toString(): String = "Data(result=$result, msg=$msg, data=$data)"

    companion object {
        const val SUCCESS = 100000
        const val TOKEN_INVALID = 100001
    }
}
