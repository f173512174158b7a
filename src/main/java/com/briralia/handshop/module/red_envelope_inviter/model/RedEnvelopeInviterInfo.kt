/*
 * Keeps the whole red envelope form in Compose snapshot state, so any composable reading a field
 * recomposes when it changes, while Jackson reads and writes the same object through the delegated
 * accessors. Totals are derived, not stored: orderNumByOrderRequire picks the taker count by
 * orderRequire, and getRedEnvelopeTotalAmount combines counts and amounts by distribution type.
 * Nested tier classes hold their own state objects, so each row updates on its own.
 */
package com.briralia.handshop.module.red_envelope_inviter.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * 红包将军（达人接单红包）的发布表单，也是编辑页的界面状态：页面直接读写这些字段，
 * 所以每个字段都放在 Compose 的快照状态里，改动后界面随之刷新。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RedEnvelopeInviterInfo {

    /** 已创建红包的 id；编辑已有红包时有值 */
    var redId by mutableStateOf("")
    var title by mutableStateOf("")
    var description by mutableStateOf("")
    var coverImageUrl by mutableStateOf("")
    var localCoverImagePath by mutableStateOf("")
    var categoryId by mutableStateOf("")
    var categoryWorkCount by mutableStateOf(0)

    /** 结束时间（毫秒），0 表示未设置 */
    var endTime by mutableStateOf(0L)
    /**
     * Int flags named is... get JVM accessors getIs... and setIs..., so Jackson, which takes an is
     * prefix only for boolean getters, maps them under names such as isManualEnd; the same holds
     * for the other is-flags below.
     */
    @get:JvmName("getIsManualEnd")
    @set:JvmName("setIsManualEnd")
    var isManualEnd by mutableStateOf(0)

    /** 作品时限（小时） */
    var timeLimit by mutableStateOf(0)

    /** 拍摄服务、AI 作品：1 选中 */
    var chooseFilm by mutableStateOf(0)
    var chooseAi by mutableStateOf(0)

    /** 视频带货：POI 或橱窗商品 */
    @get:JvmName("getIsVideoGoods")
    @set:JvmName("setIsVideoGoods")
    var isVideoGoods by mutableStateOf(0)
    var poiId by mutableStateOf("")
    var poiShopName by mutableStateOf("")
    var showWindowGoodsUrl by mutableStateOf("")
    var showWindowGoodsName by mutableStateOf("")
    var poiRequireSwitch by mutableStateOf(0)

    var provinceName by mutableStateOf("")
    var districtName by mutableStateOf("")
    @get:JvmName("getIsSameCity")
    @set:JvmName("setIsSameCity")
    var isSameCity by mutableStateOf(0)

    /** 接单要求，见 [OrderRequireType] */
    var orderRequire by mutableStateOf(OrderRequireType.TYPE_NONE.type)

    /** 接单人数（不指定要求时） */
    var orderNum by mutableStateOf(0)

    /** 按粉丝数的接单人数阶梯 */
    var followerNumSettingList: SnapshotStateList<ReceiveOrderFansNum> = mutableStateListOf()

    /** 按带货等级的接单人数 */
    var sellGoodsSettingList: SnapshotStateList<ReceiveOrderCarryingCapacity> = mutableStateListOf()

    @get:JvmName("getIsFollowerNum")

    @set:JvmName("setIsFollowerNum")

    var isFollowerNum by mutableStateOf(0)
    var followerNum by mutableStateOf(0)
    @get:JvmName("getIsSellGoods")
    @set:JvmName("setIsSellGoods")
    var isSellGoods by mutableStateOf(0)
    var sellGoods by mutableStateOf(0)
    var sellGoodsNum by mutableStateOf(0)

    /** 点赞数/完播比例要求 */
    @get:JvmName("getIsProportion")
    @set:JvmName("setIsProportion")
    var isProportion by mutableStateOf(0)
    var thumbNum by mutableStateOf(0)
    var proportion by mutableStateOf(0)

    /** 作品数要求 */
    @get:JvmName("getIsOpusNum")
    @set:JvmName("setIsOpusNum")
    var isOpusNum by mutableStateOf(0)
    var opusNum by mutableStateOf(0)

    /** 橱窗商品数要求 */
    @get:JvmName("getIsShowWindowNum")
    @set:JvmName("setIsShowWindowNum")
    var isShowWindowNum by mutableStateOf(0)
    var showWindowNum by mutableStateOf(0)

    /** 红包分配方式，见 [DistributionType] */
    var type by mutableStateOf(DistributionType.TYPE_AVERAGE.type)

    /** 平均分配时每个红包金额（分） */
    var avgAmount by mutableStateOf(0L)

    /** 按等级分配时每个等级的金额 */
    var levelSettingList: SnapshotStateList<RedEnvelopeLevelType> = mutableStateListOf()

    /** 按粉丝数分配时每个阶梯的金额 */
    var followerSettingList: SnapshotStateList<RedEnvelopeFansType> = mutableStateListOf()

    /** 红包总额（分） */
    var amount by mutableStateOf(0L)

    /**
     * Kept private behind a read-only property. Jackson writes serviceCharge through its getter
     * and can fill it on read through setServiceCharge, whose name fits the bean setter pattern.
     */
    private val serviceChargeState = mutableStateOf(0L)

    /** 服务费（分），由 [setServiceCharge] 写入 */
    val serviceCharge: Long get() = serviceChargeState.value

    fun setServiceCharge(serviceCharge: Long) {
        serviceChargeState.value = serviceCharge
    }

    @JsonIgnore
    fun isAlreadyCreate(): Boolean = redId.isNotEmpty()

    /**
     * Only a strictly positive fee counts; 0 gives false.
     */
    fun hasServiceCharge(): Boolean = serviceCharge > 0

    fun orderRequireIsFansType(): Boolean = orderRequire == OrderRequireType.TYPE_NUM_OF_FANS.type

    /** 按当前接单要求计算出的接单总人数 */
    @get:JsonIgnore
    val orderNumByOrderRequire: Int
        get() = when (orderRequire) {
            // Sums the tier counts; for example, fan tiers taking 3 and 5 takers give 8. Any other
            // orderRequire code, TYPE_NONE included, falls back to orderNum.
            OrderRequireType.TYPE_NUM_OF_FANS.type -> followerNumSettingList.sumOf { it.orderNum }
            OrderRequireType.TYPE_CARRYING_CAPACITY.type -> sellGoodsSettingList.sumOf { it.orderNum }
            else -> orderNum
        }

    /**
     * 红包总额：平均分配为每个金额乘接单人数；按等级、按粉丝数分配时，
     * 每一档的人数乘同一位置上那一档的金额。
     */
    @JsonIgnore
    fun getRedEnvelopeTotalAmount(): Long = when (type) {
        // Pairs the i-th sellGoodsSettingList tier with the i-th levelSettingList amount; a
        // missing amount counts as 0, and extra amounts are ignored. Tiers of 2 and 3 takers with
        // amounts 500 and 300 give 2*500 + 3*300 = 1900. This branch and the next read the tier
        // lists whatever orderRequire is.
        DistributionType.TYPE_LEVEL.type -> sellGoodsSettingList.withIndex().sumOf { (index, setting) ->
            setting.orderNum * (levelSettingList.getOrNull(index)?.amount ?: 0L)
        }
        // Same pairing for fan tiers against followerSettingList. In the average case below, 200
        // per envelope for 10 takers gives 2000.
        DistributionType.TYPE_NUM_OF_FANS.type -> followerNumSettingList.withIndex().sumOf { (index, setting) ->
            setting.orderNum * (followerSettingList.getOrNull(index)?.amount ?: 0L)
        }
        else -> avgAmount * orderNumByOrderRequire
    }

    /**
     * Without the JVM rename, this getter would compile to getRedEnvelopeTotalAmount and clash
     * with the function above.
     */
    @get:JvmName("redEnvelopeTotalAmountValue")
    @get:JsonIgnore
    val redEnvelopeTotalAmount: Long get() = getRedEnvelopeTotalAmount()

    /** 接单要求 */
    enum class OrderRequireType(val type: Int, val typeName: String) {
        TYPE_NONE(0, "不指定"),
        TYPE_CARRYING_CAPACITY(1, "按达人等级"),
        TYPE_NUM_OF_FANS(2, "按粉丝量"),
    }

    /** 红包分配方式 */
    enum class DistributionType(val type: Int) {
        TYPE_AVERAGE(1),
        TYPE_LEVEL(2),
        TYPE_NUM_OF_FANS(3),
    }

    /** 视频带货的承载点 */
    enum class VideoCarryingType(val type: Int) {
        TYPE_POI(1),
        TYPE_WINDOW_GOOD(2),
    }

    /** 达人带货等级，高等级在前 */
    enum class CarryingCapacityLevel(val level: Int) {
        /**
         * Declared from LV7 down, so values() yields the highest level first.
         */
        LV7(7), LV6(6), LV5(5), LV4(4), LV3(3), LV2(2), LV1(1),
    }

    /** 按粉丝数接单的一档（编辑中），max 为空表示不设上限 */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class ReceiveOrderFansNum(
        val seq: Int = 0,
        min: MutableState<Int> = mutableStateOf(0),
        max: MutableState<Int?> = mutableStateOf(null),
        orderNum: MutableState<Int> = mutableStateOf(0),
    ) {
        /**
         * The constructor's min, max and orderNum states are what the delegates read and write, so
         * a caller passing an existing MutableState shares it with this tier. Jackson skips
         * minState and serializes min, max and orderNum.
         */
        @get:JsonIgnore
        val minState: MutableState<Int> = min
        var min by minState
        var max by max
        var orderNum by orderNum
    }

    /** 按带货等级接单的一档（编辑中） */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class ReceiveOrderCarryingCapacity(
        @get:JsonIgnore val key: Int = 0,
        val level: Int = 0,
        orderNum: MutableState<Int> = mutableStateOf(0),
    ) {
        var orderNum by orderNum
        /**
         * seq is a plain field, not state, so changing it alone triggers no recomposition.
         */
        var seq: Int = 0
    }

    /** 按粉丝数分配红包的一档 */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class RedEnvelopeFansType(
        @get:JsonIgnore val minState: MutableState<Int> = mutableStateOf(0),
        @get:JsonIgnore val maxState: MutableState<Int> = mutableStateOf(0),
        @get:JsonIgnore val deleteEnabledState: MutableState<Boolean> = mutableStateOf(false),
    ) {
        /**
         * Jackson skips the state holders and serializes min and max. amount is the value that
         * getRedEnvelopeTotalAmount multiplies, kept apart from the UI-only amountText.
         */
        var min by minState
        var max by maxState
        @get:JsonIgnore
        var deleteEnabled by deleteEnabledState
        @get:JsonIgnore
        var amountText by mutableStateOf("")
        var amount by mutableStateOf(0L)
    }

    /** 按等级分配红包的一档 */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class RedEnvelopeLevelType(
        val id: Int = 0,
        @get:JsonIgnore val levelState: MutableState<Int> = mutableStateOf(0),
        @get:JsonIgnore val amountState: MutableState<Long> = mutableStateOf(0L),
    ) {
        /**
         * level and amount delegate to the passed states, so holders sharing a state see each
         * other's changes.
         */
        var level by levelState
        var amount by amountState
        @get:JsonIgnore
        var amountText by mutableStateOf("")
    }
}
