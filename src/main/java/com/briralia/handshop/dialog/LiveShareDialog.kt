/*
 * Shares a live room to WeChat or copies its link, from a sheet at the bottom of the screen.
 * Callers either chain the set… methods with the live's info, or go through the companion show
 * with the share images, which leaves the info unset. A share button builds ShareMoreHelper's
 * share info from whichever is held, starts the platform share, reports the share type through the
 * dialog's data stream and closes at once. The listener hears later how the share ended. Copying
 * asks the listener for the link and puts it on the clipboard.
 */
package com.briralia.handshop.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.WechatShareImg
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable

/**
 * Shares a live room: to a WeChat chat ([FRIENDS]) or to the moments ([FRIENDS_COLLECT]), or
 * copies its link. The live comes either as its info or as its share images.
 */
class LiveShareDialog : BaseDialogFragment<Int>() {

    /**
     * Callbacks from the share and the link copy; none is called while listener is null.
     */
    interface LiveShareListener {
        /** The link to share, with ([isNoInvoice] false) or without the invoice. */
        fun onUploadInvoiceLink(isNoInvoice: Boolean): Observable<String>

        /** The live was shared through [shareType]. */
        fun onShareFinish(shareType: Int)

        /**
         * Called when the platform share fails, after the observer's own error handling.
         */
        fun onError(e: Throwable)
    }

    private var liveShopInfo: LiveShopInfo? = null
    private var orgId: Long? = null
    private var orgInfo: OrgInfo? = null
    private var taskModel: TaskCenterContentModel? = null
    private var bossOrgId: Long? = null
    private var topOrgId: Long? = null
    private var activityPlanDto: ActivityPlanDto? = null
    private var shareImg: WechatShareImg? = null
    private var anchorName: String? = null
    /**
     * Set only by the companion show; it picks the invite title.
     */
    private var isInvite = false
    /**
     * True picks the share image without the invoice and asks for the link without it.
     */
    private var isShared = false
    private var listener: LiveShareListener? = null

    var showMore = false
    var shareLiveWarmUp = false
    var showLiveWarmUp = false
    var showUploadCode = false

    /**
     * Each setter returns the dialog for chaining; the values are read when a button is tapped, so
     * they must be set before then.
     */
    fun setLiveShopInfo(liveShopInfo: LiveShopInfo?) = also { this.liveShopInfo = liveShopInfo }
    fun setOrgId(orgId: Long?) = also { this.orgId = orgId }
    fun setOrgInfo(orgInfo: OrgInfo?) = also { this.orgInfo = orgInfo }
    fun setTaskModel(taskModel: TaskCenterContentModel?) = also { this.taskModel = taskModel }
    fun setBossOrgId(bossOrgId: Long?) = also { this.bossOrgId = bossOrgId }
    fun setTopOrgId(topOrgId: Long?) = also { this.topOrgId = topOrgId }
    fun setActivityPlanDto(activityPlanDto: ActivityPlanDto?) = also { this.activityPlanDto = activityPlanDto }
    fun setLiveShareListener(listener: LiveShareListener?) = also { this.listener = listener }

    override fun getLayoutId(): Int = R.layout.dialog_live_share

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        findViewById(R.id.tvTitle)?.let {
            (it as TextView).text = if (isInvite) "邀请${anchorName.orEmpty()}转播" else "分享直播间"
        }
        findViewById(R.id.btnShareFriend)?.setOnClickListener { share(FRIENDS) }
        findViewById(R.id.btnShareCircle)?.setOnClickListener { share(FRIENDS_COLLECT) }
        findViewById(R.id.btnCopy)?.setOnClickListener { copyLink() }
        findViewById(R.id.tvCancel)?.setOnClickListener { dismiss() }
    }

    /**
     * FRIENDS maps to the applet share; any other type maps to the moments share.
     */
    private fun share(shareType: Int) {
        val activity = activity ?: return
        val info = ShareMoreHelper.shareInfo()
        val live = liveShopInfo
        // The live's info wins over the share images when both are held.
        if (live != null) {
            // A live without an id is shared with id 0.
            info.setId(live.id ?: 0L).setContentType(ShareMoreHelper.ContentType.LIVE_ROOM)
                .setLiveShopInfo(live).setDesc(live.name).addImgMediaOfStr(listOf(live.img))
        } else {
            // With no share images the list is empty, so the share goes out without an image.
            info.setContentType(ShareMoreHelper.ContentType.LIVE).setDesc(anchorName)
                .addImgMediaOfStr(listOfNotNull(if (isShared) shareImg?.unInvoiceUrl else shareImg?.invoiceUrl))
        }
        info.setOrgId(orgId).setOrgInfo(orgInfo).setTaskModel(taskModel).setBossOrgId(bossOrgId)
            .setTopOrgId(topOrgId).setActivityInfo(activityPlanDto)
        val type = if (shareType == FRIENDS) ShareMoreHelper.Type.APPLETS else ShareMoreHelper.Type.CIRCLE_FRIENDS
        // Bound to the activity, because the dialog is dismissed right after the subscribe and the
        // share result must still reach the listener.
        ShareMoreHelper.share2PlatformOB(activity, type).lifecycleNor(activity.lifecycle)
            .subscribe(object : BaseObserver<Boolean>(activity) {
                override fun fire(value: Boolean) {
                    super.fire(value)
                    listener?.onShareFinish(shareType)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    listener?.onError(e)
                }
            })
        // The type is reported before the share finishes, so it means a share was started, not
        // that it succeeded.
        onObserverDataChange(shareType)
        dismiss()
    }

    private fun copyLink() {
        val activity = activity ?: return
        // Without a listener the link stream is empty and nothing is copied.
        val link = listener?.onUploadInvoiceLink(isShared) ?: Observable.empty()
        link.lifecycleNor(activity.lifecycle).subscribe(object : BaseObserver<String>(activity) {
            override fun fire(value: String) {
                super.fire(value)
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip's label is "live"; only the link text is copied.
                clipboard.setPrimaryClip(ClipData.newPlainText("live", value))
                ViewUtils.showToast("链接已复制")
            }
        })
    }

    companion object {
        const val FRIENDS = 1
        const val FRIENDS_COLLECT = 2

        /** Shows the share of a live by its share images; [isInvite] when it is another shop's live. */
        @JvmStatic
        fun show(
            activity: FragmentActivity, shareImg: HttpResult<WechatShareImg>, anchorName: String?,
            isInvite: Boolean, isShared: Boolean
        ): LiveShareDialog = LiveShareDialog().also {
            // Only the reply's data is kept; liveShopInfo stays null, so share takes the image
            // branch.
            it.shareImg = shareImg.data
            it.anchorName = anchorName
            it.isInvite = isInvite
            it.isShared = isShared
            it.show(activity)
        }
    }
}
