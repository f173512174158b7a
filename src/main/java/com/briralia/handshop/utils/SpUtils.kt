package com.briralia.handshop.utils

/** Choices kept for the signed-in user. */
object SpUtils {

    private const val KEY_ASSETS_ORG_ID = "ASSETS_ORG_ID"

    /** The shop last chosen on the assets page; -1 when none. */
    @JvmStatic
    fun getAssetsOrgId(): Long = PreferUtil.getInstance().getUserAppSetting(KEY_ASSETS_ORG_ID, -1L)

    @JvmStatic
    fun setAssetsOrgId(orgId: Long) {
        PreferUtil.getInstance().putUserAppSetting(KEY_ASSETS_ORG_ID, orgId)
    }
}
