package com.briralia.handshop.reserve.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * One client reservation message: who reserved (name and avatar), the message text, and the
 * reservation order it belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ClientReserveModel(
    var userName: String? = null,
    var content: String? = null,
    var avatarUrl: String? = null,
    var businessId: Long? = null,
) : Serializable
