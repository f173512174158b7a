/*
 * An activity offering five ways to create a promotion task. Four options open a chooser screen
 * through TaskHelper.launchAndTaskFinish, passing this activity's lifecycle. The live option first
 * requests the latest live id over HTTP and hands the reply to LatestLiveObserver. The title bar
 * can show a title carried by the launching intent.
 */
package com.briralia.handshop.activity

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.activity.ChooseProductActivity.Companion.SELECT_TYPE_PROMOTE_GOODS
import com.briralia.handshop.fragment.SelectPageLinkFragment
import com.briralia.handshop.fragment.SelectSpreadActivityFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.task.helper.TaskHelper
import com.briralia.handshop.utils.commonIntent
import com.briralia.handshop.utils.getCommTitle
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.TitleBar

/**
 * 创建推广任务页
 */
class CreateSpreadTaskActivity : BaseNoMvpActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_create_spread_task
    }

    override fun initView() {
        super.initView()

        val title = getCommTitle()
        // TextUtils.isEmpty is true for both null and "", so a missing title leaves the title bar
        // text from the layout.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TitleBar>(R.id.titleBar).setTitle(title)
        }
    }

    /**
     * ButterKnife binds this one handler to all five layouts, and it dispatches on the clicked
     * view's id.
     */
    @OnClick(R.id.layoutShareSpreadMoment,
        R.id.layoutShareSpreadGoods,
        R.id.layoutShareActivityPage,
        R.id.layoutShareLive,
        R.id.layoutGroupDiyPage)
    fun onClick(v: View) {
        when (v.id) {
            R.id.layoutShareSpreadMoment -> {
                //发推广朋友圈
                TaskHelper.launchAndTaskFinish(this, lifecycle, SelectSpreadMomentActivity::class.java.intent(this))
            }

            R.id.layoutShareSpreadGoods -> {
                //发推广商品
                TaskHelper.launchAndTaskFinish(this, lifecycle, ChooseProductActivity.obtainIntent(this, SELECT_TYPE_PROMOTE_GOODS))
            }
            R.id.layoutShareActivityPage -> {
                //发活动页
                TaskHelper.launchAndTaskFinish(this, lifecycle, SelectSpreadActivityFragment.obtainIntent(this))
            }
            R.id.layoutGroupDiyPage -> {
                //分享群晒单自定义模板
                TaskHelper.launchAndTaskFinish(this, lifecycle, SelectPageLinkFragment::class.java.commonIntent(this))
            }

            R.id.layoutShareLive -> {
               // Unlike the other options, this one needs a server round trip before anything
               // opens. The request is created with this activity's lifecycle, and
               // LatestLiveObserver(this) handles the reply.
               HttpApiService.createLifecycleRequest(HttpApiService.api.latestLiveId, lifecycle).subscribe(LatestLiveObserver(this))
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity) {
            val intent = CreateSpreadTaskActivity::class.java.intent(activity)
            // A null title is passed here, so initView falls back to the layout's title.
            intent.putCommTitle(null)
            ViewUtils.startActivity(intent, activity)
        }
    }
}
