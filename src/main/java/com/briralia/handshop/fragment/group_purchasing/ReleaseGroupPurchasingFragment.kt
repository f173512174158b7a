/*
 * Drives the screen that publishes a new group-purchase activity or edits an existing one, plus
 * the companion entry point that opens it. On the add path, an OnlineProductInfo under
 * "EXTRA_DATA" fills a fresh GroupPurchasingActivityInfo. On the edit path, a
 * GroupPurchasingActivityInfo arrives under "data", and canEdit, derived from its start time
 * against the server time, gates every field change. Several chosen values live only in view tags
 * (start and end time, stock, system-join type and time), and the release button reads them back
 * to build the request. Picker and choice dialogs return PublishSubject-backed Observables that
 * emit once on confirm and complete on cancel. The leader-free and system-join switches are kept
 * mutually exclusive.
 */
package com.briralia.handshop.fragment.group_purchasing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Layout
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.ChooseProductActivity
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.databinding.LayoutReleaseGroupPurchasingBinding
import com.briralia.handshop.databinding.LayoutSystemJoinTimeBinding
import com.briralia.handshop.databinding.LayoutSystemJoinTypeBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.buildSimpleDialog
import com.briralia.handshop.ext.intValue
import com.briralia.handshop.ext.isZeroOrNull
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.longValue
import com.briralia.handshop.ext.stringValue
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.PriceHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.TimeRangeSettingHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.getRmbPrice
import com.briralia.handshop.modle.group_purchasing.GroupPurchasingActivityInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.reFormat
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.BigDecimalUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.MoneyInputFilter
import com.briralia.handshop.utils.StringFilter
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dip2px
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.newwheel.PickerView
import com.briralia.handshop.view.newwheel.StringWheelAdapter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList

class ReleaseGroupPurchasingFragment : BaseVMDBFragment<BaseVM, LayoutReleaseGroupPurchasingBinding>() {

    companion object {
        /**
         * A null id starts the add flow, which ends in the product chooser; a non-null id loads
         * that activity's details and opens this fragment in a container activity for editing.
         */
        fun addOrEditGroupPurchasing(activity: FragmentActivity, id: Long? = null): Observable<ActivityResultInfo> {
            return when (id) {
                null -> AccountHelper.getOrgInfo(AccountHelper.getUser().orgId)
                    .flatMap {
                        // The org info emitted by the previous step is not read; only the current
                        // user's isOpenPay flag decides whether the flow continues.
                        if (AccountHelper.getUser().isOpenPay) {
                            Observable.just(true)
                        } else {
                            ViewUtils.showToast("未开通支付功能，暂不能使用此功能")
                            // empty() completes without emitting, so the next flatMap never runs
                            // and no screen opens; the caller only sees completion.
                            Observable.empty()
                        }
                    }
                    .flatMap {
                        val bundle = Bundle()
                        bundle.putInt(
                            "ACTIVITY_TYPE",
                            12
                        )
                        bundle.putString(
                            "TARGET_FRAGMENT_TITLE",
                            "发布拼团活动"
                        )
                        // The chooser receives this fragment's class together with the type and
                        // title entries of the same bundle.
                        bundle.putSerializable(
                            "targetFragmentClass",
                            ReleaseGroupPurchasingFragment::class.java
                        )
                        ChooseProductActivity.start(
                            activity,
                            2,
                            bundle = bundle,
                        )
                    }
                else -> {
                    HttpApiService.api
                        .groupPurchaseDetail(id)
                        .request()
                        .flatMap {
                            // The fetched detail goes in under "data", which initView reads; with
                            // no "EXTRA_DATA" in the arguments, isAdd is false there.
                            val bundle = Bundle()
                            ActivityResultUtil(activity).startForResult(
                                SampleFragmentContainerActivity::class.java.intent(activity).apply {
                                    val title = "修改拼团活动"
                                    CommonAct.obtainIntent(
                                        this,
                                        ReleaseGroupPurchasingFragment::class.java,
                                        bundle.apply { putParcelable("data", it) },
                                        title
                                    )
                                    putCommTitle(title)
                                }
                            )
                        }
                }
            }
        }
    }

