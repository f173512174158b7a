package com.briralia.handshop.activity

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.fragment.SecKillStatusFragment
import com.briralia.handshop.fragment.SeckillOrderSettingFragment
import com.briralia.handshop.helper.DiyTabHelper
import com.briralia.handshop.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_sec_kill_tab.*

/**
 * The seckill activities, one tab per status (ongoing, upcoming, ended, closed), with a search and
 * the time an unpaid order is cancelled (设置取消订单时间); a tab whose list is empty shows the add tip.
 */
class SecKillTabActivity : BaseNoMvpActivity() {

    private val tabHelper by lazy { DiyTabHelper(viewPager, tabLayout, supportFragmentManager) }

    override fun layoutId(): Int = R.layout.activity_sec_kill_tab

    override fun initView() {
        super.initView()
        titleBar.setTitle(intent.getStringExtra(EXTRA_TITLE).takeUnless { it.isNullOrEmpty() } ?: "秒杀活动")
        titleBar.setTvOperation("搜索") {
            ViewUtils.startActivity(Intent(this, SecKillGoodsSearchActivity::class.java), this)
        }
        btnOrderSetting.setOnClickListener { SeckillOrderSettingFragment.start(this) }
        tabHelper.updateFixedTab(
            STATUSES.map { SecKillStatusFragment.newInstance(it) },
            TITLES,
            getPositionByStatus(intent.getIntExtra(EXTRA_STATUS, STATUSES[0]))
        )
        tabLayout.setOnTabSelectListener(object : com.flyco.tablayout.listener.OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                tvAddTips.visibility = View.GONE
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    /** The tab of the seckill [status] (0 upcoming, 1 ongoing, 2 ended, 3 closed); -1 for another. */
    fun getPositionByStatus(status: Int): Int = STATUSES.indexOf(status)

    fun setCurrentTab(position: Int) {
        tabHelper.setCurrent(position)
    }

    /** Shows or hides the add tip for the list of [status], when that list is the tab shown. */
    fun setAddTipsVisibility(visibility: Int, status: Int) {
        if (getPositionByStatus(status) == viewPager.currentItem) tvAddTips.visibility = visibility
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_STATUS = "SEC_KILL_STATUS"

        /** The status of each tab, in tab order. */
        private val STATUSES = intArrayOf(1, 0, 2, 3).toList()
        private val TITLES = arrayOf("进行中", "即将开始", "已结束", "已关闭")

        /** Opens the seckill activities under the workbench tile's [title]. */
        fun start(activity: FragmentActivity, title: String?) {
            ViewUtils.startActivity(Intent(activity, SecKillTabActivity::class.java).putExtra(EXTRA_TITLE, title), activity)
        }
    }
}
