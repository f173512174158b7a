/*
 * Hosts one live-room fragment inside a LiveSwitchLayout and, for viewers, lets the user swipe
 * between rooms. For anchor types switching stays off and only the fragment is shown. Otherwise
 * the current room seeds roomDataList. Pages from queryLiveShopInfo are merged into the list, and
 * configContent loads blurred covers of the neighbouring rooms into the top and bottom previews. A
 * swipe calls change, which moves curRoomData, reloads the fragment for the new room and then
 * refreshes the previews. A new intent with a different LIVE_ID rebuilds everything through
 * initRes.
 */
package com.briralia.handshop.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import butterknife.BindView
import com.briralia.handshop.R
import com.briralia.handshop.dialog.LiveMaterialDialog
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.holder.GhostHolder
import com.briralia.handshop.holder.GhostInterface
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.live.LiveMaterialData
import com.briralia.handshop.modle.live.LiveRoomData
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.LiveSwitchLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import jp.wasabeef.glide.transformations.BlurTransformation

//直播的整合页
class LiveSettingAct : BasicAct<IPresenter<Any?>?>(), LiveSwitchLayout.ChangeListener, LiveSwitchLayout.ActionListener, GhostInterface {
    @JvmField
    @BindView(R.id.liveSwitchLayout)
    var liveSwitchLayout: LiveSwitchLayout? = null
    private var liveSettingFragment: LiveSettingFragment? = null
    private var imgTop: ImageView? = null
    private var imgBottom: ImageView? = null

    /**
     * Built when the activity object is constructed, so it holds whatever supportFragmentManager
     * returns at that point.
     */
    private val ghostHolder: GhostHolder = GhostHolder.init(supportFragmentManager)

    private var materialDialog: LiveMaterialDialog? = null
    private val roomDataList = ArrayList<LiveRoomData>()
    private var curRoomData: LiveRoomData? = null
    /**
     * Page number for the next room request; it starts at 1 and only advances after a full page.
     */
    private var index = 1
    private val pageSize = 20
    private var orgId: Long = 0
    private var liveId: Long = 0


