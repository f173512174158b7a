package com.briralia.handshop.reserve.iface

/**
 * Shared definitions of the reservation screens.
 */
interface ReserveIFace {

    /**
     * The business days a shop takes reservations on. The values are stored joined by commas in
     * businessCycle, e.g. "1,2,3,4,5" for Monday to Friday.
     */
    enum class ReserveCycle(val value: Int, val des: String) {
        MONDAY(1, "周一"),
        TUESDAY(2, "周二"),
        WEDNESDAY(3, "周三"),
        THURSDAY(4, "周四"),
        FRIDAY(5, "周五"),
        SATURDAY(6, "周六"),
        SUNDAY(7, "周日"),
    }
}
