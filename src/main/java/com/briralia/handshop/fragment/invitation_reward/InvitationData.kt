package com.briralia.handshop.fragment.invitation_reward

/**
 * Commission totals of an organisation, in cents: all, direct and indirect commission.
 */
data class InvitationData(
    val totalCommission: Long = 0,
    val directCommission: Long = 0,
    val indirectCommission: Long = 0
)
