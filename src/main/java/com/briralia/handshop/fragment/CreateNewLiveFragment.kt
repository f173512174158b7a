/*
 * Turns an existing recorded live, passed in the arguments as a LiveShopInfo, into a new scheduled
 * live by filling one ReqLiveCreate from switches, dialogs and pickers and then submitting it.
 * Each dialog result is written straight into createLiveReq, so the request is the state that
 * every handler reads and changes. The viewer-gate switches (phone, password, pay) clear one
 * another through onChanged. In loop mode the start times live in timeList, shown by
 * LiveTimeAdapter with a trailing -1L add placeholder, and refreshLiveTimeErrorStatus records
 * spacing conflicts in the error label's visibility. On submit the request is checked, a locally
 * picked cover is uploaded first, and the create call then either returns RESULT_OK to a caller or
 * opens the live center.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.BindView
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveCenterActivity
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.LiveEditInputDialog
import com.briralia.handshop.dialog.LiveIntoduceSettingDialog
import com.briralia.handshop.dialog.LiveIntroduceDemonstrationDialog
import com.briralia.handshop.dialog.LiveVirtualAudienceDialog
import com.briralia.handshop.dialog.SetLivePasswordDialog
import com.briralia.handshop.dialog.SetLivePayDialog
import com.briralia.handshop.dialog.VipUpgradeDialog
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.ext.toIntDefValue
import com.briralia.handshop.helper.DialogHelper
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.VipHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.toInt
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.live.ReqLiveCreate
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.FileUtils
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getJackJson
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.utils.startWithSampleActResult
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.LiveVM
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_create_new_live.*
import java.util.Calendar

/**
 * Also acts as the child-click listener of LiveTimeAdapter, so add and delete taps in the
 * start-time grid arrive in onItemChildClick.
 */
