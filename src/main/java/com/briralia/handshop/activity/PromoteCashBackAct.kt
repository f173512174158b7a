package com.briralia.handshop.activity

/**
 * How the shop's promotion commission is paid out (OwnInfo.commissionSubAccountMode): from the
 * shop's settlement by default, or from the shop's recharged balance.
 */
class PromoteCashBackAct {
    companion object {
        const val MODE_DEFAULT = 1
        const val MODE_RECHARGE = 2
    }
}
