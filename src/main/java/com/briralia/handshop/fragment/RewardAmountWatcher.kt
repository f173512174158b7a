/*
 * Text watcher for a reward tier's amount field: after every edit it reinstalls a money input
 * filter, converts the text to a cent value on the RewardInfo, and asks the fragment to recompute
 * the end-task reward.
 */
package com.briralia.handshop.fragment

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import com.briralia.handshop.modle.toLongCent
import com.briralia.handshop.task.task_target.model.RewardInfo
import com.briralia.handshop.utils.MoneyInputFilter

class RewardAmountWatcher(private val text: EditText, private val info: RewardInfo, private val fragment: ReleaseTaskFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        text.filters = arrayOf<InputFilter>(MoneyInputFilter(4, 0, text, false))
        // The info object is the adapter's own list item, so the parsed amount is written straight
        // into the data the fragment reads.
        info.rewardAmount = toLongCent(s.toString(), null)
        fragment.updateEndTaskReward()
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }


}
