package com.briralia.handshop.helper

/**
 * VIP Banner类型
 */
sealed class VipBannerType private constructor(var name: String, var type: Int) {
    /** 直播 */
    object LIVE : VipBannerType("直播", 1)

    /** 营销活动 */
    object MARKETING : VipBannerType("营销活动", 2)

    /** 抖音爆店码 */
    object TIKTOK : VipBannerType("抖音爆店码", 3)

    /** 任务 */
    object TASK : VipBannerType("任务", 4)

    /** 商品 */
    object GOODS : VipBannerType("商品", 5)

    /** 独立小程序 */
    object WECHAT_APP : VipBannerType("独立小程序", 6)

    /** 在线支付 */
    object ONLINE_PAY : VipBannerType("在线支付", 7)

    /** 客户雷达 */
    object USER_RADAR : VipBannerType("客户雷达", 8)

    /** 团队管理 */
    object TEAM_MANAGER : VipBannerType("团队管理", 9)

    /** 红包请达人 */
    object RED_ENVELOPE_RECIPIENT : VipBannerType("红包请达人", 10)

    /** 同城矩阵号（跟拍） */
    object INTRA_CITY_MATRIX_NUMBER : VipBannerType("同城矩阵号（跟拍）", 11)

    /** 素材中心 */
    object MATERIAL_CENTER : VipBannerType("素材中心", 12)

    /** 作品创意管理 */
    object CREATIVE_MANAGEMENT_OF_WORKS : VipBannerType("作品创意管理", 13)

}
