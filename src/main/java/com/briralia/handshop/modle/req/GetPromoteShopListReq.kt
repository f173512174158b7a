package com.briralia.handshop.modle.req

/** A page of the shops an account brought in: sorted by [sortField] in [sortType] (1 ascending, 2 descending). */
class GetPromoteShopListReq {
    var sortField: Int? = null
    var sortType: Int? = null
    var keyWord: String? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var pageIndex: Int = 1
    var pageSize: Int = 20
}
