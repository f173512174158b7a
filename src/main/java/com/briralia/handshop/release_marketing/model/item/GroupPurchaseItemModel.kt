package com.briralia.handshop.release_marketing.model.item

/**
 * A group-purchase product: the group [price] and [deposit] (in fen), how many make a group
 * ([groupLimit]), and the more settings: open and attend limits, virtual sales, leader free and
 * system join and showing the group info (1 on), when the system joins ([systemJoinType] 1 after opening, 2 before closing;
 * [systemJoinTime] in minutes). [settingId] is set once the activity is saved.
 */
class GroupPurchaseItemModel : ActivityItemModel() {
    var settingId: Long? = null
    var price: Long? = null
    var enableDeposit: Int = 2
    var deposit: Long? = null
    var groupLimit: Int = 0
    var isExpand: Boolean = false
    var openLimit: Int? = null
    var virtualSale: Int? = null
    var attendLimit: Int? = null
    var isLeaderFree: Int = 0
    var isSystemJoin: Int = 0
    var systemJoinType: Int = 1
    var systemJoinTime: Long = 30L
    var isShowGroupPurchaseInfo: Int = 1
}
