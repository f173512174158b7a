/*
 * Describes one block of a configurable page. The name picks the block kind from the companion's
 * keys, data carries its payload, and the other fields hold layout and text styling. The secondary
 * constructors fill the remaining parameters with fixed values, and the colour, spacing and assist
 * fields in the body can only be set after construction.
 */
package com.briralia.handshop.modle.home

import com.briralia.handshop.utils.dip2px

class DiyModule(
    var name: String,//模块标识
    var rowCount: Int = 0,//行数
    var data: Any,//数据
    var isShadow: Int = 1, //是否显示阴影
    var style: Int = 1,
    var title: String = "",
    var fontSize: Int = 28,
    var subTitle: String = "",
    var subFontSize: Int = 24,
) {//同意分组只能选择一种样式

    /**
     * The colour strings start empty because no constructor accepts them.
     */
    var titleColor: String = ""
    var subTitleColor: String = ""
    var assistType: String = ""//用户认证提交表单
    /**
     * Nullable, but it starts as an empty string rather than null.
     */
    var btnColor: String? = ""
    var imgSpacing: Int = 2//导航图标 图片间隔
    /**
     * Computed once per instance by dip2px(5f) when the object is created, while imgSpacing stays
     * a plain 2.
     */
    var topMargin: Int = dip2px(5f)//导航图标  上下间隔

    /**
     * Shortcut with rowCount 0, shadow and style 1 and no titles. It uses font sizes 14 and 12
     * instead of the primary defaults of 28 and 24.
     */
    constructor(name: String, data: Any) : this(name, 0, data, 1, 1, "", 14, "", 12)

    /**
     * Same as the two-argument form but keeps the caller's rowCount, for example DiyModule(BANNER,
     * 3, list) gives rowCount 3 with fontSize 14.
     */
    constructor(name: String, rowCount: Int, data: Any) : this(name, rowCount, data, 1, 1, "", 14, "", 12)

    /**
     * Its fontSize default stays 28, but subTitle is always empty and subFontSize is fixed at 12
     * instead of the primary default of 24.
     */
    constructor(
        name: String,
        rowCount: Int = 0,
        data: Any,
        isShadow: Int = 1,
        style: Int = 1,
        title: String = "",
        fontSize: Int = 28
    ) : this(name, rowCount, data, isShadow, style, title, fontSize, "", 12)

    /**
     * The string constants are the values expected in name, one for each block kind.
     */
    companion object {
        const val ACTIVITY_PLAN = "activityPlan"//活动方案
        const val ICON_NAVIGATION = "iconNavigation"//图标导航
        const val LIST_SHOW_STYLE_DTO = "listShowStyleDto"//模块展示样式（四期）
        const val TITLE = "title"//商品分组
        const val BANNER = "banner"//商品图片轮换
        const val VIDEO = "video"//商品视频
        const val XC_ICON = "xcIcon"//小程序图标模块
        const val TYPEPICTUREINFO = "pictureInfo"//图文信息
        const val MATRIX_IMG = "matrixImg"//矩阵图片
        const val CAROUSEL_BANNER = "carouselImg"//轮播图
        const val GUIDE_BUTTON = "guideButton"//引导按钮
        const val BUTTON = "button"//功能按钮
        const val SPLITLINE = "splitLine"
        const val FUNCTIONLIST = "functionList"//景态二维码 分销币 零售码都放到这里
        const val COMMON_LIST = "commonList" //商品列表
        const val COMBINED_WITH_THE_NAVIGATION_BAR = "comprehensiveNavigation" //综合导航
        const val BRAND = "brand"   //品牌
        const val FOLLOW_CAPTURE = "followCapture"   //跟拍
        const val NOTICE = "notice"   //公众号
        const val DIY_FORM = "diyForm"  //在线表单
        const val LIVING = "living"  //直播
        const val RED_ENVELOPE_TEMPLATE = "redEnvelopeTemplate" // 积分红包模板
        const val MARTRIX_FUNCTION = "matrixFunction" //矩阵功能模块（玻璃门）
        const val ORDER_DATA = "orderData"
        const val PRODUCT_DATA = "productData"
        const val SHOP_STATISTICS = "appDiyData"
        const val STAFF_DATA_INFO = "staffDataInfo"
        const val BOSS_DATA_INFO = "bossDataInfo"
        const val ICON_LIST = "iconList" //图标列表（玻璃门2.0）
        const val STATUS_TITLE = "statusTitle" //玻璃门诊导航栏
        const val APP_DIY_LIVE = "appDiyLive"
        const val PRIVATE_LIVE_MODULE = "privateLiveModule" //玻璃门私播
        const val ORG_ACCOUNT = "orgAccount" //玻璃门企业颜值
        const val ORG_CARD = "orgCard" //（玻璃门企业卡片与私播）
        const val MALL_AUTH_MODULE = "mallAuthModule" //微商城权益卡片
        const val CREATE_RED_ENVELOPE = "createRedEnvelope"// 发红包
        const val ZC_XCX = "zcXcx"
        const val SHOP_INFO = "shopInfo"//（门店信息）

        const val PEOPLE_CENTER = "peopleCenter"//个人中心

        const val HADER_VIEW = "baseInfo"//头部信息

        // CAR_STYLE is the only Int constant here, so it belongs in the style field rather than
        // name.
        const val CAR_STYLE = 2 //横向滑动
    }
}
