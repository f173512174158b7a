package com.briralia.handshop.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.briralia.handshop.helper.DialogHelper
import com.briralia.handshop.utils.TimeUtil
import java.util.Date

/**
 * Picks a time of day (DialogHelper's time picker), opened on the time it is made with ([TIME_FORMAT]); the
 * time picked goes to the listener. It holds no view: shown, it opens the picker and leaves.
 */
class ExpressTimeFragment : Fragment() {

    private var onConfirm: ((Date) -> Unit)? = null

    fun setOnConfirLisenter(listener: (Date) -> Unit): ExpressTimeFragment = apply { onConfirm = listener }

    fun show(manager: FragmentManager) {
        manager.beginTransaction().add(this, TIME_FORMAT).commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val start = TimeUtil.formatToLong(requireArguments().getString(ARG_TIME), TIME_FORMAT)
        val listener = onConfirm
        DialogHelper.showTimePickerDialog(requireActivity(), start, "选择时间").subscribe { listener?.invoke(Date(it)) }
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    companion object {
        const val TIME_FORMAT = "HH:mm"
        private const val ARG_TIME = "time"

        fun newInstance(time: String): ExpressTimeFragment = ExpressTimeFragment().apply { arguments = bundleOf(ARG_TIME to time) }
    }
}
