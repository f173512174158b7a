/*
 * Shows the boss's live rooms in a pager with a live tab and an ended tab, and fills live query
 * filters from task bundles. initView copies the fragment arguments into args and hides the tab
 * strip when the fragment is opened for a task. getFragments then reads that visibility to decide
 * whether to add the ended list. Every child page receives args as its arguments.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.briralia.beautiful.R
import com.briralia.handshop.ext.toList
import com.briralia.handshop.ext.toLong
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.task.task_target.model.isCustomTargetContentIds
import com.briralia.handshop.utils.isMainActivity
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.MSlidingTabLayout

//老板的直播间
class BossLiveTabFragment : BaseViewPagerFragment<IPresenter<Any>>() {
  /**
   * Filled from the fragment arguments in initView, and handed as arguments to every child page
   * that getFragments creates.
   */
  var args = Bundle()
  override fun getFragments() = mutableListOf<Fragment>().apply {
    add(BossLiveListFragment().apply {
      arguments = args
    })
    // The ended list is added only while layoutTab is visible, so a task launch with TASK_INFO
    // gets just the live list. This check relies on initView having already applied its hiding
    // step.
    if (ViewUtils.isVisible(findViewById(R.id.layoutTab))) {
      add(BossCloseLiveListFragment().apply {
        arguments = args
      })
    }
  }

  override fun getTabNames() = arrayListOf("正在直播", "已结束")

  override fun initView() {
    arguments?.let {
      args.putAll(it)
      // A task launch hides the tab strip.
      if (it.containsKey("TASK_INFO")) ViewUtils.setVisible(findViewById(R.id.layoutTab), false)
    }
    val tabLayout = requireView().findViewById<MSlidingTabLayout>(com.briralia.handshop.R.id.tabLayout)
    tabLayout.setTabSpaceEqual(false)
    tabLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

    super.initView()

    // Inside the main activity, the tab strip gets a top margin equal to the status bar height.
    // This applies only when its params are LinearLayout params.
    if (requireActivity().isMainActivity()) {
      tabLayout.layoutParams.apply {
        if (this is LinearLayout.LayoutParams) {
          topMargin = StatusBarUtil.getStatusBarHeight(requireContext())
        }
      }
    }
  }

  override fun onPageSelected(position: Int) {
    super.onPageSelected(position)
    val f = getCurrentFragment()
    // Only pages that are already initialised reload when selected. Live group pages use refresh,
    // and other list pages call loadData with 1.
    if (f is ListViewFragment<*, *> && f.isInit) {
      if (f is BaseLiveGroupFragment) f.refresh() else f.loadData(1)
    }
  }

  override fun setActivityTitle() = "老板的直播间"

  companion object {
    /**
     * Changes reqData only when args holds TASK_TARGET. In that case informationSource becomes 4,
     * and if TASK_INFO is also present, the org and live filters come from that task. For custom
     * target content, orgIds takes task's orgId, liveIds comes from buzIdList split on commas into
     * longs, and taskSearchStatus becomes 2. Otherwise orgIds holds only bossOrgId. Null args or a
     * missing TASK_TARGET leave reqData unchanged.
     */
    fun updateReqData(reqData: AllMomentReqData, args: Bundle?) {
      reqData.let {
        args?.getParcelable<TaskTarget>("TASK_TARGET")?.apply {
          it.informationSource = 4
          args.getParcelable<TaskCenterContentModel>("TASK_INFO")?.apply {
            if (isCustomTargetContentIds()) {
              it.orgIds = arrayOf(task?.orgId)
              it.liveIds = buzIdList.toList(",")?.map { it.toLong() }
              it.taskSearchStatus = 2
            } else {
              it.orgIds = arrayOf(bossOrgId)
            }
          }
        }

      }
    }
  }
}
