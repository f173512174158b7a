package com.briralia.handshop.compose_component.refresh

/** The texts of the refresh header and footer. */
object TextResource {
    const val SRL_HEADER_PULLING = "下拉可以刷新"
    const val SRL_HEADER_REFRESHING = "正在刷新..."
    const val SRL_HEADER_RELEASE = "释放立即刷新"
    const val SRL_HEADER_FINISH = "刷新完成"
    const val SRL_HEADER_FAILED = "刷新失败"

    /** The pattern of the "last updated" line. */
    const val SRL_HEADER_UPDATE = "上次更新 M-d HH:mm"

    const val SRL_FOOTER_LOADING = "正在加载..."
    const val SRL_FOOTER_REFRESHING = "正在刷新..."
    const val SRL_FOOTER_FAILED = "加载失败，点击重试"
    const val SRL_FOOTER_NOTHING = "没有更多数据了"
}
