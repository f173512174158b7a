package com.briralia.handshop.fragment

/**
 * The tabs of a help (助力) activity's detail page, in tab order. [status] is the STATUS each tab's
 * list asks the server for.
 */
enum class TabItem(var tabName: String, var status: Int) {
    STATUS_START("发起人数", 1),
    STATUS_SUCCESS("助力成功", 2),
    STATUS_BUY("购买人数", 3),
    STATUS_FAIL("助力失败", 4),
    STATUS_JOIN("参与人数", 5),
    STATUS_NO_BUY("未购买", 6)
}
