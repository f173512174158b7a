/*
 * Shows the content layout once the task-center content response arrives and passes the loaded
 * model, with the task being edited, to the fragment's setDefaultData. On error the layout is
 * still shown before the base error handling runs.
 */
package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.databinding.LayoutCreateTaskBinding
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.sort_task.model.CreateContentTaskImpl
import com.briralia.handshop.utils.visible

class DefaultDataObserver(
    private val binding: LayoutCreateTaskBinding,
    private val fragment: ReleaseTaskFragment,
    private val data: CreateContentTaskImpl,
    activity: FragmentActivity
) : BaseObserver<Data<TaskCenterContentModel>>(
    activity,
    true,
    true
) {
    override fun fire(value: Data<TaskCenterContentModel>) {
        binding.layoutContent.visible(true)
        // The payload is read with !!, so a response whose data field is null throws here.
        fragment.setDefaultData(data, value.data!!)
    }

    override fun onError(t: Throwable) {
        binding.layoutContent.visible(true)
        super.onError(t)
    }

}
