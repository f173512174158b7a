package com.briralia.handshop.modle.market_activity

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A node of the shop tree members are chosen from: a group (with [childList]) or a shop.
 * [selected]: 1 not chosen, 2 chosen, 3 partly chosen (a group some of whose shops are chosen).
 * [itemType] is the node's depth in the shown list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GroupItemInfo(
    var orgId: Long? = null,
    var orgName: String? = null,
    var logo: String? = null,
    var childList: ArrayList<GroupItemInfo>? = null,
) : JsonObject {
    /** A group's own name (a shop goes by [orgName]). */
    var name: String? = null
    var itemType: Int = 0
    var selected: Int = SELECT_NONE
    var isExpand: Boolean = false

    companion object {
        const val SELECT_NONE = 1
        const val SELECT_ALL = 2
        const val SELECT_PART = 3
    }
}

fun GroupItemInfo.isGroup(): Boolean = !childList.isNullOrEmpty()

fun GroupItemInfo.haveChildOrg(): Boolean = isGroup()

fun GroupItemInfo.canExpand(): Boolean = isGroup()

/** A group can be chosen when it has shops; a shop always. */
fun GroupItemInfo.canSelect(): Boolean = !isGroup() || getShops().isNotEmpty()

/** The direct children shown when the node is expanded. */
fun GroupItemInfo.getExpandItems(): List<GroupItemInfo> = childList ?: emptyList()

/** Every descendant that is shown while expanded, to hide them all on collapse. */
fun GroupItemInfo.getAllExpandItems(): List<GroupItemInfo> {
    val items = arrayListOf<GroupItemInfo>()
    getExpandItems().forEach {
        items.add(it)
        if (it.isExpand) items.addAll(it.getAllExpandItems())
    }
    return items
}

private fun GroupItemInfo.getShops(): List<GroupItemInfo> {
    val shops = arrayListOf<GroupItemInfo>()
    getExpandItems().forEach { if (it.isGroup()) shops.addAll(it.getShops()) else shops.add(it) }
    return shops
}

/** The chosen shops under this node. */
fun GroupItemInfo.getSelectedChilds(): List<GroupItemInfo> = getShops().filter { it.selected == GroupItemInfo.SELECT_ALL }

/** [number of shops, number of chosen shops] under this node. */
fun GroupItemInfo.getCount(): IntArray {
    val shops = getShops()
    return intArrayOf(shops.size, shops.count { it.selected == GroupItemInfo.SELECT_ALL })
}

/** Chooses (or un-chooses) every shop and group under this node. */
fun GroupItemInfo.performAllSelect(select: Boolean) {
    getExpandItems().forEach {
        it.selected = if (select) GroupItemInfo.SELECT_ALL else GroupItemInfo.SELECT_NONE
        it.performAllSelect(select)
    }
}

/** Marks the shops whose org id is in [orgIds] as chosen. */
fun GroupItemInfo.updateSelectItems(orgIds: List<Long>) {
    getShops().forEach { if (orgIds.contains(it.orgId)) it.selected = GroupItemInfo.SELECT_ALL }
}

/** Derives each group's state from its shops: all, some or none chosen. */
fun GroupItemInfo.updateAllGroupSelectState() {
    getExpandItems().forEach { child ->
        if (child.isGroup()) {
            child.updateAllGroupSelectState()
            val (total, chosen) = child.getCount().let { it[0] to it[1] }
            child.selected = when {
                total > 0 && chosen == total -> GroupItemInfo.SELECT_ALL
                chosen > 0 -> GroupItemInfo.SELECT_PART
                else -> GroupItemInfo.SELECT_NONE
            }
        }
    }
}
