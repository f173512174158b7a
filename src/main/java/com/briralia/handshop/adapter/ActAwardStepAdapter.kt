/*
 * Binds each reward step of a ranked prize list to a row with start rank, end rank and bonus
 * fields, each backed by its own item view model. Edits in these fields write into the step's live
 * values. The adapter then recomputes the people count and total amount across all steps in the
 * settings view model and writes them into the release view model's activity info. When the
 * release view model is in show-only mode, rows are built with the end, bonus and delete controls
 * disabled or hidden.
 */
package com.briralia.handshop.adapter

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemActAwardStepBinding
import com.briralia.handshop.ext.toIntDefValue
import com.briralia.handshop.ext.toLong
import com.briralia.handshop.modle.ActAwardStep
import com.briralia.handshop.utils.MoneyInputFilter
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.vm.ItemActAwardStepVM
import com.briralia.handshop.vm.ReleasePopularityActManagerVM
import com.briralia.handshop.vm.SettingActAwardVM

class ActAwardStepAdapter(var vm: SettingActAwardVM, var releaseVM: ReleasePopularityActManagerVM, var lifecycleOwner: LifecycleOwner) :
    BaseQuickAdapter<ActAwardStep, ActAwardStepAdapter.ItemActAwardStepVH>(R.layout.item_act_award_step
    ) {

    override fun createBaseViewHolder(view: View): ItemActAwardStepVH {
        return ItemActAwardStepVH(view)
    }

    /**
     * Reuses the row's own item view model and gives it the current step, its position and the
     * step before it.
     */
    override fun convert(helper: ItemActAwardStepVH, item: ActAwardStep) {
        helper.binding?.run {
            this@run.itemVM?.run {
                helper.binding?.run { lifecycleOwner = this@ActAwardStepAdapter.lifecycleOwner }
                data.value = item
                // indexOf returns the first equal element, or -1 if the step is absent. For -1 and
                // 0 no previous step is set.
                val index = vm.data.indexOf(item)
                this.index.value = index
                if (index > 0) {
                    forwardData.value = vm.data[index - 1]
                }
            }
        }
    }


    inner class ItemActAwardStepVH(var view: View) : BaseViewHolder(view) {
        var binding: ItemActAwardStepBinding? = null

        init {
            // Each holder adds its text listeners once, in init. Keeping holders out of recycling
            // keeps those listeners tied to the item view model created here.
            setIsRecyclable(false)

            // If binding fails, binding stays null and every block below is skipped, leaving the
            // row without listeners.
            try {
                binding = ItemActAwardStepBinding.bind(view)
                binding?.itemVM = ItemActAwardStepVM()
            } catch (e: Exception) {
            }
            binding?.run {
                etStart?.run {
                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {}
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            binding?.itemVM?.run {
                                data.value?.run {
                                    // Text equal to the stored value is ignored, so writing the
                                    // stored value back into the field does not restart this flow.
                                    if (!TextUtils.equals(s, fromRankLiveData.value.toString())) {
                                        // Empty or unparsable text is stored as -1, which the
                                        // totals treat as unset.
                                        val int = if (!s.isNullOrEmpty()) {
                                            s.toString().toIntDefValue(-1)
                                        } else -1
                                        //开始改变后 结束不大于开始时 结束改成 开始+1
                                        fromRankLiveData.value = int
                                        val intDefValue = toRankLiveData.value ?: -1
                                        // The end rank is pushed past the start only when it is
                                        // set and not above the start. For example, start 5 with
                                        // end 3 makes end 6.
                                        if (intDefValue != -1 && int != 1 && intDefValue <= int) {
                                            toRankLiveData?.value = int + 1
                                        }
                                    }
                                }
                            }
                        }
                    })
                }

                etEnd?.run {
                    // Configured with no decimal places and as a non-money field.
                    filters = arrayOf<InputFilter>(MoneyInputFilter(decimalLength = 0, editText = this, isMoney = false))
                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {}
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            binding?.itemVM?.run {
                                data.value?.run {
                                    if (!TextUtils.equals(s, toRankLiveData.value.toString())) {
                                        val toRank = if (s.isNullOrEmpty()) {
                                            -1
                                        } else {
                                            s.toString().toIntDefValue(-1)
                                        }
                                        // The value is written only when it differs, so observers
                                        // of the end rank do not fire for an unchanged number.
                                        if (toRankLiveData?.value == null || toRankLiveData?.value != toRank) {//值确实变化时才需要走变化流程
                                            toRankLiveData?.value = toRank
                                        }
                                    }
                                }
                            }
                            // Runs on every end-field change, even when the value did not change,
                            // and recomputes both the people count and the total.
                            calculateAll()
                        }
                    })
                }


                etMoney?.run {
                    filters = arrayOf<InputFilter>(MoneyInputFilter(editText = this, isMoney = true))
                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {}
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            binding?.itemVM?.run {
                                data.value?.run {
                                    if (!TextUtils.equals(s, bonusLiveData.value.toString())) {//值确实变化时才需要走变化流程
                                        if (s.isNullOrEmpty()) {
                                            bonusLiveData.value = -1
                                        } else {
                                            // The text is converted with changeY2F before parsing.
                                            // If the result is not a valid long, the bonus becomes
                                            // -1, the same as an empty field.
                                            bonusLiveData.value = StringUtil.changeY2F(s.toString()).toLong(-1)
                                        }
                                        calculateAllMoney()
                                    }
                                }
                            }
                        }
                    })
                }
                addOnClickListener(R.id.tvDelStep)
                // The mode is read once, when the holder is created. A later change to show-only
                // does not update rows that already exist.
                if (releaseVM.isOnlyShow().value == true) {
                    view.findViewById<EditText>(R.id.etEnd).isEnabled = false
                    view.findViewById<View>(R.id.lineEtEnd).visibility = getVisible(false)
                    view.findViewById<EditText>(R.id.etMoney).isEnabled = false
                    view.findViewById<View>(R.id.lineEtMoney).visibility = getVisible(false)
                    view.findViewById<TextView>(R.id.tvDelStep).visibility = getVisible(false)
                }

            }
        }
    }


    /**
     *
     * 只计算总钱
     */
    fun calculateAllMoney() {
        calculate(false, true)
    }

    fun calculateAll() {
        calculate(true, true)
    }

    /**
     * The two flags choose which of the two release fields get written. Both values are always
     * computed.
     */
    private fun calculate(people: Boolean, money: Boolean) {
        var num = 0L
        var allMoney = 0L
        vm.data.forEach {
            // Steps with a negative rank, such as -1 for unset, add nothing to either value.
            if (it.toRank >= 0 && it.fromRank >= 0) {
                if (it.toRank >= it.fromRank) {
                    // This keeps the end rank of the last qualifying step in list order rather
                    // than adding them up. For example, steps 1–3 and 4–10 give 10.
                    allMoney = it.toRank.toLong()
                }
                // A step whose calculationAllMoney returns null counts as 0.
                num += (it.calculationAllMoney() ?: 0L)
            }
        }
        if (people) {
            // If there is no activity info, nothing is written.
            releaseVM.actInfoLiveData.value
                ?.peopleNumLiveData?.value = allMoney
        }
        if (money) {
            releaseVM.actInfoLiveData.value
                ?.totalAmountLiveData?.value = num
        }
    }

}
