/*
 * A staff-side task center screen that shows gold coin, points and cash totals for the selected
 * shop, two tabs of task lists whose titles carry counts, and a tip bubble about unfinished tasks.
 * Shared state lives in TaskCenterVM: a change of bossOrgInfoLD saves the shop id, reloads counts
 * and updates the title bar, and each new taskCountLD value refreshes the header figures and tab
 * titles. initView builds the binding and diyTabHelper before registering observers that write
 * through them. diyTabHelper also holds the page fragments that updateTab, updateTabToptips,
 * isSelectedStatus and switchStatus read. Picking another shop opens a list screen for a result,
 * which updates the view model and then selects a tab.
 */
package com.briralia.handshop.task

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommissionActivity
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.activity.TaskCenterActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.databinding.FraStaffTaskCenterBinding
import com.briralia.handshop.ext.actViewModels
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.setInvisible
import com.briralia.handshop.ext.setStatusBarColorIfYCMainActivity
import com.briralia.handshop.fragment.task.BossListFragment
import com.briralia.handshop.fragment.task.StaffTaskStatusManagerFragment
import com.briralia.handshop.helper.DiyTabHelper
import com.briralia.handshop.helper.updateBg
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.TaskCountDto
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.task.helper.TaskHelper
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dip2px
import com.briralia.handshop.utils.getCommTitle
import com.briralia.handshop.utils.getDp
import com.briralia.handshop.utils.getF2y
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.visible
import com.briralia.handshop.vm.TaskCenterVM
import com.briralia.url.TaskUrl
import io.reactivex.Observable
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import java.util.ArrayList

/**
 * Describe:员工端-任务中心
 */
class StaffTaskCenterFra: TaskCenterFragment() {

