package com.briralia.handshop.modle

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A staff member's place in the staff ranking (EmployeeManagerFragment): the member's shop
 * ([orgId], name, logo) and the count ranked by ([number]: promotions, visitors or orders).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class EmployeeRankInfo {
    var orgId: Long? = null
    var orgName: String? = null
    var orgLogo: String? = null
    var number: Long = 0

    companion object {
        const val RANK_TYPE_SPREAD = 1
        const val RANK_TYPE_VISITOR = 2
        const val RANK_TYPE_ORDER = 3
    }
}
