package com.briralia.handshop.modle

/**
 * Staff ranking kinds.
 */
class EmployeeRankInfo {
    companion object {
        const val RANK_TYPE_SPREAD = 1
        const val RANK_TYPE_VISITOR = 2
        const val RANK_TYPE_ORDER = 3
    }
}
