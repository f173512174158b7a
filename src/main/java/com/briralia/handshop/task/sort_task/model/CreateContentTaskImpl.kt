package com.briralia.handshop.task.sort_task.model

import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.briralia.handshop.task.task_object.model.TaskObject
import com.briralia.handshop.task.task_target.model.RewardInfo
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.TimeUtil
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * A task being created or edited, as it is posted to the backend: title, period and cycle, the
 * members it goes to ([taskObject]), its targets ([quotaList]), ranking and reward settings and
 * the content it promotes.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class CreateContentTaskImpl(
    var id: Long? = null,
    var title: String = "",
    var startTime: Long? = null,
    /** -1: ended by hand ([handOff]). */
    var endTime: Long? = null,
    var cycleStartTime: Long? = null,
    var cycleEndTime: Long? = null,
    /** CreateTaskIFace.TaskCycle. */
    var cycle: Int = CreateTaskIFace.TaskCycle.CYCLE_STAGE.value,
    var cycleNum: Int? = null,
    /** CreateTaskIFace.Style. */
    var style: Int? = null,
    /** CreateTaskIFace.Status. */
    var status: Int? = null,
    var handOff: Int? = null,
    /** [REWARD_METHOD_REALTIME] or [REWARD_METHOD_MANUAL]. */
    var rewardAmountType: Int? = null,
    /** 1: ranking scores are on. */
    var scoreRank: Int? = null,
    /** 1: end-of-task ranking rewards are on. */
    var rewardRank: Int? = null,
    var rewardInfoList: List<RewardInfo>? = null,
    var rewardRankAmount: Long? = null,
    var rewardMaxCashAmount: Long? = null,
    var quotaList: List<TaskTarget> = arrayListOf(),
    var buzType: Int? = null,
    var buzIdList: String? = null,
    var content: @RawValue Any? = null,
    var shareNum: Long? = null,
    var rewardType: Int? = null,
    var quotaAvgCount: Long? = null,
    var rewardAmount: Long? = null,
    var rewardMax: Long? = null,
    var shopNum: Int? = null,
    @JvmField val taskObject: TaskObject = TaskObject(),
    /** A promotion task's content: its kind (1 moment, 2 product, 3 activity page, 4 live, 5 link) and id. */
    var type: Int? = null,
    var busId: Long? = null,
    /** How important the task is, 1 first. */
    var level: Int? = null,
    var remark: String? = null,
    var posterImg: String? = null,
    var codePosterImg: String? = null,
) : Parcelable, CreateTaskIFace {

    fun getTaskObject(): TaskObject = taskObject

    /** What is typed or ticked through [proxy] (title, share count, reward) reaches the task while [owner] lives. */
    fun bindProxy(owner: LifecycleOwner) {
        proxy.titleLD.observe(owner) { title = it ?: "" }
        proxy.shareNumLD.observe(owner) { shareNum = it?.toLongOrNull() }
        proxy.rewardLD.observe(owner) {
            rewardType = (if (it == true) CreateTaskIFace.RewardType.INTEGRAL else CreateTaskIFace.RewardType.NONE).type
        }
        proxy.quotaAvgCountLD.observe(owner) { quotaAvgCount = it?.toLongOrNull() }
        proxy.rewardAmountLD.observe(owner) { rewardAmount = it?.toLongOrNull() }
        proxy.rewardMaxLD.observe(owner) { rewardMax = it?.toLongOrNull() }
    }

    /** The values screens bind to: the start time with 0 for none, the title as LiveData. */
    @IgnoredOnParcel
    @get:JsonIgnore
    val proxy: Proxy by lazy { Proxy() }

    inner class Proxy {
        fun notNullStartTime(): Long = startTime ?: 0L

        /** The targets as the form edits them: the task's own list. */
        val quotaList: MutableList<TaskTarget>
            get() = this@CreateContentTaskImpl.quotaList as? ArrayList
                ?: ArrayList(this@CreateContentTaskImpl.quotaList).also { this@CreateContentTaskImpl.quotaList = it }

        val title: String get() = this@CreateContentTaskImpl.title

        val titleLD: MutableLiveData<String?> by lazy { MutableLiveData(this@CreateContentTaskImpl.title) }

        val shareNumLD: MutableLiveData<String?> by lazy { MutableLiveData(shareNum?.toString() ?: "") }

        /** Whether points are given (RewardType.INTEGRAL) rather than nothing. */
        val rewardLD: MutableLiveData<Boolean> by lazy { MutableLiveData(rewardType == CreateTaskIFace.RewardType.INTEGRAL.type) }

        val quotaAvgCountLD: MutableLiveData<String?> by lazy { MutableLiveData(quotaAvgCount?.toString() ?: "") }

        val rewardAmountLD: MutableLiveData<String?> by lazy { MutableLiveData(rewardAmount?.toString() ?: "") }

        val rewardMaxLD: MutableLiveData<String?> by lazy { MutableLiveData(rewardMax?.toString() ?: "") }

        /** The start and end as the form shows them ("" while unset, as for the preset's -1 start). */
        val startTimeDes: MutableLiveData<String> by lazy { MutableLiveData(timeDes(startTime)) }

        val endTimeDes: MutableLiveData<String> by lazy { MutableLiveData(timeDes(endTime)) }

        /** Shows the start and end after they were picked. */
        fun showTimes() {
            startTimeDes.value = timeDes(startTime)
            endTimeDes.value = timeDes(endTime)
        }

        private fun timeDes(time: Long?): String = if ((time ?: 0L) > 0) TimeUtil.formatOrderTime(time) else ""
    }

    companion object {
        /** Rewards are paid as members reach their targets. */
        const val REWARD_METHOD_REALTIME = 1

        /** Rewards are granted by hand after the task period. */
        const val REWARD_METHOD_MANUAL = 2
    }
}
