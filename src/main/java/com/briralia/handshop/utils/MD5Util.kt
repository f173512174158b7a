package com.briralia.handshop.utils

import java.security.MessageDigest

/** MD5 digests as lower-case hex. */
object MD5Util {

    @JvmStatic
    fun GetMD5Code(text: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** The digest a password is sent as. */
    @JvmStatic
    fun getPwdMD5Code(password: String?): String = GetMD5Code(password)
}