    override fun getPermissions(): Array<String> = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reapplied whenever focus comes back, so the full-screen option survives dialogs and
        // returning from other apps.
        ViewUtils.setAllFullOption(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) ViewUtils.setAllFullOption(this)
    }

    override fun initView() {
        super.initView()
        val point = DesityUtil.getWindowPoint(windowManager)
        Log.i("phc", "全面屏实际大小：$point")
        val initHeight = point.y.toLong()
        // The layout is three window heights tall; with a window height of 2340 pixels it becomes
        // 7020.
        liveSwitchLayout!!.layoutParams.height = (initHeight * 3).toInt()
        liveSwitchLayout!!.init(initHeight).setTopHeight(0f).setBottomHeight(0f)
        initRes()
    }

    fun switchEnable(enable: Boolean) {
        liveSwitchLayout!!.setSwitchAble(enable)
    }

    /**
     * Also runs again from onNewIntent, so it resets the list and page counter instead of
     * appending to them.
     */
    private fun initRes() {
        liveSettingFragment = LiveSettingFragment()
        orgId = intent.getLongExtra("anchorOrgId", 0)
        val type = intent.getSerializableExtra("type") as LiveHelper.Type?
        liveId = intent.getLongExtra("LIVE_ID", 0)
        supportFragmentManager
            .beginTransaction()
            .add(liveSwitchLayout!!.contentLayout.id, liveSettingFragment!!)
            .commit()
        // A missing or other type takes the browsing branch.
        if (type == LiveHelper.Type.ANCHOR || type == LiveHelper.Type.SHARE_ANCHOR) {
            liveSwitchLayout!!.setSwitchAble(false)
        } else {
            curRoomData = LiveRoomData(orgId).setId(liveId)
            roomDataList.clear()
            index = 1
            roomDataList.add(curRoomData!!)
            imgTop = ImageView(this)
            imgTop!!.setScaleType(ImageView.ScaleType.CENTER_CROP)
            // One drawable is shared as the foreground of both preview images.
            val foreColor = ColorDrawable(Color.parseColor("#e9222222"))
            ViewUtils.setForeground(imgTop, foreColor)

            imgBottom = ImageView(this)
            imgBottom!!.setScaleType(ImageView.ScaleType.CENTER_CROP)
            ViewUtils.setForeground(imgBottom, foreColor)

            // Switching starts disabled here too; other code must call switchEnable to turn it on.
            liveSwitchLayout!!.setSwitchAble(false)
                .setEmptyListener(this)
                .add2Top(imgTop)
                .add2Bottom(imgBottom)
                .setChangeListener(this)

            // Right after seeding, the list holds only the current room, so position 0 shows
            // neither a top nor a bottom preview until loadLiveRoom returns.
            configContent(0)
            loadLiveRoom()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (liveSettingFragment != null) liveSettingFragment!!.resumeFloatLive()
        // A repeated launch for the same room only resumes the floating live. A different LIVE_ID
        // replaces the intent and removes the old fragment synchronously, so initRes can add a
        // fresh one into the same container.
        if (intent.hasExtra("LIVE_ID") && !DataUtil.equals(liveId, intent.getLongExtra("LIVE_ID", 0L))) {
            setIntent(intent)
            supportFragmentManager.beginTransaction()
                .remove(liveSettingFragment!!).commitNowAllowingStateLoss()
            initRes()
        }
    }


    override fun onBackPressed() {
        // While a fragment exists, the back press is left entirely to it.
        if (liveSettingFragment != null) liveSettingFragment!!.onBackPressed() else super.onBackPressed()
    }

    /**
     * Example: with 3 rooms and curPos 2, the top preview shows room 1 and there is no bottom;
     * with curPos 0 only the bottom preview shows room 1.
     */
    private fun configContent(curPos: Int) {
        val hasTop = curPos != 0
        liveSwitchLayout!!.setHasTop(hasTop)
        if (hasTop) {
            ImageProxy.with(this).prepareLoad(roomDataList[curPos - 1].img, R.drawable.ic_default_color)
                .transform(BlurTransformation(25))
                .into(imgTop)
        }
        val hasBottom = curPos < (roomDataList.size - 1)
        if (hasBottom) {
            ImageProxy.with(this).prepareLoad(roomDataList[curPos + 1].img, R.drawable.ic_default_color)
                .transform(BlurTransformation(25))
                .into(imgBottom)
        }
        liveSwitchLayout!!.setHasBottom(hasBottom)
    }

    private fun loadLiveRoom() {
        HttpApiService.createLifecycleRequest(HttpApiService.api.queryLiveShopInfo(index, pageSize), lifecycle)
            .subscribe(object : BaseObserver<Data<List<LiveRoomData>>>() {
                override fun fire(value: Data<List<LiveRoomData>>) {
                    super.fire(value)
                    // Rooms are matched with equals. A match is removed and reinserted at its old
                    // index, which swaps in the fresh object without moving it. Example: [A] plus
                    // page [B, A', C] gives [A', B, C].
                    if (!value.data!!.isEmpty()) {
                        for (datum in value.data!!) {
                            val indexOf = roomDataList.indexOf(datum)
                            if (indexOf >= 0) {
                                roomDataList.remove(datum)
                                roomDataList.add(indexOf, datum)
                            } else {
                                roomDataList.add(datum)
                            }
                        }

                        // curRoomData may still be the older object; indexOf relies on equals to
                        // find its position.
                        configContent(roomDataList.indexOf(curRoomData))

                        // A short page leaves index unchanged, so the next load asks for the same
                        // page again and the merge above absorbs the repeats.
                        if (value.data!!.size >= pageSize) {
                            index += 1
                        }
                    }


                }
            })
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the dynamic list is told to refresh whenever this screen
        // closes.
        DynamicListHelper.notifyListDataChange()
    }

    override fun change(isUp: Boolean, delay: Long) {
        // Example: at position 1, an upward swipe moves to room 0 and a downward swipe moves to
        // room 2.
        var curPos = roomDataList.indexOf(curRoomData)
        curRoomData = if (isUp) roomDataList[--curPos] else roomDataList[++curPos]

        liveSettingFragment!!.reInitWait(curRoomData!!.orgId, curRoomData!!.id, curRoomData!!.img)

        // The position is copied into a val for the observer. The previews are only reconfigured
        // after the given delay, on the main thread, and the subscription is tied to the activity
        // lifecycle.
        val swipedPos = curPos
        Observable.just(true)
            .delay(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(HttpApiService.autoDisposable<Boolean>(lifecycle))
            .subscribe(object : BaseObserver<Boolean>() {
                override fun fire(value: Boolean) {
                    super.fire(value)
                    configContent(swipedPos)
                }
            })


    }

    /**
     * The layout's action callback loads the next page of rooms into the list; isUp is ignored.
     */
    override fun action(isUp: Boolean) = loadLiveRoom()


    fun showDrawer() {
        // The dialog is created once and reused on later calls.
        if (materialDialog == null) materialDialog = LiveMaterialDialog.newInstance(false)

        materialDialog!!.show(this)
    }

    fun hideDrawer() {
        if (materialDialog != null) materialDialog!!.dismiss()
    }


    fun changeLive(liveMaterialData: LiveMaterialData?, liveShopInfo: LiveShopInfo?) {
        // Does nothing when there is no fragment; otherwise liveMaterialData must be non-null.
        if (liveSettingFragment != null) liveSettingFragment!!.anchorSwitch(liveMaterialData!!, liveShopInfo)
    }

    override fun layoutId(): Int {
        return R.layout.act_live
    }

    override fun ghostHolder(): GhostHolder {
        return ghostHolder
    }

    /**
     * Zero is a fully transparent colour.
     */
    override fun getStatusBarColor(): Int = 0

    companion object {
        fun start(
            fragmentActivity: FragmentActivity?, type: LiveHelper.Type?,
            anchorOrgId: Long, liveId: Long, isShowShare: Boolean,
            bossOrgId: Long, checkFunctionPre: Boolean,
            lessonId: Long, showRelay: Boolean,
            data: LiveShopInfo?, args: Bundle?
        ): Observable<FragmentActivity> {
            // args is added last, so any of its keys override the extras of the same name set
            // above.
            return ActivityResultUtil.startAct(
                fragmentActivity!!, LiveSettingAct::class.java,
                Intent(fragmentActivity, LiveSettingAct::class.java)
                        .putExtra("type", type as Serializable?)
                        .putExtra("anchorOrgId", anchorOrgId)
                        .putExtra("isShowShare", isShowShare)
                        .putExtra("bossOrgId", bossOrgId)
                        .putExtra("showRelay", showRelay)
                        .putExtra("lessonId", lessonId)
                        .putExtra("LIVE_ID", liveId)
                        .putExtra("CHECK_FUNCTION_PERM", checkFunctionPre)
                        .putExtra("liveShopInfo", data as Parcelable?)
                        .putExtras(args ?: Bundle())
            )
        }
    }
}
