/*
 * A full-screen live-setting screen that hosts DouYinLiveSettingFragment inside a
 * LiveSwitchLayout. initView sizes the layout from the window height and then calls initRes.
 * initRes reads the intent extras, adds a fresh fragment and may disable switching. A new intent
 * with a different LIVE_ID replaces the old fragment by running initRes again. The back key is
 * handed to the fragment, and finishing notifies DynamicListHelper. The companion start asks for
 * audio and then camera permission before opening this screen for a result or starting
 * SceneryLiveAct.
 */
package com.briralia.handshop.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import butterknife.BindView
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.ext.putExtraParcelable
import com.briralia.handshop.fragment.tiktok_live.DouYinLiveSettingFragment
import com.briralia.handshop.fragment.tiktok_live.SceneryLiveAct
import com.briralia.handshop.fragment.tiktok_live.model.DyLiveRoomDetails
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.holder.GhostHolder
import com.briralia.handshop.holder.GhostInterface
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.permission.PemissionClassify
import com.briralia.handshop.permission.PermissionActivity
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.LiveSwitchLayout
import io.reactivex.Observable

class DouYinLiveSettingAct : BasicAct<IPresenter<Any>>(), GhostInterface {
    @BindView(R.id.liveSwitchLayout)
    lateinit var liveSwitchLayout: LiveSwitchLayout
    /**
     * This is built from supportFragmentManager when the activity is constructed and is exposed
     * through ghostHolder() for GhostInterface.
     */
    private val ghostHolder: GhostHolder = GhostHolder.init(supportFragmentManager)
    private var orgId: Long = 0
    /**
     * Both fields default to 0 when the extras are absent. liveId is what onNewIntent compares
     * against.
     */
    private var liveId: Long = 0
    private var liveSettingFragment: DouYinLiveSettingFragment? = null
    override fun layoutId(): Int {
        return R.layout.act_live
    }

    override fun ghostHolder(): GhostHolder {
        return ghostHolder
    }

    override fun initView() {
        super.initView()
        val windowPoint: Point = DesityUtil.getWindowPoint(windowManager)
        Log.i("phc", "全面屏实际大小：$windowPoint")
        val H = windowPoint.y.toLong()
        // The layout is made three window heights tall, so a 2400 px window gives 7200 px, and
        // init receives the single height.
        liveSwitchLayout.layoutParams.height = (H * 3).toInt()
        liveSwitchLayout.init(H).setTopHeight(0.0f).setBottomHeight(0.0f)
        initRes()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BasicAct>.onCreate(savedInstanceState)
        // Full-screen options are applied after creation and again each time the window regains
        // focus.
        ViewUtils.setAllFullOption(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) ViewUtils.setAllFullOption(this)
    }

    private fun initRes() {
        // A new fragment is created on every call. onNewIntent removes the previous one first, so
        // only one sits in contentLayout.
        liveSettingFragment = DouYinLiveSettingFragment()
        orgId = intent.getLongExtra("anchorOrgId", 0)
        // The cast yields null when the extra is absent, and switching then stays enabled.
        val type = intent.getSerializableExtra("type") as LiveHelper.Type?
        liveId = intent.getLongExtra("LIVE_ID", 0)
        supportFragmentManager.beginTransaction().add(liveSwitchLayout.contentLayout.id,
            liveSettingFragment as Fragment
        ).commit()
        // Nothing here turns switching back on, so once an anchor intent disables it, later
        // reloads through onNewIntent keep it off.
        if (type == LiveHelper.Type.ANCHOR || type == LiveHelper.Type.SHARE_ANCHOR) {
            liveSwitchLayout.setSwitchAble(false)
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        //切换了直播
        if (intent.hasExtra("LIVE_ID") && !DataUtil.equals(liveId, intent.getLongExtra("LIVE_ID", 0))) {
            setIntent(intent)
            // Removal is synchronous, so the old fragment is gone before initRes adds its
            // replacement, and it is permitted even after state has been saved.
            supportFragmentManager.beginTransaction().remove(liveSettingFragment as Fragment)
                .commitNowAllowingStateLoss()
            initRes()
        }
    }

    override fun onBackPressed() {
        // initRes always sets the fragment, so after initView the back press is fully delegated
        // and super.onBackPressed is not reached.
        if (liveSettingFragment != null)
            liveSettingFragment!!.onBackPressed()
        else
            super.onBackPressed()
    }

    override fun finish() {
        super.finish()
        // The notification runs after super.finish, so the list refresh is triggered every time
        // this screen closes.
        DynamicListHelper.notifyListDataChange()
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    companion object {
        @JvmStatic
        fun start(fragmentActivity: FragmentActivity, dyLiveRoomDetails: DyLiveRoomDetails) {
            //检测录音权限
            PermissionActivity.start(fragmentActivity, PemissionClassify.recordAudio())
                .flatMap<Boolean> { aBoolean ->
                    if (aBoolean) {
                        // Camera permission is requested only after audio is granted. A false
                        // value skips it and flows straight on.
                        return@flatMap PermissionActivity.start(fragmentActivity, PemissionClassify.camera())
                    }
                    Observable.just(aBoolean)
                }
                .map {
                    // Any denial turns into an AppException error, so the chain stops and neither
                    // launch happens.
                    if (!it) throw AppException("请授予权限进行直播")
                    true
                }
                .observerMain()
                .flatMap<Any> {
                    // A liveMode of 2 opens this activity for a result, with the details parcelled
                    // under the class's canonical name. The intent built here adds no anchorOrgId,
                    // type or LIVE_ID, so initRes reads its defaults. Any other mode starts
                    // SceneryLiveAct.
                    if (dyLiveRoomDetails.liveMode == 2) {
                        var intent = Intent(fragmentActivity, DouYinLiveSettingAct::class.java)
                        intent = intent.putExtraParcelable(
                            DyLiveRoomDetails::class.java.canonicalName,
                            dyLiveRoomDetails
                        )
                        return@flatMap ActivityResultUtil.startAct(
                            fragmentActivity,
                            DouYinLiveSettingAct::class.java,
                            intent
                        )
                    } else {
                        //风景模式 直接开播
                        return@flatMap SceneryLiveAct.start(fragmentActivity, dyLiveRoomDetails)
                    }
                }.lifecycleNor(fragmentActivity.lifecycle)
                .subscribe {
                    // This runs once the launched flow emits. A liveGuide of 2 also finishes the
                    // calling activity.
                    if(dyLiveRoomDetails.liveGuide == 2){
                        //结束这个页面
                        fragmentActivity.finish()
                    }
                }
        }
    }
}
