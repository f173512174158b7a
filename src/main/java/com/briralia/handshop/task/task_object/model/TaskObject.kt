package com.briralia.handshop.task.task_object.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * Who a task is released to: the role chosen (1 everyone, 2 staff, 3 sales, 4 shops, 5 shops and
 * staff, 6 shops and sales, 7 sales and staff), whether everything of it is selected, the chosen
 * groups and shops, and the member count and title the selection page gives back.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class TaskObject(
    var selectRole: Int = 1,
    /** 1: everything of the role is selected. */
    var allSelected: Int? = null,
    var groupIds: String? = null,
    var orgIdList: String? = null,
    var staffGroupList: String? = null,
    var groupIdList: String? = null,
    var topOrgId: Long? = null,
    /** 1: headquarters, 3: other shops. */
    var orgIdentity: Int? = null,
    var joinMember: Int? = null,
    var memberCount: Long? = null,
    /** The selection as the page describes it, shown on the release screen. */
    var showObjTitle: String? = null,
    var objTitleListJson: String? = null,
) : Parcelable, Serializable {

    /** Nothing is chosen: not everything of the role, and no group or shop. */
    fun checkIsEmpty(): Boolean = allSelected != 1 &&
        listOf(groupIds, orgIdList, staffGroupList, groupIdList).all { it.isNullOrEmpty() }

    @IgnoredOnParcel
    @get:JsonIgnore
    val proxy: Proxy get() = Proxy()

    /** The selection as the release screens describe it. */
    inner class Proxy {
        /** "全员参与" when everyone of role 1 is chosen, else the title the selection page gave back. */
        fun buildDes(): String =
            if (allSelected == 1 && selectRole == 1) "全员参与" else showObjTitle ?: ""
    }
}
