package com.briralia.handshop.release_marketing.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.briralia.handshop.Config
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.SelectRelationActivityInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.release_marketing.model.item.ActivityItemModel
import com.briralia.handshop.release_marketing.vm.MarketingType
import com.briralia.handshop.release_marketing.vm.ThresholdType

/**
 * The form of a marketing activity being released or edited: its kind, time, title, products and
 * more settings, as Compose state the release screens read and write.
 */
class UnityUiState {

    val marketingTypeState = mutableStateOf(MarketingType.SECKILL.type)

    /** Milliseconds; 0 until picked (published means started). */
    var activityStartTime: Long = 0L
    var activityEndTime: Long = 0L

    /** Null until the title is typed or defaulted to [activityDefTitle]. */
    val titleState = mutableStateOf<String?>(null)

    /** The title an activity of the current kind gets when none is typed. */
    val activityDefTitle: String
        get() = MarketingType.fromInt(marketingTypeState.value).des

    /** Editing a saved activity (its kind can no longer change). */
    var isEdit: Boolean = false

    @JvmName("isEditMode")
    fun isEdit(): Boolean = isEdit

    /** An edited activity that has begun: its start time and priced products stay. */
    val isStartActivity: Boolean
        get() = isEdit && activityStartTime > 0 && activityStartTime <= Config.serverTime()

    @JvmName("isStartedActivity")
    fun isStartActivity(): Boolean = isStartActivity

    private val products = HashMap<Int, SnapshotStateList<ActivityItemModel>>()

    /** The products (or coupon) of the current kind. */
    fun currentActivityProduct(): SnapshotStateList<ActivityItemModel> =
        products.getOrPut(marketingTypeState.value) { mutableStateListOf() }

    private val couponUiState = CouponUiState()

    fun getCouponUiState(): CouponUiState = couponUiState

    val joinThresholdState = mutableStateOf(false)
    val thresholdTypeState = mutableStateOf(ThresholdType.THRESHOLD_JOIN_APPOINT_ACTIVITY)
    val appointActivityState = mutableStateOf(SelectRelationActivityInfo())

    val activityPurchaseLimitState = mutableStateOf(false)
    val activityPurchaseLimitNumState = mutableStateOf("")

    val onlyLiveCanSeeState = mutableStateOf(false)
    val relationLiveState = mutableStateOf<LiveShopInfo?>(null)

    /** 1: helpers' shares are counted together. */
    val helpShareSwitchState = mutableStateOf(0)

    val backgroundMusicTitle = mutableStateOf("")
    val activityMainPicState = mutableStateOf<MediaItem?>(null)
    val activityDetailPicListState = mutableStateListOf<MediaItem>()
    val activityExplainState = mutableStateOf("")

    companion object {
        /** A new, empty activity form. */
        fun initUiState(): UnityUiState = UnityUiState()
    }
}
