package com.briralia.handshop.fragment.account_record.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One purchase of staff accounts: when it was paid, the membership bought with it (name, its
 * period, unit price and count; none when only accounts were bought), the accounts added, their
 * unit price and the total paid. Amounts in cents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayRecord(
    var crateTime: Long? = null,
    var memberTypeName: String? = null,
    var subTitle: String? = null,
    var memberTypePrice: Long = 0,
    var memberTypeCount: Int = 0,
    var staffQuotaPrice: Long = 0,
    var addStaffQuotal: Int = 0,
    var staffQuotaAmount: Long = 0,
)
