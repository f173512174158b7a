package com.briralia.handshop.moment_center.model

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * Body of updateAutoSynDynamicSetting: the followed org, whether its moments sync automatically
 * (1 or 0) and, from the header dialog, how many of its latest moments to sync.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class FollowSyncRequest(
    var orgId: Long = 0,
    var momentSyncSwitch: Int = 0,
    var momentCount: Int? = null
)