class CreateNewLiveFragment : BaseFragment<IPresenter<*>>(), BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.etPromotionCopy)
    lateinit var etPromotionCopy: EditText
    /**
     * Lazily obtained view model; its liveHelper value carries the LiveShopInfo that the introduce
     * and virtual-audience dialogs are read back from.
     */
    private val liveVM : LiveVM by lazy { LiveVM::class.java.viewModel(this) }
    /**
     * Recorded live taken from the "data" argument; initView finishes the screen when it is
     * absent, which is why later code uses it with !!.
     */
    private var liveInfo: LiveShopInfo? = null
    /**
     * Last accepted pay setup; it is passed back into SetLivePayDialog to prefill it and is
     * cleared when the pay switch is turned off.
     */
    private var livePayInfo: SetLivePayDialog.LivePayInfo? = null
    /**
     * Request built up by every handler and sent as it stands by createNewLive.
     */
    var createLiveReq = ReqLiveCreate()
    /**
     * Selects between setResult and opening the live center after creation; start puts no "TYPE",
     * so getInt yields 0 there, while startForResult passes 2.
     */
    private var isForResult = false
    /**
     * Loop start times handed to the grid adapter; it starts holding only the -1L add placeholder,
     * so a size of 1 means no real time has been chosen.
     */
    private var timeList: ArrayList<Long> = arrayListOf(-1L)
    /**
     * Loop cycle kept aside while single mode overwrites createLiveReq.loopCycle, so switching
     * back to loop mode restores the earlier choice.
     */
    private var tempLoopCycle :Int = createLiveReq.loopCycle
    /**
     * Holds the distribution switch state while loop mode is selected.
     */
    private var tempDistribution: Boolean = isTrue(createLiveReq.isShare)


    override fun layoutId(): Int {
        return R.layout.fragment_create_new_live
    }

    override fun setActivityTitle(): String {
        return "生成新直播"
    }

    companion object {
        // 两次开播之间除直播时长外的最小间隔（毫秒）
        const val LIVE_TIME_INTERVAL = 600000

        /**
         * Opens the screen only when both VIP flags of the own account are set; otherwise it shows
         * the upgrade dialog and runs the VIP check instead.
         */
        fun start(activity: FragmentActivity,liveInfo:LiveShopInfo){
            val own = AccountHelper.getOwnInfo()
            if (own.isOpenVip && own.isCanLiveVip){
                CreateNewLiveFragment::class.java.startWithSampleAct(activity, bundle = bundleOf("data" to liveInfo))
            }else{
                VipUpgradeDialog().show(activity)
                VipHelper.verifyVip(activity, 1)
            }
        }

        /**
         * Same VIP gate as start, but the returned Observable emits true only when the screen ends
         * with RESULT_OK, and completes empty on any other result or when the gate fails.
         */
        fun startForResult(activity: FragmentActivity,liveInfo:LiveShopInfo):Observable<Boolean>{
            val own = AccountHelper.getOwnInfo()
            if (own.isOpenVip && own.isCanLiveVip){
                return CreateNewLiveFragment::class.java.startWithSampleActResult(activity, "", bundleOf("data" to liveInfo,"TYPE" to 2)).flatMap {
                    if(it.resultCode==Activity.RESULT_OK){
                        Observable.just(true)
                    }else{
                        Observable.empty()
                    }
                }
            }else{
                VipUpgradeDialog().show(activity)
                return Observable.empty()
            }
        }
    }

    /**
     * Reads the arguments, leaves at once without a recorded live, then wires the four-column
     * start-time grid to timeList before filling the header.
     */
    override fun initView() {
        arguments?.let {
            this.liveInfo = it.getParcelable("data")
            this.isForResult = isTrue(it.getInt("TYPE"))
        }
        if(this.liveInfo==null){
            finish()
            return
        }

        recyclerViewLoopLiveStartTime.layoutManager = GridLayoutManager(requireContext(), 4)
        recyclerViewLoopLiveStartTime.adapter = LiveTimeAdapter(this.timeList).apply {
            setOnItemChildClickListener(this@CreateNewLiveFragment)
        }
        showLiveInfo()
    }

    /**
     * Seeds the request as a single replay of the recorded live, copying its id, name and cover to
     * match the initial single-mode state; the cover is turned into an HTTP URL before loading.
     */
    private fun showLiveInfo() {
        createLiveReq.liveType = LiveHelper.LiveType.LIVE_RECORD_REPLAY.type
        createLiveReq.recordedLiveId = liveInfo!!.id
        createLiveReq.name = liveInfo!!.name
        createLiveReq.img = liveInfo!!.img
        tvLiveCostTime.text = "直播时长：${liveInfo!!.getLiveDuration()}"
        tvLiveTitle.text = this.createLiveReq.name
        ImageProxy.load(
            ImageProxy.makeHttpUrl(this.createLiveReq.img),
            imgLive,
            R.drawable.shape_good_placeholder
        )
        tvLiveIntroduce.setOnClickListener {
            LiveIntroduceDemonstrationDialog().show(requireActivity())
        }
    }


    /**
     * Both radios fire on every change, so only the newly checked one is handled and the event for
     * the unchecked side is ignored.
     */
    @OnCheckedChanged(R.id.rbLoopMode, R.id.rbSingleMode)
    fun onLiveModeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if(isChecked){
            when(buttonView.id){
                R.id.rbSingleMode ->{
                    createLiveReq.liveType = LiveHelper.LiveType.LIVE_RECORD_REPLAY.type
                    // Saves the loop cycle before forcing the single value, so a later switch to
                    // loop mode gets it back.
                    tempLoopCycle = createLiveReq.loopCycle
                    createLiveReq.loopCycle = LiveShopInfo.LiveRecordReplayMode.LIVE_MODE_SINGLE.value
                    groupLoopLive.visibility = View.GONE
                    tvLoopLiveTimeError.visibility = View.GONE
                    flowLiveStartTime.visibility = View.VISIBLE
                    sbOpenLiveDistribution.isEnabled = true
                    // Restores the distribution switch state saved when loop mode forced it
                    // off.
                    sbOpenLiveDistribution.isChecked = tempDistribution

                    viewLiveDistribution.visibility = View.GONE
                    tvModeTips.text = "模式说明：即设置仅播放一次，模拟一场真实直播，每个用户进入观看将实时播放录制的直播。"
                }
                R.id.rbLoopMode ->{
                    createLiveReq.liveType = LiveHelper.LiveType.LIVE_LOOP_RECORD_REPLAY.type
                    // Restores the saved cycle, falling back to every day when the saved value is
                    // the single value, as on the first switch away from the initial single mode.
                    createLiveReq.loopCycle = if(tempLoopCycle == LiveShopInfo.LiveRecordReplayMode.LIVE_MODE_SINGLE.value) LiveShopInfo.LiveRecordReplayMode.LIVE_MODE_LOOP_EVERY_DAY.value else tempLoopCycle
                    groupLoopLive.visibility = View.VISIBLE
                    flowLiveStartTime.visibility = View.GONE
                    // Single mode hides the error label, which also holds the conflict result, so
                    // the full pairwise check runs again to restore it for the current times.
                    refreshLiveTimeErrorStatus()
                    // The current distribution state is saved, then the switch is disabled and
                    // unchecked; the uncheck goes through onChanged, so createLiveReq.share
                    // follows it.
                    tempDistribution = sbOpenLiveDistribution.isChecked
                    sbOpenLiveDistribution.isEnabled = false
                    sbOpenLiveDistribution.isChecked = false

                    // Made visible in loop mode so that tapping it shows the unsupported-relay
                    // toast from onClick.
                    viewLiveDistribution.visibility = View.VISIBLE
                    tvModeTips.text = "模式说明：即设置循环播放，每天/每周/每月定时播放录制的直播。"
                }
            }
        }
    }

    /**
     * Unchecking a switch from code also lands here, which is how the three viewer gates clear one
     * another.
     */
    @OnCheckedChanged(R.id.sbAuthPhoneNum, R.id.sbLivePassword, R.id.sbLivePayWatch, R.id.sbOpenLiveDistribution, R.id.swVirtualAudienceStatus, R.id.switchLiveIntroduce)
    fun onChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.sbAuthPhoneNum -> {
                if(isChecked){
                    // Clears pay and try-time fields and unchecks the password and pay switches
                    // before setting the phone gate.
                    resetWatchThreshold()
                    sbLivePassword.isChecked = false
                    sbLivePayWatch.isChecked = false
                    // Set last because unchecking the password and pay switches runs their off
                    // branches, which call resetWatchThreshold and would wipe a value set earlier.
                    createLiveReq.watchThreshold = LiveShopInfo.WatchThreshold.AUTH_PHONE.value
                }else{
                    this.resetWatchThreshold()
                }
            }
            R.id.switchLiveIntroduce->{
                if(isChecked){
                    modifLiveIntroduce()
                }else{
                    setLiveIntroduceState(false)
                }
            }
            R.id.swVirtualAudienceStatus -> {
                if (isChecked) {
                    // The switch is reset without an event and only turned on by
                    // showSetVirtualAudienceDialog after a confirmed result, so cancelling leaves
                    // it off.
                    swVirtualAudienceStatus.setCheckedNoEvent(false)
                    showSetVirtualAudienceDialog()
                }else{
                    createLiveReq.virtualAudience = null
                    tvLiveVirtualAudienceStr.text = "在实际观看人数的基础上，累加虚拟基数"
                    tvLiveVirtualAudience.text = ""
                    tvModifyLiveVirtualAudience.visibility = View.GONE
                }
            }
            R.id.sbLivePayWatch -> {
                if (isChecked) {
                    // Needs the organisation's pay flag; without it the switch is flipped back,
                    // which re-enters this handler through the off branch and resets the
                    // threshold.
                    if (AccountHelper.getOrgInfo().isIsOpenPay) {
                        setLivePay()
                    } else {
                        showToast("未开通支付功能，暂不能使用此功能")
                        buttonView.isChecked = isChecked.not()
                    }
                } else {
                    livePayInfo = null
                    this.resetWatchThreshold()
                    tvAlreadySetPay.visibility = View.GONE
                }
            }
            R.id.sbLivePassword -> {
                if (isChecked) {
                    setLivePassword()
                } else {
                    this.resetWatchThreshold()
                    flowAlreadySetPassword.visibility = View.GONE
                }
            }

            R.id.sbOpenLiveDistribution -> {
                // In loop mode the forced uncheck also writes the unchecked value here.
                createLiveReq.share = isChecked.getIntValue()
            }
            else -> {}
        }
    }


    /**
     * Shows the introduce dialog and applies its boolean result to the switch, the label and the
     * request, copying font, background and virtual audience from the view model's LiveShopInfo;
     * it is also reached by tapping the label while the feature is on.
     */
    private fun modifLiveIntroduce() {
        LiveIntoduceSettingDialog().rxShow(childFragmentManager).lifecycleNor(this.lifecycle).subscribe {
            switchLiveIntroduce.isChecked = it
            setLiveIntroduceState(it)
            createLiveReq.enableIntroduce = it.toInt()
            createLiveReq.introduceFont = (this.liveVM.liveHelper.value as? LiveHelper)?.liveShopInfo?.introduceFont
            createLiveReq.introduceBg = (this.liveVM.liveHelper.value as? LiveHelper)?.liveShopInfo?.introduceBg
            createLiveReq.virtualAudience = (this.liveVM.liveHelper.value as? LiveHelper)?.liveShopInfo?.virtualAudience
        }
    }

    /**
     * When on, turns the description label into a "modify" link that reopens the introduce dialog;
     * when off, restores the plain hint and removes the click handler. The ?. calls skip the label
     * when it is null.
     */
    private fun setLiveIntroduceState(isOpenLiveIntroduce: Boolean) {
        if(isOpenLiveIntroduce){
            tvLiveDes?.let {
                it.text = TextSpanHelper.newInstance().apply {
                    append("企业介绍 ")
                    append("修改", TextSpanHelper.createForegroundColorSpan("#435FA1"))
                }.build()
            }
            tvLiveDes?.onClick {
                modifLiveIntroduce()
            }
        }else{
            tvLiveDes?.let {
                it.text = "在直播间展示入口，可点击查看指定内容"
            }
            tvLiveDes?.setOnClickListener(null)
        }

    }
    /**
     * Writes the request's current count (0 when unset) into the view model's LiveShopInfo before
     * opening the dialog, then on a true result reads the count back from there into the request
     * and shows it with the modify link.
     */
    private fun showSetVirtualAudienceDialog() {
        (this.liveVM.liveHelper.value as? LiveHelper)?.liveShopInfo?.also {
            it.virtualAudience = createLiveReq.virtualAudience?:0
        }
        LiveVirtualAudienceDialog().rxShow(childFragmentManager).lifecycleNor(this.lifecycle).subscribe {
            if (it) {
                swVirtualAudienceStatus.setCheckedNoEvent(true)
                tvLiveVirtualAudienceStr.text = "已设置：当前虚拟观众数值为 "
                tvModifyLiveVirtualAudience.visibility = View.VISIBLE
                createLiveReq.virtualAudience = (this.liveVM.liveHelper.value as? LiveHelper)?.liveShopInfo?.virtualAudience
                tvLiveVirtualAudience.text = createLiveReq.virtualAudience?.toString()
            }
        }
    }

    /**
     * Clears the gate type and both pay fields together; called when any gate switch turns off and
     * before another gate is applied. The stored password is left in the request.
     */
    private fun resetWatchThreshold() {
        createLiveReq.watchThreshold = null
        createLiveReq.tryTime = null
        createLiveReq.payAmount = null
    }

    /**
     * Opens the pay dialog prefilled with the last accepted setup. A valid result turns the other
     * gates off before writing the pay gate, amount, try time and commissions. An empty or invalid
     * result keeps a previous setup, or unchecks the pay switch without an event when there was
     * none.
     */
    private fun setLivePay() {
        SetLivePayDialog(livePayInfo).rxShow(requireActivity()).lifecycleNor(this.lifecycle).subscribe(object : BaseObserver<SetLivePayDialog.LivePayInfo>() {
            override fun fire(t: SetLivePayDialog.LivePayInfo?) {
                super.fire(t)
                if (t != null && t.isValid()) {
                    livePayInfo = t
                    sbLivePassword.isChecked = false
                    sbAuthPhoneNum.isChecked = false
                    createLiveReq.watchThreshold = LiveShopInfo.WatchThreshold.PAY_AMOUNT.value
                    createLiveReq.payAmount = livePayInfo?.payAmount
                    createLiveReq.tryTime = livePayInfo?.freeWatchDuration
                    createLiveReq.commissionScale = t.levelCommission
                    createLiveReq.secondCommissionScale = t.secondCommissionScale
                    tvAlreadySetPay.visibility = View.VISIBLE
                    tvAlreadySetPay.text = TextSpanHelper.newInstance().apply {
                        append("已设置：付费金额${livePayInfo?.payAmount.formatPrice()}元，试看${livePayInfo?.freeWatchDuration}秒 ")
                        append("${LiveVM.liveCommission(t.levelCommission.toIntDefValue(0),t.secondCommissionScale.toIntDefValue(0))}")
                        append(" 修改", TextSpanHelper.createForegroundColorSpan("#435FA1"))
                    }.build()
                } else {
                    if (livePayInfo == null) {
                        tvAlreadySetPay.visibility = View.GONE
                        sbLivePayWatch.setCheckedNoEvent(false)
                    }
                }
            }
        })
    }

    /**
     * A non-empty password turns the other gates off, sets the password gate and shows the
     * password. An empty result keeps an earlier password; only when none exists does it hide the
     * summary and uncheck the switch without an event, so the off branch is not run again.
     */
    private fun setLivePassword() {
        SetLivePasswordDialog().rxShow(requireActivity()).lifecycleNor(this.lifecycle).subscribe(object : BaseObserver<String>() {
            override fun fire(t: String?) {
                super.fire(t)

                if (!TextUtils.isEmpty(t)) {
                    sbAuthPhoneNum.isChecked = false
                    sbLivePayWatch.isChecked = false
                    createLiveReq.watchThreshold = LiveShopInfo.WatchThreshold.AUTH_PWD.value
                    createLiveReq.livePwd = t
                    flowAlreadySetPassword.visibility = View.VISIBLE
                    tvAlreadySetPassword.text = "已设置：$t"
                } else {
                    if (TextUtils.isEmpty(createLiveReq.livePwd)) {
                        flowAlreadySetPassword.visibility = View.GONE
                        createLiveReq.livePwd = null
                        sbLivePassword.setCheckedNoEvent(false)
                    }
                }
            }
        })
    }

    /**
     * Each branch writes its dialog or picker result into createLiveReq and refreshes the matching
     * label.
     */
    @OnClick(R.id.btnChangeImg, R.id.btnCreateNewLive, R.id.flowLiveStartTime, R.id.ibEditTitle,R.id.tvAlreadySetPay, R.id.tvUpdatePassword,R.id.tvModifyLiveVirtualAudience,R.id.flowSetLoop,R.id.flowFirstLiveStartDate,R.id.flowEndLoopDate,R.id.viewLiveDistribution)
    fun onClick(v: View) {
        when (v.id) {
            R.id.ibEditTitle -> {
                LiveEditInputDialog(requireActivity(), "修改直播间标题", this.createLiveReq.name).rxShow().lifecycleNor(this.lifecycle).subscribe(object : BaseObserver<String>() {
                    override fun fire(t: String) {
                        super.fire(t)
                        this@CreateNewLiveFragment.createLiveReq.name = t

                        tvLiveTitle.text = this@CreateNewLiveFragment.createLiveReq.name
                    }
                })
            }
            R.id.flowLiveStartTime -> {
                // The dialog is seeded with the current plan start time, so reopening it starts
                // from the last choice.
                LiveHelper(requireActivity()).showLiveTimeSettingDialog(createLiveReq.planStartTime).lifecycleNor(this.lifecycle).subscribe(object :BaseObserver<Long>(){
                    override fun fire(time: Long) {
                        super.fire(time)
                        this@CreateNewLiveFragment.createLiveReq.planStartTime = time
                        this@CreateNewLiveFragment.tvLiveStartTime.text = this@CreateNewLiveFragment.createLiveReq.planStartTime.formatDateTime("yyyy-MM-dd HH:mm")
                    }
                })
            }
            R.id.flowSetLoop ->{
                // The picker position indexes this list, so the chosen row's id becomes loopCycle;
                // for example, position 1 gives the every-week value.
                val items = arrayListOf(
                    KeyValue(LiveShopInfo.LiveRecordReplayMode.LIVE_MODE_LOOP_EVERY_DAY.value,"每天"),
                    KeyValue(LiveShopInfo.LiveRecordReplayMode.LIVE_MODE_LOOP_EVERY_WEEK.value,"每周"),
                    KeyValue(LiveShopInfo.LiveRecordReplayMode.LIVE_MODE_LOOP_EVERY_MONTH.value,"每月"),
                )
                BottomFunctionListDialog().rxShow(requireActivity(),items).lifecycleNor(this.lifecycle).subscribe(object :BaseObserver<Int>(){
                    override fun fire(position: Int) {
                        super.fire(position)
                        this@CreateNewLiveFragment.createLiveReq.loopCycle = items[position].id
                    }
                })
            }
            R.id.flowFirstLiveStartDate ->{
                  DialogHelper.showDatePickerDialog(requireActivity(), 0L, "首次开播日期", splitStyle = 0).lifecycleNor(this.lifecycle).subscribe(object :BaseObserver<Long>(){
                      override fun fire(time: Long) {
                          super.fire(time)
                          val calendar = Calendar.getInstance()
                          calendar.timeInMillis = time
                          // Normalised to local midnight; with the last date pushed to
                          // 23:59:59.999, picking the same day for both gives an end after the
                          // start, which passes the order check on submit.
                          calendar.set(Calendar.HOUR_OF_DAY, 0)
                          calendar.set(Calendar.MINUTE, 0)
                          calendar.set(Calendar.SECOND, 0)
                          calendar.set(Calendar.MILLISECOND, 0)
                          this@CreateNewLiveFragment.createLiveReq.loopStartDate = calendar.timeInMillis
                          this@CreateNewLiveFragment.tvFirstLiveStartDate.text = this@CreateNewLiveFragment.createLiveReq.loopStartDate.formatDateTime("yyyy-MM-dd")
                      }
                  })
            }
            R.id.flowEndLoopDate ->{
                DialogHelper.showDatePickerDialog(requireActivity(), 0L, "最后开播日期", splitStyle = 0).lifecycleNor(this.lifecycle).subscribe(object :BaseObserver<Long>(){
                    override fun fire(time: Long) {
                        super.fire(time)
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = time
                        // Pushed to the last millisecond of the chosen local day, so the whole
                        // final day is included.
                        calendar.set(Calendar.HOUR_OF_DAY, 23)
                        calendar.set(Calendar.MINUTE, 59)
                        calendar.set(Calendar.SECOND, 59)
                        calendar.set(Calendar.MILLISECOND, 999)
                        this@CreateNewLiveFragment.createLiveReq.loopEndDate = calendar.timeInMillis
                        this@CreateNewLiveFragment.tvEndLoopDate.text = this@CreateNewLiveFragment.createLiveReq.loopEndDate.formatDateTime("yyyy-MM-dd")
                    }
                })

            }
            R.id.tvModifyLiveVirtualAudience -> {
                showSetVirtualAudienceDialog()
            }
            R.id.tvAlreadySetPay -> {
                setLivePay()
            }
            R.id.tvUpdatePassword -> {
                setLivePassword()
            }
            // Checks run in this order and stop at the first failure with a toast. Single mode
            // needs only a start time. Loop mode needs a first date, at least one real time, no
            // spacing conflict, a last date, and a last date that is not before the first.
            R.id.btnCreateNewLive -> {
                if(createLiveReq.isSingleMode){
                    if(DataUtil.isZero(createLiveReq.planStartTime)){
                        ViewUtils.showToast("请选择开播时间")
                        return
                    }
                }else{
                    if(DataUtil.isZero(createLiveReq.loopStartDate)){
                        ViewUtils.showToast("未设置首次开播日期")
                        return
                    }
                    // A size of 1 is just the -1L placeholder, so this means no start time was
                    // added.
                    if(timeList.size<=1){
                        ViewUtils.showToast("未设置开播时间")
                        return
                    }
                    // Reads the conflict result stored in the error label's visibility rather than
                    // computing it again.
                    if(isLoopLiveTimeError()){
                        ViewUtils.showToast("开播时间间隔小于直播时长，请重新设置")
                        return
                    }

                    if(DataUtil.isZero(createLiveReq.loopEndDate)){
                        ViewUtils.showToast("未设置最后开播日期")
                        return
                    }

                    if(createLiveReq.loopEndDate!!<createLiveReq.loopStartDate!!){
                        ViewUtils.showToast("最后开播日期不能小于首次开播日期")
                        return
                    }
                }

                // The promotion text is read from the field only at submit time.
                createLiveReq.extendText = etPromotionCopy.text.toString()
                this.createNewLive()
            }
            R.id.viewLiveDistribution ->{
                ViewUtils.showToast("循环模式不支持商家转播")
            }
            R.id.btnChangeImg -> {
                // Picks one image; its local path is stored in img and only uploaded later by
                // createNewLive.
                ImagePickHelper.pickImage(activity, 1, false).`as`(HttpApiService.autoDisposable(lifecycle)).subscribe(object :BaseObserver<ActivityResultInfo>(){
                    override fun fire(t: ActivityResultInfo?) {
                        t?.data?.let {
                            val chooseList: List<String?> = Matisse.obtainPathResult(it)
                            if (!chooseList.isNullOrEmpty()) {
                                this@CreateNewLiveFragment.createLiveReq.img = chooseList[0]
                                ImageProxy.load(
                                    this@CreateNewLiveFragment.createLiveReq.img,
                                    imgLive,
                                    R.drawable.shape_good_placeholder
                                )
                            }
                        }
                    }
                })
            }
            else -> {}
        }

    }

    /**
     * Resolves the cover before building the time list and sending the create request, so the
     * request always carries a URL rather than a local path.
     */
    private fun createNewLive() {
        Observable.just(createLiveReq.img).flatMap {
            // A path that exists as a local file is uploaded and the upload result is used; any
            // other value is passed on through getOb.
            if(FileUtils.fileExist(it)){
                FileUploadHelper.uploadFile(requireActivity(), it).compose(HttpApiService.schedulersTransformer())
            }else{
                createLiveReq.img.getOb()
            }
        }.flatMap {
            this.createLiveReq.img = ImageProxy.makeHttpUrl(it)
            val list = timeList.filter { it != -1L } // -1为加号占位，因此要从列表中移除，避免上传不必要的数据
            // Non-placeholder times are formatted as HH:mm; for example, two times become "08:00"
            // and "20:30", and the list goes through getJackJson into loopTimePeriod, or
            // loopTimePeriod is null when there are none.
            createLiveReq.loopTimePeriod = if(list.isNullOrEmpty()) null else  list.map {
                it.formatDateTime("HH:mm")
            }.getJackJson()

            HttpApiService.api.liveCreate(this.createLiveReq).compose(HttpApiService.schedulersDataTransformer())
        }.lifecycleNor(this.lifecycle).subscribe(object : RequestObserver<JsonNode>(requireActivity(), true, true) {
            override fun onSucceed(t: JsonNode?) {
                if(isForResult){
                    // Read by startForResult, which maps RESULT_OK to an emitted true.
                    requireActivity().setResult(Activity.RESULT_OK)
                }else{
                    LiveCenterActivity.start(requireActivity(), 0)
                }
                close()
            }
        })
    }


    /**
     * The -1L item (TYPE_ADD) renders the add control, and any other value shows its time as HH:mm
     * with a delete control; both child ids are registered so that taps reach onItemChildClick.
     */
    class LiveTimeAdapter(data: MutableList<Long>) : BaseAdapter<Long>(R.layout.item_create_new_loop_live_time, data) {
        companion object {
            const val TYPE_ADD = -1L
        }

        override fun convert(helper: MViewHoder, item: Long) {
            if (item == TYPE_ADD) {
                helper.setGone(R.id.btnAdd, true).setGone(R.id.btnTime, false).setGone(R.id.ibDelete, false)
            } else {
                helper.setGone(R.id.btnAdd, false).setGone(R.id.btnTime, true).setGone(R.id.ibDelete, true)
                    .setText(R.id.btnTime, item.formatDateTime("HH:mm"))
            }
            helper.addOnClickListener(R.id.ibDelete, R.id.btnAdd)
        }
    }

    /**
     * Keeps the grid at no more than ten entries, with the add placeholder at the end while there
     * is room.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.ibDelete -> {
                val item = recyclerViewLoopLiveStartTime.adapter as? LiveTimeAdapter
                if (item != null) {
                    // A full grid holds ten real times and no placeholder; the placeholder is
                    // appended before the removal, so deleting one leaves nine times plus the add
                    // button.
                    if (item.itemCount == 10 && item.data.contains(-1L).not()) {
                        item.addData(-1L)
                    }
                    item.remove(position)
                }
                // Only a shown error is evaluated again, since the full scan can clear it and a
                // delete cannot create a new conflict.
                if(isLoopLiveTimeError()){
                    refreshLiveTimeErrorStatus()
                }
            }
            R.id.btnAdd -> {
                DialogHelper.showTimePickerDialog(requireActivity(), 0L, "选择开播时间", 2).lifecycleNor(this.lifecycle).subscribe(object :BaseObserver<Long>(){
                    override fun fire(time: Long) {
                        super.fire(time)
                        // Checked against the existing times before the new one is inserted, so
                        // only conflicts that it introduces are flagged.
                        refreshLiveTimeErrorStatus(time)
                        val adapter = recyclerViewLoopLiveStartTime.adapter as? LiveTimeAdapter
                        if (adapter != null) {
                            // Inserted before the trailing placeholder, so [-1] becomes [t, -1];
                            // when the tenth time makes eleven items, the placeholder is dropped
                            // and the add button disappears.
                            adapter.addData(adapter.itemCount - 1, time)
                            if (adapter.itemCount > 10) {
                                adapter.remove(adapter.itemCount - 1)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Stores the spacing result in the error label's visibility. Two times conflict when they are
     * closer than LIVE_TIME_INTERVAL plus the live duration; with a one-hour live the limit is
     * 600000 + 3600000 = 4200000 ms, so 08:00 and 09:00 (3600000 ms apart) conflict, while 08:00
     * and 09:10 do not. With compareTime only that time is checked against the list; without it
     * every pair is scanned.
     */
    private fun refreshLiveTimeErrorStatus(compareTime:Long? = null){
        val duration = liveInfo?.liveDurationMillis?:0L
        if(compareTime!=null){
            timeList.forEach {
                if(it>0){
                    // The -1L placeholder is excluded by the positive check above.
                    if(Math.abs(compareTime-it)<LIVE_TIME_INTERVAL+duration){
                        tvLoopLiveTimeError.visibility = View.VISIBLE
                        return
                    }
                }
            }
            // No conflict with the new time keeps the current result for the existing times.
            return
        }else{
            // Pairwise scan of every real time; the -1L placeholder is skipped.
            val times = timeList.filter { it > 0 }
            for(i in 0 until times.size-1){
                for(j in i+1 until times.size){
                    if(Math.abs(times[i]-times[j])<(LIVE_TIME_INTERVAL)+duration){
                        tvLoopLiveTimeError.visibility = View.VISIBLE
                        return
                    }
                }
            }
        }

        tvLoopLiveTimeError.visibility = View.GONE
    }

    /**
     * Reads back the stored result, which is only as current as the last
     * refreshLiveTimeErrorStatus call.
     */
    private fun isLoopLiveTimeError(): Boolean {
        return tvLoopLiveTimeError.visibility == View.VISIBLE
    }
}
