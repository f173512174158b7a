package com.briralia.handshop.utils

/** Checks on what users type in forms. */
object FormValidationUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    @JvmStatic
    fun checkPhoneNumber(phone: String?): Boolean = phone != null && Regex("^1\\d{10}$").matches(phone.trim())

    /** An enterprise account name is not a phone number: it holds a letter or other characters. */
    @JvmStatic
    fun isEnterpriseAccount(account: String?): Boolean = !account.isNullOrBlank() && !checkPhoneNumber(account)
}
