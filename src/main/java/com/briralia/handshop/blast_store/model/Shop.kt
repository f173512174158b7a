package com.briralia.handshop.blast_store.model

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A shop of the blast store, with whether it has works and tasks (1 yes, 2 no).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Shop(
    var orgId: Long = 0,
    var orgName: String? = null,
    var orgLogo: String? = null,
    var hasWorks: Int = 0,
    var hasTask: Int = 0,
) : JsonObject
