/*
 * Shows the shops returned by the boss-list request and, depending on a share type carried in the
 * intent, lets the user promote, invite to, order from, open or book for one of them. The
 * companion's start helpers request the same list first. When exactly one shop comes back they act
 * on it directly; otherwise they open this activity with the type under SHARE_TYPE. Inside the
 * activity, initView reads that type, sets the title and loads the list, the adapter changes each
 * row's text and button to suit the type, and taps are routed to startPromote, openReplacePage or
 * the reserve-code web page. getBoosList turns the share type into the inviteType request value,
 * so the activity and the start helpers filter the list the same way.
 */
package com.briralia.handshop.activity

import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.beautiful.R
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.dialog.SmallProgramShareDialog
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.rebuildUrl
import com.briralia.handshop.ext.safeGet
import com.briralia.handshop.helper.AdapterHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.ShareShopHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.helper.XcxHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.XcxInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleNor

import io.reactivex.Observable

import kotlinx.android.synthetic.main.item_spread_shop.view.*

/**
 * 推广店铺
 */
class SpreadShopActivity : BaseListActivity<SpreadShopInfo, IPresenter<Any>>(),
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    // Starts at 1, the same value as TYPE_SHARE_SHOP, and is replaced in initView by the intent
    // extra. Row binding, both click handlers and every request read it, so it must be set before
    // loadData runs.
    var shareType = 1


    override fun initView() {
        super.initView()

        // A missing extra falls back to TYPE_SHARE_SHOP, which matches the field's starting value.
        shareType = intent.getIntExtra(SHARE_TYPE, TYPE_SHARE_SHOP)

        // Types not listed here, such as TYPE_SHARE_SHOP and TYPE_PROMOTE_MOMENT, get the default
        // title "推广店铺".
        titleBar.setTitle(
            when (shareType) {
                TYPE_RESERVE_REPLACE,
                TYPE_RESERVE_CODE -> "选择店铺"
                TYPE_SHARE_VIDEO_XCX -> "推广视频小程序"
                TYPE_SHARE_INVITE_STAFF,
                TYPE_SHARE_INVITE_SHOP,
                TYPE_PLACE_ORDER -> "请选择店铺"
                TYPE_OPEN_SHOP -> "请选择店铺"
                else -> "推广店铺"
            }
        )
        // getBoosList returns the whole list in one response, so paging is off and only
        // pull-to-refresh requests it again.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(true)
        adapter.onItemChildClickListener = this
        adapter.onItemClickListener = this

        // Runs after shareType has been read, so the first request already carries the right
        // inviteType.
        loadData(1)
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // pageIndex is not passed to the request; each load fetches the full list for the current
        // share type. A result is handed to refreshing and a failure to refreshingFail.
        getBoosList(shareType).lifecycleNor(lifecycle).subscribe(object : BaseObserver<List<SpreadShopInfo>>(context, false, true) {
            override fun fire(value: List<SpreadShopInfo>) {
                refreshing(value)
            }

            override fun onError(code: Int, msg: String) {
                refreshingFail()
            }
        })
    }

    override fun getAdapter(): BaseQuickAdapter<SpreadShopInfo, BaseViewHolder> =
        AdapterHelper.createAdapter<SpreadShopInfo>(com.briralia.handshop.R.layout.item_spread_shop, null) { helper, item ->
            with(helper.itemView) {
                // The video type shows only the video count. Every other type shows the product
                // count and a material count equal to momentCount plus productCount; for example,
                // 5 products and 3 moments give "商品5 | 素材8". Non-breaking spaces keep the bar from
                // wrapping onto its own line.
                tvGoodNumAndMaterial.text =
                    if (shareType == TYPE_SHARE_VIDEO_XCX)
                        "视频${item.vedioCount}"
                    else
                        "商品${item.productCount}\u00a0|\u00a0素材${item.momentCount + item.productCount}"

                // Both invite types hide the counts line and show the visit line in grey instead
                // of the accent colour.
                val isInvite = shareType == TYPE_SHARE_INVITE_SHOP || shareType == TYPE_SHARE_INVITE_STAFF
                ViewUtils.setVisible(tvGoodNumAndMaterial, !isInvite)
                tvVisit.text = "累计访问${item.accessTotalNum}\u00a0|\u00a0近三天访问${item.accessThreeDay}"
                tvVisit.setTextColor(Color.parseColor(if (isInvite) "#888888" else "#cf8e54"))
                ImageProxy.loadAsCircleCrop(
                    item.orgInfo.logo,
                    helper.getView(R.id.imgLogo),
                    com.briralia.handshop.R.drawable.def_head_icon_round
                )
                tvShopName.text = item.orgInfo.orgName
                // Each bind first hides the arrow and shows the button, and each branch below then
                // changes only what it needs. Types with no branch (shop, video and moment
                // promotion) keep the layout's own button text.
                imgArrow.setVisibility(false.getVisible())
                btnOneKeySpread.setVisibility(true.getVisible())
                when {
                    shareType == TYPE_RESERVE_REPLACE ->
                        btnOneKeySpread.text = "立即预约"
                    // Reserve-code rows show an arrow instead of the button, and the choice is
                    // made through onItemClick.
                    shareType == TYPE_RESERVE_CODE -> {
                        imgArrow.setVisibility(true.getVisible())
                        btnOneKeySpread.setVisibility(false.getVisible())
                    }
                    isInvite -> {
                        btnOneKeySpread.text = "一键邀请"

                    }
                    shareType == TYPE_PLACE_ORDER -> {
                        btnOneKeySpread.text = "进入店铺选购"
                        // Place-order and open-shop rows hide both the counts line and the visit
                        // line.
                        ViewUtils.setGone(tvGoodNumAndMaterial, tvVisit)
                    }
                    shareType == TYPE_OPEN_SHOP -> {
                        btnOneKeySpread.text = "打开"
                        ViewUtils.setGone(tvGoodNumAndMaterial, tvVisit)
                    }
                }
            }

            // Only this button is registered, so it is the only child view whose clicks reach
            // onItemChildClick.
            helper.addOnClickListener(R.id.btnOneKeySpread)

        } as BaseQuickAdapter<SpreadShopInfo, BaseViewHolder>

    // For the replace type the booking mini-program opens and this screen closes, but only if the
    // row's shop has an id. Every other type passes the row to startPromote, which does nothing
    // for a null row.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.btnOneKeySpread) {
            if (shareType == TYPE_RESERVE_REPLACE)
                (adapter.getItem(position) as? SpreadShopInfo)?.orgInfo?.id?.let {
                    openReplacePage(this, it)
                    finish()
                }
            else
                startPromote(this, adapter.getItem(position) as SpreadShopInfo?, shareType)
        }
    }

    // A tap on a whole row does something only for TYPE_RESERVE_CODE: it opens the member-code web
    // page for that shop and closes this screen. Every other type ignores row taps.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? SpreadShopInfo)?.orgInfo?.id?.let {
            if (shareType == TYPE_RESERVE_CODE) {
                WebActivity.start(this, WebUrlHelper.reserveCode(it), true)
                finish()
            }
        }
    }

    companion object {
        @JvmField
        val SHARE_TYPE = "SHARE_TYPE"

        @JvmField
        val TYPE_OPEN_SHOP = 0

        @JvmField
        val TYPE_SHARE_SHOP = 1              //推广
        @JvmField
        val TYPE_SHARE_VIDEO_XCX = 2         //视频推广
        @JvmField
        val TYPE_SHARE_INVITE_SHOP = 3       //邀请关注
        @JvmField
        val TYPE_SHARE_INVITE_STAFF = 4      //邀请加入团队
        @JvmField
        val TYPE_PLACE_ORDER = 5             //选择店铺下单，头部素材
        @JvmField
        val TYPE_RESERVE_CODE = 6             //点击店铺选择会员码
        @JvmField
        val TYPE_RESERVE_REPLACE = 7         //小程序预约代客下单
        /**
         * getBoosList sends no inviteType for this value, and startPromote has no branch for it,
         * so choosing a shop under this type starts nothing.
         */
        @JvmField
        val TYPE_PROMOTE_MOMENT = 8

        @JvmStatic
        fun startInviteStaff(activity: FragmentActivity) {
            start(activity, TYPE_SHARE_INVITE_STAFF)
        }

        @JvmStatic
        fun startInviteShop(activity: FragmentActivity) {
            start(activity, TYPE_SHARE_INVITE_SHOP)
        }

        @JvmStatic
        fun startPromoteShop(activity: FragmentActivity) {
            start(activity, TYPE_SHARE_SHOP)
        }

        @JvmStatic
        fun startOpenShop(activity: FragmentActivity) {
            start(activity, TYPE_OPEN_SHOP)
        }

        @JvmStatic
        fun startPromoteShopVideoXcx(activity: FragmentActivity) {
            start(activity, TYPE_SHARE_VIDEO_XCX)
        }

        @JvmStatic
        fun startPlaceOrder(activity: FragmentActivity) {
            start(activity, TYPE_PLACE_ORDER)
        }

        /**
         * Requests the list before showing anything. If it is empty or has more than one shop,
         * this activity opens so the user can pick one. With exactly one shop, startPromote acts
         * on it at once; for example, promoting a single shop goes straight to its share dialog.
         */
        fun start(activity: FragmentActivity, shareType: Int) {
            getBoosList(shareType).lifecycleNor(activity.lifecycle)
                .subscribe(object : BaseObserver<List<SpreadShopInfo>>() {
                    override fun fire(value: List<SpreadShopInfo>) {
                        if (DataUtil.listIsNull(value) || value.size > 1) {
                            ViewUtils.startActivity(Intent(activity, SpreadShopActivity::class.java).putExtra(SHARE_TYPE, shareType), activity)
                            return
                        }
                        startPromote(activity, value[0], shareType)
                    }
                })
        }

        fun startReserveCode(activity: FragmentActivity) {
            startReserve(activity, TYPE_RESERVE_CODE)
        }

        fun startReserveReplace(activity: FragmentActivity){
            startReserve(activity, TYPE_RESERVE_REPLACE)
        }

        /**
         * Follows the same one-or-many rule as start, but with a single shop it uses that shop's
         * org id: the code type opens the member-code web page and the replace type opens the
         * booking mini-program. A single shop with no id leads to nothing.
         */
        private fun startReserve(activity: FragmentActivity, shareType: Int) {
            getBoosList(shareType).lifecycleNor(activity.lifecycle)
                .subscribe(object : BaseObserver<List<SpreadShopInfo>>(activity, true, true) {
                    override fun fire(value: List<SpreadShopInfo>) {
                        if (DataUtil.listIsNull(value) || value.size > 1) {
                            ViewUtils.startActivity(
                                Intent(activity, SpreadShopActivity::class.java).putExtra(SHARE_TYPE, shareType),
                                activity
                            )
                            return
                        }
                        value.safeGet(0)?.orgInfo?.id?.let {
                            if (shareType == TYPE_RESERVE_CODE)
                                WebActivity.start(activity, WebUrlHelper.reserveCode(it), true)
                            else
                                openReplacePage(activity, it)
                        }

                    }
                })
        }

        private fun startPromoteHeadMoment(activity: FragmentActivity) {
            start(activity, TYPE_PLACE_ORDER)
        }

        @JvmStatic
        fun getBoosList(shareType: Int?): Observable<List<SpreadShopInfo>> {

            // Maps the share type to the server filter: staff invite gives 1, shop invite gives 2,
            // place order gives 3 and both reserve types give 4. Any other type, including
            // TYPE_SHARE_SHOP (1), sends null.
            val map = hashMapOf("inviteType" to when (shareType) {
                TYPE_SHARE_INVITE_STAFF -> 1
                TYPE_SHARE_INVITE_SHOP -> 2
                TYPE_PLACE_ORDER -> 3
                TYPE_RESERVE_CODE, TYPE_RESERVE_REPLACE -> 4
                else -> null
            })

            return HttpApiService.createRequest(HttpApiService.api.getBoosList(map)).map {
                // The response data is cast straight to a list of SpreadShopInfo, with no check on
                // its type.
                it.data as List<SpreadShopInfo>
            }
        }

        /**
         * Looks up the reserve-path mini-program for the logged-in user's own org. It uses
         * originalAppId when isAvailableWeChatApp is set and appId otherwise, then opens the page
         * path with loginType, orgId set to the chosen boss org and staffOrgId added. onSuccess
         * runs only after the page has been opened, and by default it does nothing.
         */
        fun openReplacePage(activity: FragmentActivity, bossOrgId:Long, onSuccess: () -> Unit = {}){
           XcxHelper.getXcxInfo(
               AccountHelper.getUser().orgId,
               XcxHelper.XcxType.XCX_RESERVE_PATH
           ).lifecycleNor(activity.lifecycle)
               .baseSub(object : BaseObserver<XcxInfo>(activity, true, true) {
                   override fun fire(value: XcxInfo) {
                       super.fire(value)
                       ViewUtils.openMiniptogram(
                           activity,
                           if(value.isAvailableWeChatApp) value.originalAppId else value.appId,
                           value.pagePath.rebuildUrl(
                               hashMapOf(
                                   "loginType" to "${AccountHelper.getUser().roleType}",
                                   "orgId" to "$bossOrgId",
                                   "staffOrgId" to "${AccountHelper.getUser().orgId}"
                               )
                           )
                       )
                       onSuccess()
                   }
               })
        }

        /**
         * Copies the shop's id, name, logo and share video URL into an OrgInfo, which the share
         * and invite helpers take. A null shop leads to no action at all.
         */
        fun startPromote(
            activity: FragmentActivity,
            shopInfo: SpreadShopInfo?,
            shareType: Int
        ) {
            if (shopInfo != null) {
                val info = OrgInfo()
                info.orgId = shopInfo.orgInfo.id
                info.orgName = shopInfo.orgInfo.orgName
                info.logo = shopInfo.orgInfo.logo
                info.shareVideoUrl = shopInfo.shareVideoUrl

                when (shareType) {

                    TYPE_OPEN_SHOP ->{

                        // Opens the chosen shop's own mini-program page with the current user's
                        // org added as staffOrgId. The app id is picked the same way as in
                        // openReplacePage.
                        XcxHelper.getXcxInfo(info.orgId!!)
                            .subscribe { xcxInfo: XcxInfo ->
                                ViewUtils.openMiniptogram(
                                    activity,
                                    if(xcxInfo.isAvailableWeChatApp) xcxInfo.originalAppId else xcxInfo.appId,
                                    WebUrlHelper.obtainNewUrlNotGeneralArgs(
                                        xcxInfo.pagePath,
                                        hashMapOf("staffOrgId" to "${AccountHelper.getUser().orgId}")
                                    )
                                )
                            }
                    }
                    TYPE_SHARE_SHOP -> //分享店铺
                        SmallProgramShareDialog.shareShop(activity, info, true)
                    TYPE_SHARE_VIDEO_XCX -> //分享视频小程序
                        SmallProgramShareDialog.shareShopVideoHome(activity, info)
                    TYPE_SHARE_INVITE_SHOP -> //邀请关注
                        ShareShopHelper.inviteFans(activity, info.orgId!!)
                    // The team-invite web page, titled "邀请组员", opens only after
                    // checkStaffExpiration emits. It is built from the shop's org id, its groupId
                    // and the current user's roleType.
                    TYPE_SHARE_INVITE_STAFF -> // 邀请团队
                        ShareMoreHelper.checkStaffExpiration(activity, info.orgId, true)
                            .lifecycleNor(activity.lifecycle)
                            .subscribe {
                                    WebActivity.start(
                                        activity,
                                        WebUrlHelper.getTeamInviteMemberUrl(
                                            info.orgId, shopInfo.groupId,
                                            AccountHelper.getUser().roleType
                                        ), "邀请组员"
                                    )
                            }
                    TYPE_PLACE_ORDER -> {//下单
                        // Opens a fixed shop goods-list page in the shop's mini-program, with the
                        // shop as orgId and the current user's org as staffOrgId in the query
                        // string.
                        XcxHelper.getXcxInfo(info.orgId!!)
                            .subscribe { xcxInfo: XcxInfo ->
                                ViewUtils.openMiniptogram(
                                    activity,
                                    if(xcxInfo.isAvailableWeChatApp) xcxInfo.originalAppId else xcxInfo.appId,
                                    "subPackages/cloud/my/distribution/shopGoodsList?orgId=${info.orgId}&staffOrgId=${AccountHelper.getUser().orgId}"
                                )
                            }
                    }
                }
            }
        }
    }
}
