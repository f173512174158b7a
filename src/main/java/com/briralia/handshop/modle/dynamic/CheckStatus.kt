package com.briralia.handshop.modle.dynamic

/**
 * Review state of a moment's share or sync, with the label and colours it is shown in.
 * Status 0 means the moment was never sent for review.
 */
enum class CheckStatus(val status: Int, val statusStr: String, val textColor: String, val bgColor: String) {
    CHECKING(1, "审核中", "#FF8A00", "#FFF3E5"),
    PASS(2, "审核通过", "#16B364", "#E7F7EF"),
    REJECT(3, "审核驳回", "#EF3A3F", "#FDEBEC");

    companion object {
        @JvmStatic
        fun findByStatus(status: Int?): CheckStatus = values().firstOrNull { it.status == status } ?: CHECKING

        @JvmStatic
        fun isStatusValid(status: Int?): Boolean = values().any { it.status == status }
    }
}