    override fun layoutId() = R.layout.layout_release_group_purchasing

    /**
     * A null time leaves both text and tag untouched. Otherwise the formatted label is shown and
     * the raw millis are kept in the tag, where the activity-time click handler and the release
     * button read them back.
     */
    fun setTime(
        time: Long? = null,
        textView: TextView,
        isStartTime: Boolean
    ) {
        time?.let {
            textView.text =
                "${judge(isStartTime, "开始", "结束")}时间: ${TimeUtil.formatTime("yyyy.MM.dd HH:mm", it)}"
            textView.tag = it
        }
    }


    /**
     * The defaults read both fields at call time, and the !! operators require intValue() to give
     * non-null for each. Example: group limit 3 and open limit 10 show 30 and tag 30. A 0 in
     * either field shows the fixed "不限" label but still tags 0, which the release button turns
     * into a null stock.
     */
    fun setStock(
        groupLimit: Int? = binding.etGroupLimit.text.intValue(),
        openLimit: Int? = binding.etOpenLimit.text.intValue()
    ) {

        val stock = groupLimit!! * openLimit!!
        binding.tvStock.text = "预计库存：${
            judge(
                (groupLimit == 0 || openLimit == 0),
                "不限",
                "${stock}"
            )
        }"

        binding.tvStock.tag = stock
    }

    /**
     * 初始化滚轮控件
     */
    fun initPicker(mPickerView: PickerView<String>, data: ArrayList<String>, defalut: String) {
        mPickerView.setVertical(true)
        mPickerView.setTextSize(15, 15)
        //设置是否循环滚动
        mPickerView.setIsCirculation(false)
        //设置文字的对齐方式
        mPickerView.setAlignment(Layout.Alignment.ALIGN_CENTER)
        //设置是否支持点击选择
        mPickerView.setCanTap(false)
        //设置是否拦截Touch 事件
        mPickerView.setDisallowInterceptTouch(false)
        //设置可见数目
        mPickerView.setVisibleItemCount(5)
        mPickerView.setAdapter(StringWheelAdapter(data))
        // The selection is the index of the entry equal to defalut, so the default has to be
        // formatted exactly like the list entries (for example "5小时").
        mPickerView.selectedPosition = data.indexOf(defalut)
    }

    /**
     * TimeUtil.getTime splits timeDefault into parts read at indices 0, 1 and 2 as days, hours and
     * minutes, and each wheel is preselected from them. The wheels offer 0–30 days, 0–23 hours and
     * 0–59 minutes, and the default of 30 * 60 * 1000 ms preselects 0天, 0小时, 30分钟.
     */
    @Suppress("UNCHECKED_CAST")
    fun showSystemJoinTimePickerDialog(
        activity: FragmentActivity,
        timeDefault: Long = 30 * 60 * 1000L
    ): Observable<Long> {
        val subject = PublishSubject.create<Long>()
        buildSimpleDialog(
            R.layout.layout_system_join_time,
            requireContext()
        ) { binding: LayoutSystemJoinTimeBinding, dialog: SimpleDialog ->
            TimeUtil.getTime(timeDefault).run {
                initPicker(binding.whDay as PickerView<String>,
                    ArrayList<String>().apply { for (i in 0 until 31) add("${i}天") },
                    "${get(0)}天")

                initPicker(binding.whHour as PickerView<String>,
                    ArrayList<String>().apply { for (i in 0 until 24) add("${i}小时") },
                    "${get(1)}小时")

                initPicker(binding.whMin as PickerView<String>,
                    ArrayList<String>().apply { for (i in 0 until 60) add("${i}分钟") },
                    "${get(2)}分钟")
            }
            binding.btnCancel.onClick {
                subject.onComplete()
                dialog.dismiss()
            }
            binding.btnConfirm.onClick {
                // Each list index equals the number in its label, so positions convert straight to
                // millis. Example: 1 day, 2 hours, 30 minutes gives 86,400,000 + 7,200,000 +
                // 1,800,000 = 95,400,000 ms.
                val time = binding.whDay.selectedPosition * 24 * 60 * 60 * 1000L +
                    binding.whHour.selectedPosition * 60 * 60 * 1000L +
                    binding.whMin.selectedPosition * 60 * 1000L
                // An all-zero choice shows a toast and keeps the dialog open without emitting.
                if (time <= 0) {
                    ViewUtils.showToast("请选择系统参团时间")
                    return@onClick
                }
                subject.onNext(time)
                subject.onComplete()
                dialog.dismiss()
            }
        }
            .setGravity(Gravity.BOTTOM)
            .show(activity)
        // The subject is returned right after show(); it emits only later, from a button click, so
        // a subscriber attached on return still receives the value.
        return subject
    }

    fun showSystemJoinTypeDialog(
        activity: FragmentActivity,
        typeDefault: Int = GroupPurchasingActivityInfo.SYS_JOIN_TYPE_AFTER_START
    ): Observable<Int> {
        // Each option emits its constant, then completes and dismisses; cancel completes without a
        // value, so subscribers do nothing.
        val subject = PublishSubject.create<Int>()
        buildSimpleDialog(
            R.layout.layout_system_join_type,
            requireContext()
        ) { binding: LayoutSystemJoinTypeBinding, dialog: SimpleDialog ->
            binding.tvAfterStart.onClick {
                subject.onNext(GroupPurchasingActivityInfo.SYS_JOIN_TYPE_AFTER_START)
                subject.onComplete()
                dialog.dismiss()
            }
            binding.tvBeforeEnd.onClick {
                subject.onNext(GroupPurchasingActivityInfo.SYS_JOIN_TYPE_BEFORE_END)
                subject.onComplete()
                dialog.dismiss()
            }
            binding.btnCancel.onClick {
                subject.onComplete()
                dialog.dismiss()
            }
        }
            .setGravity(Gravity.BOTTOM)
            .show(activity)
        return subject
    }

    fun updateDepositLayout(
        isEnableDeposit: Boolean
    ) {
        binding.layoutDeposit.visible(isEnableDeposit)
    }

    /**
     * Returns isShow so callers can write "if (showPropertyCannotChangeDialog(!canEdit)) return"
     * and skip the action while the activity is locked.
     */
    fun showPropertyCannotChangeDialog(isShow: Boolean = true): Boolean {
        if (isShow)
            SimpleDialog.buildConfirmDialog(
                "拼团活动进行中，暂不支持更改",
                "我知道了",
                "",
                requireContext(),
            ).show(requireActivity())
        return isShow
    }

    /**
     * The caller applies the emitted Boolean directly as the new system-join switch state, so
     * declining leaves system join off.
     */
    fun showSystemJoinWarningDialog(): Observable<Boolean> =
        SimpleDialog.buildConfirmDialog(
            "你已开启团长免单功能，如再开启系统参团，会影响订单的实际收入，两者只能开启一个",
            "继续开启",
            "暂不开启",
            requireContext()
        )
            .setCanCancel(false)
            .rxShow(requireActivity())

    /**
     * Mirror of showSystemJoinWarningDialog; the caller applies the emitted Boolean as the
     * leader-free switch state.
     */
    fun showLeaderFreeWarningDialog(): Observable<Boolean> =
        SimpleDialog.buildConfirmDialog(
            "你已开启系统参团功能，如再开启团长免单，会影响订单的实际收入，两者只能开启一个",
            "继续开启",
            "暂不开启",
            requireContext()
        )
            .setCanCancel(false)
            .rxShow(requireActivity())


    /**
     * Locking clears the key listener so typing is blocked, and a tap explains why. Passing true
     * does nothing, so this cannot unlock a field that is already locked.
     */
    fun setEnableEdit(editText: EditText, enable: Boolean) {
        if (!enable)
            editText.apply {
                keyListener = null
                setOnClickListener {
                    showPropertyCannotChangeDialog(true)
                }
            }
    }

    override fun initView() {

        val timeRangeSettingHelper = TimeRangeSettingHelper(requireContext())

        // A non-null product here is what marks the add path (isAdd); the edit path carries only
        // "data".
        val onlineProductInfo = requireArguments().getSerializable("EXTRA_DATA") as? OnlineProductInfo
        // Without "data", a new info object is seeded from the chosen product's id, image, name
        // and minimum retail price (0 when absent).
        val groupPurchasingActivityInfo: GroupPurchasingActivityInfo =
            requireArguments().getParcelable("data") ?: GroupPurchasingActivityInfo().apply {

                onlineProductInfo?.let {
                    productId = it.id
                    mainImages = it.mainImageUrl
                    retailPrice = it.goodsSupply?.minRetailPrice?.longValue(0L)
                    name = it.name
                }
            }

        // canEdit example: a stored start 1000 ms after serverTime gives a difference of 1000 > 0,
        // so fields stay editable; once the activity has started the difference is <= 0 and edits
        // are refused unless isAdd.
        val isAdd = null != onlineProductInfo

        // 新增或活动尚未开始时才允许修改
        val canEdit = isAdd || BigDecimalUtil.subtract(
            groupPurchasingActivityInfo.groupPurchaseStartTime,
            Config.serverTime()
        ).longValueExact() > 0


        // The order matters: index 0 is PAY_TYPE_BEFORE and index 1 is PAY_TYPE_AFTER. The initial
        // selection and the revert in the click listener both map types to these positions.
        val payTypeList = arrayListOf<SortItem>().apply {
            add(
                SortItem().apply {
                    typeName = "先付费再开团"
                    type = GroupPurchasingActivityInfo.PAY_TYPE_BEFORE
                    isSelect = true
                }
            )
            add(
                SortItem().apply {
                    typeName = "成团后再付费"
                    type = GroupPurchasingActivityInfo.PAY_TYPE_AFTER
                }
            )
        }
        val payTypeAdapter = PayTypeAdapter(payTypeList)
        // When locked and the clicked type differs from the stored one, the dialog shows and the
        // selection moves to the other index, which with two entries is the stored type.
        payTypeAdapter.mItemClickListener = { adapter, _, position ->
            (adapter.getItem(position) as SortItem).run {
                if (!canEdit && type != groupPurchasingActivityInfo.paymentType) {
                    showPropertyCannotChangeDialog()
                    payTypeAdapter.setCurSelectItem(judge(position == 0, 1, 0))
                }
            }

        }
        binding.rvPayType.layoutManager = LinearLayoutManager(requireContext())
        binding.rvPayType.adapter = payTypeAdapter


        binding.ivCoverImage.loadImage(
            DataUtil.getMainImageUrl(groupPurchasingActivityInfo.mainImages),
            width = 75
        )
        binding.tvProductName.text = groupPurchasingActivityInfo.name
        // The retail price label comes from the account's display info, followed by the stored
        // retail price formatted in the primary color.
        binding.tvPrice.text = TextSpanHelper.newInstance().append(AccountHelper.getGlobleDisplayInfo().retailPriceName)
            .append(" ")
            .append(
                groupPurchasingActivityInfo.retailPrice.getRmbPrice()
                    .reFormat(14, 15, ColorHelper.getPrimaryColor())
            )
            .build()

        binding.etGpPrice.apply {
            setEnableEdit(this, canEdit)
            filters = arrayOf(MoneyInputFilter(6, 2, this, true))
            setText(groupPurchasingActivityInfo.price.formatPrice())
        }

        binding.swEnableDeposit.apply {
            // The initial state is set before the listener is attached, so loading the stored
            // value does not run the checks below.
            setCheckedNoEvent(groupPurchasingActivityInfo.enableDeposit.isTrue())
            setOnCheckedChangeListener { _, isChecked ->
                Observable.just(canEdit)
                    .flatMap {
                        // When locked, the stored value is re-applied instead of the user's
                        // toggle, and the subscriber writes it back to the switch and the deposit
                        // section.
                        if (!canEdit) {
                            showPropertyCannotChangeDialog()
                            Observable.just(groupPurchasingActivityInfo.enableDeposit.isTrue())
                        } else
                            Observable.just(isChecked)
                    }
                    .lifecycleNor(lifecycle)
                    .subscribe {
                        binding.swEnableDeposit.setCheckedNoEvent(it)
                        updateDepositLayout(it)
                    }
            }
        }.run {
            // run receives the switch itself, so isChecked here is the stored state set above; it
            // decides the initial deposit section visibility.
            updateDepositLayout(isChecked)
        }

        binding.etDeposit.apply {
            setEnableEdit(this, canEdit)
            filters = arrayOf(MoneyInputFilter(6, 2, this, true))
            setText(groupPurchasingActivityInfo.deposit.formatPrice())
        }

        (groupPurchasingActivityInfo.groupPurchaseStartTime == null &&
            groupPurchasingActivityInfo.groupPurchaseEndTime == null
            ).run {
                // An activity with neither time set (new ones) hides the end label and shows the
                // default wording. The tags stay unset, so the request sends null times unless the
                // user picks a range.
                if (this) {
                    binding.tvEndTime.visible(false)
                    binding.tvStartTime.text = "发布即开始，7天后结束"
                } else {
                    val startTime = groupPurchasingActivityInfo.groupPurchaseStartTime
                    setTime(startTime, binding.tvStartTime, true)
                    val endTime = groupPurchasingActivityInfo.groupPurchaseEndTime
                    setTime(endTime, binding.tvEndTime, false)
                    binding.tvEndTime.visible(true)
                }
            }



        binding.layoutActivityTime.onClick {
            // The picker starts from the tagged times, or else from now and now + 604,800,000 ms
            // (7 × 24 × 3600 × 1000, matching the seven-day default text).
            timeRangeSettingHelper.currentStartTime = (binding.tvStartTime.tag as? Long) ?: Config.serverTime()
            timeRangeSettingHelper.currentEndTime =
                (binding.tvEndTime.tag as? Long) ?: (Config.serverTime() + 604800000L)

            timeRangeSettingHelper.showTimePickerDialog(requireActivity())
                .lifecycleNor(lifecycle)
                .subscribe {
                    // When locked, the start stays at the stored value and only the picked end
                    // time is applied.
                    setTime(
                        judge(
                            canEdit,
                            timeRangeSettingHelper.currentStartTime,
                            groupPurchasingActivityInfo.groupPurchaseStartTime
                        ),
                        binding.tvStartTime,
                        true
                    )
                    setTime(
                        timeRangeSettingHelper.currentEndTime,
                        binding.tvEndTime,
                        false
                    )
                    binding.tvEndTime.visible(true)
                }
        }


        // The watcher is attached before setText, so loading the stored value already calls
        // setStock; at that moment the open-limit field is still empty.
        binding.etGroupLimit.apply {
            filters = arrayOf(MoneyInputFilter(3, 0, this, false))
            setEnableEdit(this, canEdit)
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    setStock()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

            setText(groupPurchasingActivityInfo.groupLimit.stringValue(""))
        }

        // Filling this field after the group limit makes its watcher call setStock again, this
        // time with both stored values in place.
        binding.etOpenLimit.apply {
            filters = arrayOf(MoneyInputFilter(4, 0, this, false))
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    setStock()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

            setText(groupPurchasingActivityInfo.openLimit.stringValue(""))
        }

        binding.etVirtualSale.apply {
            setText(groupPurchasingActivityInfo.virtualSale.stringValue(""))
        }

        binding.etAttendLimit.apply {
            filters = arrayOf(MoneyInputFilter(4, 0, this, false))
            // Zero or null shows an empty field; on release an empty field becomes 0 through
            // intValue(0).
            setText(judge(groupPurchasingActivityInfo.attendLimit.isZeroOrNull(), "", groupPurchasingActivityInfo.attendLimit.toString()))
        }

        // The stored state is applied before the listener is attached.
        setEnableLeaderFree(groupPurchasingActivityInfo.isLeaderFree.isTrue())
        binding.swLeaderFree.setOnCheckedChangeListener { _, isChecked ->
            when {
                !canEdit -> {
                    showPropertyCannotChangeDialog()
                    binding.swLeaderFree.setCheckedNoEvent(groupPurchasingActivityInfo.isLeaderFree.isTrue())

                }
                else -> {
                    // Turning leader-free on while system join is on asks first. Turning
                    // leader-free on then sets system join off through isChecked, which fires the
                    // system-join listener with false; that path applies false and hides the
                    // system-join details.
                    Observable.just(isChecked)
                        .flatMap {
                            if (isChecked && binding.swSystemJoin.isChecked)
                                showLeaderFreeWarningDialog()
                            else
                                Observable.just(isChecked)
                        }
                        .lifecycleNor(lifecycle)
                        .subscribe {
                            setEnableLeaderFree(it)
                            if (it) {
                                binding.swSystemJoin.isChecked = false
                            }

                        }
                }
            }

        }

        setEnableSystemJoin(groupPurchasingActivityInfo.isSystemJoin.isTrue())
        binding.swSystemJoin.setOnCheckedChangeListener { _, isChecked ->
            when {
                !canEdit -> {
                    // When locked, the stored state is restored, and the details section follows
                    // the restored switch.
                    showPropertyCannotChangeDialog()
                    binding.swSystemJoin.setCheckedNoEvent(groupPurchasingActivityInfo.isSystemJoin.isTrue())
                    binding.layoutSystemJoinInfo.visible(binding.swSystemJoin.isChecked)

                }

                else -> {
                    // Symmetric to the leader-free listener: enabling here with leader-free on
                    // asks first, and success switches leader-free off through its own listener.
                    Observable.just(isChecked)
                        .flatMap {
                            if (isChecked && binding.swLeaderFree.isChecked)
                                showSystemJoinWarningDialog()
                            else
                                Observable.just(isChecked)
                        }
                        .lifecycleNor(lifecycle)
                        .subscribe {
                            setEnableSystemJoin(it)
                            if (it) {
                                binding.swLeaderFree.isChecked = false
                            }

                        }
                }
            }
        }

        // The stored type is shown and tagged; a null type shows the after-start label and keeps
        // the tag null.
        setSystemJoinType(groupPurchasingActivityInfo.systemJoinType)
        binding.layoutSystemJoinStatus.onClick {
            if (showPropertyCannotChangeDialog(!canEdit))
                return@onClick
            showSystemJoinTypeDialog(requireActivity())
                .lifecycleNor(lifecycle)
                .subscribe {
                    setSystemJoinType(it)
                }
        }

        // systemJoinTime is stored in minutes, with 30 when absent; it is converted to millis for
        // display and the tag, e.g. 30 → 1,800,000 ms.
        setSystemJoinTime((groupPurchasingActivityInfo.systemJoinTime ?: 30L) * 60 * 1000L)
        binding.layoutSystemJoinTime.onClick {
            if (showPropertyCannotChangeDialog(!canEdit))
                return@onClick
            // The tag was set by setSystemJoinTime above and on each confirm, so the cast finds a
            // Long.
            showSystemJoinTimePickerDialog(requireActivity(), binding.tvSystemJoinTime.tag as Long)
                .lifecycleNor(lifecycle)
                .subscribe {
                    setSystemJoinTime(it)
                }

        }
        // The stored payment type picks position 1 for PAY_TYPE_AFTER and 0 for anything else,
        // including null.
        payTypeAdapter.setCurSelectItem(
            judge(
                groupPurchasingActivityInfo.paymentType == GroupPurchasingActivityInfo.PAY_TYPE_AFTER,
                1,
                0
            )
        )


        // StringFilter runs first, then the length cap; the watcher below enforces the
        // 500-character limit with a message.
        binding.etRemark.filters = arrayOf(
            StringFilter(),
            InputFilter.LengthFilter(500 + 1)
        )
        binding.etRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Text over 500 characters is cut to 500 and the cursor moves to the end. The setText
            // call re-enters this watcher, but the second pass is within the limit and stops.
            override fun afterTextChanged(s: Editable?) {
                val maxLength = 500
                if (binding.etRemark.text.length > maxLength) {
                    ViewUtils.showToast("输入的内容过长\n不能超过${maxLength} 字")
                    val str = s!!.subSequence(0, maxLength).toString()
                    binding.etRemark.setText(str)
                    binding.etRemark.setSelection(str.length)
                }
            }

        })
        binding.etRemark.setText(groupPurchasingActivityInfo.remark)
        // The request is built before validation. Checks run in order (group price, deposit, time
        // order, group size), and the first failure shows its toast and aborts.
        binding.btnRelease.onClick {
            //用于请求函数的参数
            val reqData = GroupPurchasingActivityInfo().apply {
                id = groupPurchasingActivityInfo.id
                productId = groupPurchasingActivityInfo.productId
                price = PriceHelper.getPrice(binding.etGpPrice.text)
                enableDeposit = binding.swEnableDeposit.isChecked.getIntValue()
                // The deposit is sent only while the switch is on; otherwise that field is left
                // unset.
                if (binding.swEnableDeposit.isChecked) {
                    deposit = PriceHelper.getPrice(binding.etDeposit.text)
                }
                groupLimit = binding.etGroupLimit.text.intValue()
                openLimit = binding.etOpenLimit.text.intValue(null)
                virtualSale = binding.etVirtualSale.text.intValue(null)
                attendLimit = binding.etAttendLimit.text.intValue(0)
                // A stock tag of 0 (either limit empty or zero) or a missing tag sends null; for
                // example 3 × 10 sends 30.
                stock = judge(DataUtil.isZero(binding.tvStock.tag as? Int), null, binding.tvStock.tag as? Int)
                groupPurchaseStartTime = binding.tvStartTime.tag as? Long
                groupPurchaseEndTime = binding.tvEndTime.tag as? Long
                isLeaderFree = binding.swLeaderFree.isChecked.getIntValue()
                isSystemJoin = binding.swSystemJoin.isChecked.getIntValue()
                // The type and time are sent only with system join on. The time goes from millis
                // back to minutes, e.g. 95,400,000 / 60,000 = 1590.
                if (binding.swSystemJoin.isChecked) {
                    systemJoinType = binding.tvSystemJionStatus.tag as? Int
                    systemJoinTime = (binding.tvSystemJoinTime.tag as? Long)?.div(60000L)
                }
                paymentType = payTypeAdapter.getCurrentSelectItem().type
                remark = binding.etRemark.text.toString()


            }

            if (PriceHelper.getPrice(binding.etGpPrice.text) == 0L) {
                ViewUtils.showToast("请输入拼团价")
                return@onClick
            }
            if (binding.swEnableDeposit.isChecked && PriceHelper.getPrice(binding.etDeposit.text) == 0L) {
                ViewUtils.showToast("请输入定金")
                return@onClick
            }

            // Applied only when an end time is set. Example: end equal to start gives 0, which is
            // rejected.
            if (reqData.groupPurchaseEndTime != null &&
                BigDecimalUtil.subtract(reqData.groupPurchaseEndTime, reqData.groupPurchaseStartTime)
                    .longValueExact() <= 0L
            ) {
                ViewUtils.showToast("开始时间必须小于结束时间")
                return@onClick
            }
            if (binding.etGroupLimit.text.intValue() == 0) {
                ViewUtils.showToast("请输入单团人数")
                return@onClick
            }
            // The add path posts the new activity; the edit path sends it under the stored id,
            // which a loaded activity carries.
            val observable =
                if (isAdd) {
                    HttpApiService.api.addGroupPurchase(reqData)
                } else {
                    HttpApiService.api.editGroupPurchase(groupPurchasingActivityInfo.id!!, reqData)
                }

            observable
                .lifecycleRequest(lifecycle)
                .subscribe(object : RequestObserver<JsonNode>(requireContext(), true) {
                    // After a 1000 ms delay on the add path, if the fragment is still added and
                    // MApplication reports no GroupPurchasingManagerFragment screen, the manager
                    // opens and there is a further 200 ms wait. In every case the host activity
                    // then gets RESULT_OK with an empty Intent and finishes.
                    override fun onSucceed(data: JsonNode) {
                        ViewUtils.showToast("发布成功！")
                        ViewUtils.doDelay(1000)
                            .flatMap {
                                if (isAdd && isAdded && !MApplication.hasAct(
                                        GroupPurchasingManagerFragment::class.java.name
                                    )
                                ) {
                                    GroupPurchasingManagerFragment.start(requireActivity())
                                    ViewUtils.doDelay(200)
                                } else
                                    Observable.just(0L)
                            }
                            .subscribe {
                                activity?.run {
                                    setResult(Activity.RESULT_OK, Intent())
                                    finish()
                                }
                            }
                    }
                })

        }
    }


    /**
     * Sets the state without the change listener running, so no warning dialog or exclusivity rule
     * applies.
     */
    fun setEnableLeaderFree(enable: Boolean) {
        if (null != binding)
            binding.swLeaderFree.setCheckedNoEvent(enable)
    }

    /**
     * The details section follows the switch's resulting state, so code-driven changes also show
     * or hide it.
     */
    fun setEnableSystemJoin(enable: Boolean) {
        if (null != binding) {
            binding.swSystemJoin.setCheckedNoEvent(enable)
            binding.layoutSystemJoinInfo.visible(binding.swSystemJoin.isChecked)

        }

    }

    /**
     * Days appear when above 0, hours when days or hours are above 0, and minutes when above 0.
     * Examples: 95,400,000 ms shows 1天2小时30分钟, 1,800,000 ms shows 30分钟, and exactly one day shows
     * 1天0小时. The raw millis go into the tag for the picker default and the request.
     */
    fun setSystemJoinTime(
        time: Long
    ) {
        TimeUtil.getTime(time).run {
            binding.tvSystemJoinTime.text = TextSpanHelper.newInstance()
                .append("${judge(this[0] > 0, "${this[0]}天", "")}")
                .append("${judge(this[0] > 0 || this[1] > 0, "${this[1]}小时", "")}")
                .append("${judge(this[2] > 0, "${this[2]}分钟", "")}")
                .build()
            binding.tvSystemJoinTime.tag = time
        }
    }

    /**
     * Only SYS_JOIN_TYPE_BEFORE_END shows 截团前; null or any other value shows 开团后. The tag keeps
     * the raw value, null included, for the request.
     */
    fun setSystemJoinType(
        type: Int?
    ) {
        binding.tvSystemJionStatus.text =
            judge(
                type != null && type == GroupPurchasingActivityInfo.SYS_JOIN_TYPE_BEFORE_END,
                "截团前",
                "开团后"
            )
        binding.tvSystemJionStatus.tag = type
    }


    /**
     * Builds the text followed by an inline image span of the given drawable; leftMargin is passed
     * through to TextSpanHelper.createImageSpan.
     */
    fun createEditHint(
        text: String,
        @DrawableRes icon: Int = R.drawable.ic_edit_39_41,
        leftMargin: Int = 6
    ): CharSequence =
        TextSpanHelper.newInstance()
            .append(text)
            .appendImageSpan(
                TextSpanHelper.createImageSpan(icon, 0, leftMargin, 2, (-2f).dip2px())
            )
            .build()

}
