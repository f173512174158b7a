package com.briralia.handshop.fragment.select_reaition_content

/**
 * The selection settings of the related-content picker (SelectRelationContentFragment). When it is
 * valid (content types are set) the picker reads them instead of its arguments; every new pick
 * resets it.
 */
class SelectionSpec private constructor() {
    var contentTypes: IntArray? = null
    var selectMode: Int = 1
    var appointOrgId: Long? = null
    var alreadySelectList: ArrayList<*>? = null
    var pageFrom: Int? = null
    var bossOrgId: Long? = null
    /** Asked before an item is checked; the item is added only when it answers true. */
    var onIsSelectableListener: OnIsSelectableListener? = null
    var isShowLoadingDialog: Boolean = false

    fun isValid(): Boolean = contentTypes?.isNotEmpty() == true

    fun reset() {
        contentTypes = null
        selectMode = 1
        appointOrgId = null
        alreadySelectList = null
        pageFrom = null
        bossOrgId = null
        onIsSelectableListener = null
        isShowLoadingDialog = false
    }

    companion object {
        private val INSTANCE = SelectionSpec()

        @JvmStatic
        fun getINSTANCE(): SelectionSpec = INSTANCE
    }
}
