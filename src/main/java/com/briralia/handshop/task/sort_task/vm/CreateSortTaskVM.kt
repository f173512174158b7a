package com.briralia.handshop.task.sort_task.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.briralia.handshop.MApplication
import com.briralia.handshop.task.sort_task.model.CreateContentTaskImpl
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.vm.base.BaseViewModel

/** The ranking task being created: the request its pages fill and the warning on its targets. */
class CreateSortTaskVM @JvmOverloads constructor(application: Application = MApplication.getInstance()) :
    BaseViewModel(application) {

    val resp = CreateContentTaskImpl(style = CreateTaskIFace.Style.SORT_CHECK.value)

    /** What is wrong with the targets as a whole (null when nothing is). */
    val targetHintLD = MutableLiveData<String?>()

    /** Whether a reward rule is wrong: one reward ([rewardAmount]) above its cap ([rewardMax]). */
    fun showHint(rewardAmount: String?, rewardMax: String?): Boolean {
        val amount = rewardAmount?.toLongOrNull() ?: return false
        val max = rewardMax?.toLongOrNull() ?: return false
        return amount > max
    }
}