    /**
     * Built on first use by createTabItems and handed to diyTabHelper in initView.
     */
    private val tabItems by lazy<ArrayList<DiyTabItem>> { createTabItems() }
    /**
     * Obtained through actViewModels; the observers, click handlers and shop picker all read and
     * write its LiveData.
     */
    private val taskCenterVM by actViewModels<TaskCenterVM>()
    /**
     * Null until initView assigns it, so most code below reaches views through safe calls.
     */
    var binding: FraStaffTaskCenterBinding? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        // Counts are reloaded every time the fragment resumes, and the status bar colour is set by
        // a different route depending on whether the host is YCMainActivity.
        taskCenterVM.loadTaskCount(lifecycle)
        if (activity !is YCMainActivity) {
            ViewUtils.setStatusBar(color("#D94A47"), requireActivity())
        } else {
            setStatusBarColorIfYCMainActivity(color("#D94A47"))
        }
    }


    override fun layoutId(): Int {
        return R.layout.fra_staff_task_center
    }

    override fun onPause() {
        // Hands the status bar back to the main activity's own setup, since onResume overrode its
        // colour.
        super.onPause()
        (activity as? YCMainActivity)?.mainStatusConfig()
    }

    override fun initView() {
        binding = getBinder<FraStaffTaskCenterBinding>(content, this)?.apply {
            taskVM = taskCenterVM
            includeTitleLayout.btnBack.visible(activity !is YCMainActivity)

            // Only when hosted in YCMainActivity is the BOSS_LIST argument read. The entry whose
            // orgInfo id, as a string, equals TaskHelper.lastBossId is chosen, otherwise the first
            // one. With ids 5 and 9 and lastBossId "9", the second is used; with no match, the
            // first. An empty list sets nothing.
            arguments?.takeIf { activity is YCMainActivity }?.getSerializable("BOSS_LIST")?.run {
                (this as? ArrayList<*>)?.takeIf { it.isNotEmpty() }?.apply {
                    val orgInfoInfo=find { ((it as SpreadShopInfo).orgInfo.id.toString() == TaskHelper.lastBossId) }
                    taskCenterVM.bossOrgInfoLD.value = (orgInfoInfo?:get(0)) as SpreadShopInfo
                }
            }

            val safeColor = color("#D94A47")

            setVpContent(vpContent)
            includeTitleLayout.root.setBackgroundColor(safeColor)
            includeTitleLayout.bottomLine.setBackgroundColor(safeColor)
            includeTitleLayout.txtTitle.apply {
                text = getCommTitle("任务中心")
                setTextColor(ColorUtil.getColor(R.color.white))
            }
            includeTitleLayout.btnBack.setImageResource(R.drawable.icon_back_white)

            includeTitleLayout.btnRightTxt.apply {
                setMaxEms(5)
                ellipsize = TextUtils.TruncateAt.END
                // The shop switch button shows only with more than one boss; with exactly one
                // entry, isShow is false and it stays hidden.
                val isShow = AccountHelper.bosslist?.isNotEmpty() ?: false
                        && AccountHelper.bosslist.size > 1
                visibility = getVisible(isShow)
                compoundDrawablePadding = getDp(2.5f).toInt()
                setSingleLine()
                setTextColor(ColorUtil.getColor(R.color.white))
                ViewUtils.setTextDrawableLeft(requireContext(), this, R.drawable.img_staff_task_center_switch)
                onClick {
                    showBossDialog()
                }
            }

            layoutGold.onClick {
                taskCenterVM.bossOrgInfoLD.value?.also {
                    TaskUrl.toMyPoints(requireActivity(), false, it.orgInfo)
                }
            }
            layoutIntegral.onClick {
                taskCenterVM.bossOrgInfoLD.value?.also {
                    TaskUrl.toMyPoints(requireActivity(), true, it.orgInfo)
                }
            }
            layoutCash.onClick {
                openCash()
            }
            btnFilter.onClick {
                // The popup's two buttons call switchStatus with 2 or 3. After show, each button
                // is marked selected when the current page's status matches its value.
                QuickPopupBuilder.with(activity as Context?)
                    .contentView(R.layout.layout_task_status_pop)
                    .config(
                        QuickPopupConfig()
                            .gravity(Gravity.BOTTOM)
                            .withClick(R.id.btnStatusProcessing, {
                                switchStatus(2)
                            }, true)
                            .withClick(R.id.btnStatusEnd, {
                                switchStatus(3)
                            }, true)
                            .background(ColorDrawable(Color.TRANSPARENT))
                    )
                    .show(it).apply {
                        with(contentView) {
                            findViewById<TextView>(R.id.btnStatusProcessing).isSelected = isSelectedStatus(2)
                            findViewById<TextView>(R.id.btnStatusEnd).isSelected = isSelectedStatus(3)
                        }
                    }
            }

            // Created only once, so a repeated initView reuses the same adapter and fragments.
            if (diyTabHelper == null) {
                diyTabHelper = DiyTabHelper(vpContent, slidingTabLayout, childFragmentManager)
            }

            // The callback resets the tip layout and recomputes the tip text and arrow position.
            diyTabHelper?.updateTab(tabItems, tabTitleFunction()) {
                layoutTaskTip.setInvisible(false)
                updateTabToptips()
            }
        }

        // Cash is converted with getF2y before display, and the tab titles are rebuilt from the
        // same counts.
        taskCenterVM.taskCountLD.stickyObserve(this) {
            binding?.tvGold?.text = it.goldCoinNum.toString()
            binding?.tvIntegral?.text = it.coinNum.toString()
            binding?.tvCash?.text = getF2y(it.cashAmount).toString()
            updateTab(it)
        }
        // On each shop change, the id is saved (0 when null) and counts are reloaded. The gold tab
        // shows when haveTopStatus is true, and the integral tab is hidden when orgBusinessType is
        // 4.
        taskCenterVM.bossOrgInfoLD.stickyObserve(this) {
            val orgInfo = it.orgInfo
            TaskHelper.saveLastBossId(orgInfo.id?:0L)
            taskCenterVM.loadTaskCount(lifecycle)
            taskCenterVM.goldTabShow.value=isTrue(orgInfo.haveTopStatus)
            taskCenterVM.integralTabShow.value=orgInfo.orgBusinessType != 4
            binding?.includeTitleLayout?.btnRightTxt?.text=orgInfo.orgName
        }
        // The red dot is switched on here only if any boss has a new task. It is never switched
        // off here; showBossDialog is where it can become false.
        val isHaveNewTask = AccountHelper.bosslist.find { isTrue(it.newTaskStatus) } != null
        if (isHaveNewTask) {
            taskCenterVM.haveNewTask.value = true
        }
        taskCenterVM.haveNewTask.stickyObserve(this) {
            val includeTitleLayout = binding?.includeTitleLayout
            includeTitleLayout?.redView?.apply {
                updateBg(color("#FFE95F"))
                // The dot is placed after the right title text, with a negative start margin so
                // that it overlaps the text's end.
                val symlp = layoutParams as RelativeLayout.LayoutParams
                symlp.addRule(RelativeLayout.END_OF, com.briralia.beautiful.R.id.btn_right_txt)
                symlp.marginStart = dip2px(-15f)
                symlp.topMargin = dip2px(15f)
                visible(it)
                layoutParams = symlp

            }
        }

    }

    var diyTabHelper: DiyTabHelper? = null

    /**
     * The status comes from the current page fragment, falling back to 2 when there is no helper
     * or no such fragment. Status 2 picks the start counts, any other status the end counts. For
     * example, with status 3 and quotaEnd 4, the first tab reads "必达任务(4)".
     */
    fun updateTab(taskCountDto: TaskCountDto) {

        val currentStatus = if (diyTabHelper != null) {
            (diyTabHelper?.adapter?.getmCurrentPrimaryItem() as? StaffTaskStatusManagerFragment)?.currentStatus
                    ?: 2
        } else {
            2
        }
        updateTabItem(0, "必达任务", judge(
            currentStatus == 2,
            taskCountDto.quotaStart,
            taskCountDto.quotaEnd
        ))
        updateTabItem(1, "内容推广", judge(
            currentStatus == 2,
            taskCountDto.start,
            taskCountDto.end
        ))
        updateTabToptips()
    }

    fun updateTabItem(tabPos: Int, tabName: String, count: Long) {
        binding?.slidingTabLayout?.getTextItem(tabPos)?.setText(StringBuffer().apply {
            append(tabName)
            // A count of zero or less leaves the bare tab name with no bracket.
            append(judge(count > 0L, "(${count})", ""))
        }.toString())
    }

    fun updateTabToptips() {
        binding?.apply {
            // The index is the opposite page to the one shown: on page 0, the fragment and tab at
            // index 1 are used, and on page 1, those at index 0. This relies on there being
            // exactly two pages.
            val currentIndex = 1 - vpContent.currentItem
            (diyTabHelper?.fragments?.get(currentIndex) as? StaffTaskStatusManagerFragment)?.staffTaskRewardRemain?.also {
                val hasTaskUnComplete = it.onGoingUnCompleteTaskNum > 0L
                val remindContent = StringBuffer().apply {
                    append("${it.onGoingUnCompleteTaskNum}个任务未完成")
                    val rewardList = ArrayList<String>()
                    if (it.rewardAmount > 0) {
                        rewardList.add("${formatPrice(it.rewardAmount)}元")
                    }
                    if (it.goldenCoinNum > 0) {
                        rewardList.add("${it.goldenCoinNum}金币")
                    }
                    if (it.coinNum > 0) {
                        rewardList.add("${it.coinNum}积分")
                    }
                    if (rewardList.isNotEmpty()) {
                        append(",最高可获得")
                        // Rewards are appended in the fixed order money, gold, points, each only
                        // when greater than zero.
                        for (index in (rewardList.indices)) {
                            if (index != 0) {
                                append("")
                            }
                            append(rewardList[index])
                        }

                    }
                }
                // With no unfinished tasks, the tip text is empty and the layout is hidden further
                // down.
                val content = judge(hasTaskUnComplete, remindContent.toString(), "")
                tvDesc.text = content
                val tabPair =
                    (diyTabHelper?.slidingTabLayout?.getTabItem(currentIndex) as ViewGroup).getChildAt(0)
                // The work is posted so that the tab, arrow and text widths are measured first.
                // With a tab at x 100 and width 200 and an arrow 20 wide, i = 100 + 100 − 10 =
                // 190.
                post {
                    IntArray(2).apply {
                        tabPair.getLocationInWindow(this)
                        //箭头的位置：标签中心减去箭头宽度的一半
                        val i = get(0) + tabPair.width / 2 - ivTipArrow.width / 2
                        //文本框的位置
                        val textMargin =
                            (i - (tvDesc.width * judge(
                                currentIndex == 0,
                                0.33333334f,
                                1 - 0.33333334f
                            ))).toInt()
                        // The text is shifted left of the arrow by a third of its width for index
                        // 0, or two thirds for index 1. With a text width of 300 at index 0, the
                        // margin is 190 − 100 = 90.
                        tvDesc.layoutParams = (tvDesc.layoutParams as LinearLayout.LayoutParams).apply {
                            leftMargin = textMargin
                        }
                        //箭头的位置
                        ivTipArrow.layoutParams = (ivTipArrow.layoutParams as LinearLayout.LayoutParams).apply {
                            leftMargin = i
                        }
                        layoutTaskTip.visible(content.isNotEmpty())
                    }
                }
            }
        }
    }

    /**
     * Returns false when there is no helper or the current page is not a
     * StaffTaskStatusManagerFragment.
     */
    fun isSelectedStatus(status: Int): Boolean {
        return ((diyTabHelper?.adapter?.getmCurrentPrimaryItem()) as? StaffTaskStatusManagerFragment)?.currentStatus == status
    }

    /**
     * Every status fragment receives the new status, so both tabs share the same filter.
     */
    fun switchStatus(status: Int) {
        diyTabHelper?.fragments?.apply {
            for (entry in (entries)) {
                (entry.value as? StaffTaskStatusManagerFragment)?.also {
                    it.switchStatus(status)
                }
            }
        }
    }

    private fun openCash() {
        CommissionActivity.start(requireActivity())
    }

    /**
     * Passes the current org id as EXTRA_DATA to a BossListFragment shown in a container activity,
     * then waits for its result.
     */
    private fun showBossDialog() {
        val act = requireActivity()
        val bundle = Bundle()
        val arUtil = ActivityResultUtil(act)
        val intent = act.intent<SampleFragmentContainerActivity>()
        taskCenterVM.bossOrgInfoLD.value?.orgInfo?.id?.also {
            bundle.putLong("EXTRA_DATA", it)
        }
        CommonAct.obtainIntent(intent, BossListFragment::class.java, bundle, "选择店铺")
        intent.putCommTitle("选择店铺")
        arUtil.startForResult(intent)
            .flatMap {
                // A result carrying a SpreadShopInfo hides the tip and sets the red dot from
                // READ_STATUS, defaulting to 1. It then makes that shop current, which triggers
                // the bossOrgInfoLD observer.
                it.data?.getParcelableExtra<SpreadShopInfo>("EXTRA_DATA")?.let { bossData ->
                    binding?.layoutTaskTip?.visible(false)
                    taskCenterVM.haveNewTask.value = isTrue(it.data?.getIntExtra("READ_STATUS", 1))
                    taskCenterVM.bossOrgInfoLD.value = bossData
                    // The shop's staff task data is mapped to a Boolean through isShowSortTask,
                    // together with whether page 0 is showing.
                    val local = TaskCenterActivity.getStaffTaskData(bossData.orgInfo.id!!)
                        .map { taskData ->
                            TaskCenterActivity.isShowSortTask(
                                binding!!.vpContent.currentItem == 0,
                                taskData
                            )
                        }
                    // A result without shop data yields an empty stream, so the subscriber never
                    // runs and the page stays as it is.
                    return@flatMap local
                } ?: Observable.empty<Boolean>()
            }
            .lifecycleNor(lifecycle)
            .subscribe {
                // The emission is tied to the fragment lifecycle by lifecycleNor. A true value
                // selects page 0 and a false value selects page 1.
                with(binding!!) {
                    vpContent.currentItem = judge(it, 0, 1)
                }
            }
    }

    companion object
}
