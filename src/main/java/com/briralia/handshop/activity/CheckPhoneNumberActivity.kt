package com.briralia.handshop.activity

import com.briralia.handshop.utils.PreferUtil

/**
 * The phone-number check. Its callers use only the resend window of the verification code.
 */
class CheckPhoneNumberActivity {

    companion object {
        /**
         * Milliseconds since a code was last sent to [phoneNumber] (PreferUtil.putLastSendCodeTime).
         */
        @JvmStatic
        fun getLastSendCodeTimeDiff(phoneNumber: String?): Long =
            System.currentTimeMillis() - PreferUtil.getInstance().getLastSendCodeTime(phoneNumber)
    }
}
