/*
 * Hosts the share-poster screen: it reads the current share request from the ShareInfo and
 * ShareRouter singletons, builds one or more ShareFragment pages into a ViewPager, and keeps a
 * price and title state that it pushes into whichever page is showing. initView fixes the order of
 * setup, because the page list must be filled before the adapter is refreshed and before the
 * mini-program code bitmap is fetched and fanned out to every page. A radio group and a
 * custom-price dialog change curMoney, and each change is sent only to the current page.
 * updateTabIndex replays the stored bitmap, price and title into a page when it becomes current,
 * so pages that were not showing catch up on switch.
 */
package com.briralia.handshop.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.OnClick

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.briralia.beautiful.R
import com.briralia.handshop.dialog.BaseDialog
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.safeGet
import com.briralia.handshop.ext.topParentVM
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.PosterShareHelper
import com.briralia.handshop.helper.PosterShareInterface
import com.briralia.handshop.helper.PriceHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.modle.Goods
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.TabEntity
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.poster.PosterType
import com.briralia.handshop.share.BaseShareFra
import com.briralia.handshop.share.router.ShareRouter
import com.briralia.handshop.utils.BigDecimalUtil
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.MoneyInputFilter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.visible
import com.briralia.handshop.vm.PosterVM

import kotlinx.android.synthetic.main.fra_poster_shell.*

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList

import kotlin.jvm.JvmStatic

/**
 * Acts as its own radio-group listener so price choices reach the current page, and as a
 * PosterShareInterface through the posterHelper it supplies.
 */
class PosterShellFragment : BaseShareFra(), RadioGroup.OnCheckedChangeListener ,PosterShareInterface{
    companion object {
        @JvmStatic
        fun startAct(context: FragmentActivity?, type: ShareMoreHelper.Type?) {
            // A null activity makes this a no-op. Otherwise it launches through the startCommon
            // extension with the bundle built below.
            context?.let { PosterShellFragment::class.java.startCommon(it, obtainBundle(type)) }
        }

        /**
         * Packs the type under the key "type" as a Serializable, so a null type is stored as null.
         */
        fun obtainBundle(type: ShareMoreHelper.Type?): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("type", type)
            return bundle
        }
    }

    /**
     * Taken from ShareInfo in initBundleData and read for price and name only when the content
     * type is GOODS.
     */
    private var goodEntity: Goods? = null
    private var moneyDialog: BaseDialog<*>? = null
    /**
     * The radio group's visibility as left by initRadioGroup, used by updateTabIndex when a page
     * has no preference of its own.
     */
    private var defaultRadioVisible: Int? = null
    /**
     * Price sent to pages, in the unit the custom dialog produces (input times 100). The value -1
     * is what the hide option stores, so it serves as the no-price marker; it stays -1 unless a
     * price applies.
     */
    var curMoney = BigDecimal.valueOf(-1)
    private var goodTitle: String? = null
    /**
     * Held after a successful fetch so that pages selected later still receive it in
     * updateTabIndex.
     */
    private var sunCodeBitmap: Bitmap? = null

    //选择的id
    var curCheckId: Int = 0
    /**
     * Page titles for the adapter and tabs; left null in branches that set none, where the adapter
     * falls back to an empty title.
     */
    private var titles: MutableList<String>? = null
    /**
     * Filled only by configLayoutOfType, with either one page or four; its indices match ViewPager
     * positions.
     */
    val fragments = mutableListOf<ShareFragment>()
    /**
     * Default only; initBundleData replaces it from ShareRouter before anything reads it.
     */
    private var type: ShareMoreHelper.Type = ShareMoreHelper.Type.POSTER

    override fun layoutId(): Int = R.layout.fra_poster_shell

    /**
     * Starting page; nothing shown changes it from 0.
     */
    private var initIndex = 0
    /**
     * Tab entries, built only in the four-page layout from titles.
     */
    private val tabEntities = ArrayList<CustomTabEntity>()
    /**
     * The local image list; the same list object is given to the view model and to the pages that
     * receive imgList.
     */
    private val imgList: ArrayList<String> = arrayListOf()


    private val posterShellVM: PosterVM by topParentVM()

    /**
     * Passed to the code-fetch helper; configLayoutOfType sets it to false for activity-goods
     * shares before the fetch runs.
     */
    private var needSunCode = true

    /**
     * Order matters here. Bundle data comes first so goodEntity and type are set. Images are
     * loaded before pages take imgList. Price state is applied before initRadioGroup attaches the
     * listener, so the initial checks do not fire onCheckedChanged. The adapter exists before
     * configLayoutOfType fills fragments and notifies it, and the code is fetched last so
     * needSunCode and every page are ready.
     */
    override fun initView() {
        initBundleData()
        initImgList()
        initInputDialog()
        initOfContentType()
        initRadioGroup()
        initViewPage()
        configLayoutOfType()
        initAntFold()
        // Gives this share a new id and marks its type as "2" in the report data kept on
        // ShareInfo.
        ShareInfo.getInstance()
                .setShareId(ActionStatisticsHelper.createShareId())
                .reportData
                .setShare_type("2")
        if (!ShareInfo.getInstance().isZhouXiaoShare())
            obtainSunCode()
        // Pushes the current price, title and any bitmap into page 0, which onPageSelected does
        // not do for the first page.
        updateTabIndex(0)
    }

    /**
     * The anti-fold option is only made visible, never hidden here, so other cases keep the
     * layout's own visibility.
     */
    private fun initAntFold() {
        //任务或动态分享时展示防折叠选项
        if (ShareInfo.getInstance().taskModel != null || ShareInfo.getInstance().contentType == ShareMoreHelper.ContentType.DYNAMIC) {
            groupAntiFold.visibility = View.VISIBLE
        }
    }

    /**
     * Built lazily on first access. The lambda reads activity at the time it is called rather than
     * capturing it now.
     */
    override val posterHelper: PosterShareHelper by lazy {
        PosterShareHelper(
                null,
                null,
            { activity }
        )
    }

    private fun obtainSunCode(){
        val shareInfo = ShareInfo.getInstance()
        // No code is fetched for activity shares, any of the three invitation kinds, or link
        // shares of H5 pages.
        if (shareInfo.isShareActivity||shareInfo.isInviteStaff||shareInfo.isInviteSuperior||shareInfo.isInviteSubordinate||(shareInfo.isLinkShare&&shareInfo.diyPageInfo.isH5Page)){
            return
        }
        // Fetched with this fragment's lifecycle. On success the bitmap is stored and sent to
        // every page; on null, a toast is shown and nothing is stored, so later pages get no
        // bitmap.
        activity?.let { activity ->
            PosterShareHelper.obtainSunCode(activity, lifecycle, false, needSunCode) { bitmap ->
                if (bitmap!=null){
                    sunCodeBitmap = bitmap
                    fragments.forEach {
                        it.obtainSunCode(bitmap)
                    }
                } else {
                    ViewUtils.showToast("获取太阳码失败，请重新进入页面进行重试")
                }

            }
        }
    }

    private fun initViewPage() {
        // With at most four pages, a limit of 5 keeps every page alive, so state pushed into a
        // page survives tab switches.
        layoutContent?.offscreenPageLimit = 5
        layoutContent?.adapter =
                object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getItem(position: Int): Fragment = fragments[position]

                    override fun getPageTitle(position: Int): CharSequence? = titles?.get(position) ?: ""

                    override fun getCount(): Int = fragments.size
                }

        // Pager and tab strip keep each other in step: a swipe moves the tab and refreshes the
        // page's state, and a tab tap moves the pager, which then triggers this listener.
        layoutContent?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                layoutTab?.currentTab = position
                updateTabIndex(position)
            }
        })

        layoutTab?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            override fun onTabSelect(position: Int) {
                layoutContent?.currentItem = position
            }
        })
        layoutContent?.currentItem = initIndex

    }

    /**
     * safeGet gives null for an out-of-range index, in which case only the radio visibility is
     * touched, falling back to the default.
     */
    private fun updateTabIndex(position: Int) {
        val shareFragment = fragments.safeGet(position)
        sunCodeBitmap?.let {
            shareFragment?.obtainSunCode(it)
        }
        shareFragment?.setMoney(curMoney)
        shareFragment?.setTitle(goodTitle)
        // A page returning null leaves the choice to defaultRadioVisible, and that too falls back
        // to true.visible when unset.
        if (shareFragment?.radioGroupVisible() == null) {
            radioGroup.visibility = defaultRadioVisible ?: true.visible
        } else {
            radioGroup.visibility =
                    shareFragment?.radioGroupVisible() ?: true.visible
        }
    }

    /**
     * Hides back, shows a close icon on a transparent background and tints the title bar and
     * status bar to the same grey.
     */
    private fun initTitle() {
        btn_back?.visibility = View.GONE
        btn_image_right?.visibility = View.VISIBLE
        btn_image_right?.setImageResource(R.drawable.guanbi)
        btn_image_right?.setBackgroundColor(Color.TRANSPARENT)
        layoutTitle.setBackgroundColor(ColorUtil.getColor(R.color.grey_fafafa))
        ViewUtils.setStatusBar(ColorUtil.getColor(R.color.grey_fafafa), requireActivity())
    }

    private fun initRadioGroup() {

        val shareInfo = ShareInfo.getInstance()
        // Help-product goods, dynamic content and article shares hide price choices. Other goods
        // show them only when there is no task; any other case keeps the layout's default
        // visibility.
        if ((shareInfo.contentType == ShareMoreHelper.ContentType.GOODS && shareInfo.goods?.isHelpProduct?.isTrue == true) ||
                shareInfo.contentType == ShareMoreHelper.ContentType.DYNAMIC || shareInfo.isArticleShare) {
            radioGroup?.visibility = false.visible
        } else if (shareInfo.contentType == ShareMoreHelper.ContentType.GOODS ||
                shareInfo.contentType == ShareMoreHelper.ContentType.DYNAMIC) {
            if (shareInfo.taskModel == null)
                radioGroup?.visibility = true.visible
        }
        // Captured before any page applies its own preference, so it stays the fallback for pages
        // without one.
        defaultRadioVisible = radioGroup.visibility
        radioGroup?.setOnCheckedChangeListener(this)
    }

    /**
     * Picks pages from the router type first, then from ShareInfo flags. Only the last branch
     * builds tabs with four pages; the others add one page and most hide the tab strip.
     */
    private fun configLayoutOfType() {
        val contentType = ShareInfo.getInstance().contentType

        // The seckill poster restyles the bottom bar with rounded white, raised elevation, a red
        // download icon and grey text on every child TextView of the item row.
        if (type == ShareMoreHelper.Type.XCX_SECKILL_GOOD_POSTER) {
            fragments.add(SeckillPosterFragment())
            txt_title?.text = "分享海报"
            ViewUtils.setVisible(btn_back)
            ViewUtils.setGone(layoutTab, tvWeibo, tvDouyin, btn_image_right)
            layoutBottom?.setBackgroundResource(R.drawable.shape_bg_top_round_white_15)
            layoutBottom?.elevation=DesityUtil.dip2px(20f).toFloat()
            tvDownload?.setCompoundDrawables(null, ViewUtils.getDrawable(context, R.drawable.img_share_download_red), null, null)
            for (i in 0 until (itemParentLayout?.childCount ?: 0)) {
                (itemParentLayout?.getChildAt(i) as? TextView)?.setTextColor(ColorUtil.getColor(R.color.grey_555555))
            }
        } else if (type == ShareMoreHelper.Type.BUSINESS_CARD_POSTER) {
            txt_title.text = "海报分享"
            val id = ShareInfo.getInstance().id
            fragments.add(BusinessCardPosterFragment.newInstance(id))
        } else if (type == ShareMoreHelper.Type.SMALL_PROGRAM_POSTER) {
            val topTitle = ShareInfo.getInstance().topTitle
            this.titles = mutableListOf(topTitle)
            txt_title?.text = topTitle
            layoutTab?.visibility = View.GONE

            // Mini-program posters choose a page by share flag, checked in this order: video home,
            // coupon, staff invite, superior invite, subordinate invite, then the generic page.
            if (ShareInfo.getInstance().isShareVideoHome) {
                txt_title.text = "海报分享"
                fragments.add(ShopVideoHomePosterShareFragment.newInstance())
            } else if (ShareInfo.getInstance().isShareCoupon) {

                txt_title.text = "海报分享"
                fragments.add(CouponPosterFragment.newInstance())
            } else if (ShareInfo.getInstance().isInviteStaff) {
                txt_title.text = "海报分享"
                // The staff invite takes its org id from orgInfo, while the superior and
                // subordinate invites read orgId directly from ShareInfo.
                fragments.add(InvitePosterFragment.newInstance(InvitePosterFragment.PosterType.STAFF,ShareInfo.getInstance().orgInfo.orgId.toLong()))

            }else if (ShareInfo.getInstance().isInviteSuperior) {

                fragments.add(InvitePosterFragment.newInstance(InvitePosterFragment.PosterType.SUPERIOR,ShareInfo.getInstance().orgId.toLong()))

            }else if (ShareInfo.getInstance().isInviteSubordinate) {

                fragments.add(InvitePosterFragment.newInstance(InvitePosterFragment.PosterType.SUBORDINATE,ShareInfo.getInstance().orgId.toLong()))

            }else {

                txt_title.text = "海报分享"
                fragments.add(SmallProgramPosterShareFragment.newInstance())
            }
        } else if (type == ShareMoreHelper.Type.ACT_POSTER) {
            // Uses the first image of imgMedia together with ShareInfo's ratio and description.
            fragments.add(
                    ActShareFragment.newInstance(
                            (ShareInfo.getInstance().imgMedia[0] as MediaItem).path,
                            ShareInfo.getInstance().imgRatio,
                            ShareInfo.getInstance().desc
                    )
            )
            txt_title?.text = "分享海报"
            ViewUtils.setVisible(btn_back)
            ViewUtils.setGone(layoutTab, tvWeibo, tvDouyin, btn_image_right)
        } else if (type == ShareMoreHelper.Type.POSTER || type == ShareMoreHelper.Type.JOIN_POSTER) {
            // A task without a cycle count gets its own task poster with back navigation and no
            // tabs. A task that has a count falls through to the later checks in this branch.
            if (ShareInfo.getInstance().taskModel != null &&ShareInfo.getInstance().taskModel.task.cycleNum == null) {
                txt_title?.text = "分享海报图"
                ViewUtils.setGone(layoutTab, tvWeibo, tvDouyin, btn_image_right)
                ViewUtils.setVisible(btn_back)
                fragments.add(TaskPosterShareFragment.newInstance(imgList))
            } else if (ShareInfo.getInstance().isMarketingActivity) {
                fragments.add(MarketingActivityPosterFragment())
            } else if (ShareInfo.getInstance().isRedPackeExpert) {
                fragments.add(RedPackePosterFragment())
            } else if (ShareInfo.getInstance().isZhouXiaoShare) {
                fragments.add(ZhuiXiaoPosterFragment())
            } else {
                // An empty topTitle falls back to the built-in default title.
                val topTitle = if (TextUtils.isEmpty(ShareInfo.getInstance().topTitle)) {
                    "海报分享"
                } else {
                    ShareInfo.getInstance().topTitle
                }
                this.titles = mutableListOf(topTitle)
                txt_title?.text = topTitle
                layoutTab?.visibility = View.GONE
                fragments.add(PosterShareFragment.newInstance(imgList))
            }
        } else if (ShareInfo.getInstance().isShareActGoods) {
            txt_title?.text = "编辑分享内容"
            fragments.add(PosterShareFragment.newInstance(imgList))
            // Cleared before obtainSunCode runs in initView, so this layout asks the helper
            // without the code.
            needSunCode = false
        }else if (ShareInfo.getInstance().dynamicInfo!=null&&!ShareInfo.getInstance().isDynamicImageShare) {
            fragments.add(PosterShareFragment.newInstance(imgList))
        }else if (ShareInfo.getInstance().taskModel!=null&&!TextUtils.isEmpty(ShareInfo.getInstance().taskModel.task.posterImg)){
            fragments.add(PosterShareFragment.newInstance(imgList))
        }else if (contentType == ShareMoreHelper.ContentType.CREATIVE_VIDEO ||
                contentType == ShareMoreHelper.ContentType.OPUS_VIDEO
        ) {
            fragments.add(DouyinVideoShareFra.newInstance(imgList))
        } else {
            txt_title?.text = "编辑分享内容"
            layoutTab?.visibility = View.VISIBLE
            needSunCode = true
            // The four titles line up with the four pages added below, in the same order, which
            // keeps tab index equal to pager index.
            this.titles = mutableListOf("单图", "四宫格", "九宫格", "竖图拼接")
            fragments.add(PosterShareFragment.newInstance(imgList))
            fragments.add(PuzzleShareFragment.newInstance(PosterType.FORTH, imgList))
            fragments.add(PuzzleShareFragment.newInstance(PosterType.NINE, imgList))
            fragments.add(PuzzleShareFragment.newInstance(PosterType.LONG, imgList))

            if (null != titles) {
                for (title in titles!!) {
                    tabEntities.add(TabEntity(title, 0, 0))
                }
            }
            // Tab styling is skipped if the fragment has no context.
            context?.let { context ->
                layoutTab?.setTabData(tabEntities)
                layoutTab?.setBackgroundColor(Color.TRANSPARENT)
                layoutTab?.indicatorColor = "#99ffffff".color()
                layoutTab?.indicatorCornerRadius = 1.5f
                layoutTab?.indicatorWidth=15f
                layoutTab?.setTextSelectColor(ContextCompat.getColor(context, R.color.white))
                layoutTab?.setTextUnselectColor(ContextCompat.getColor(context, R.color.gray_eeeeee))
                layoutTab?.textsize = 14f
                bottom_line?.visibility = View.GONE
            }
        }
        // Required because the adapter was attached while fragments was still empty.
        layoutContent?.adapter?.notifyDataSetChanged()
    }

    /**
     * Local images go to the view model by reference, and the network variant, fetched with the
     * true flag, is appended to its netShareList.
     */
    private fun initImgList() {
        imgList.addAll(PosterShareHelper.obtainShareImgList())
        posterShellVM.shareList = imgList
        posterShellVM.netShareList.apply {
            addAll(PosterShareHelper.obtainShareImgList(true))
        }
    }

    private fun initOfContentType() {
        val shareInfo = ShareInfo.getInstance()

        // Dynamic content and goods with a zero retail price start on the hide option with the
        // price buttons removed. Other goods seed goodPrice and curMoney from the retail price and
        // pre-check the price option.
        if (shareInfo.contentType == ShareMoreHelper.ContentType.DYNAMIC) {
            hideMoney()
            btnHide?.isChecked = true
        } else if (shareInfo.contentType == ShareMoreHelper.ContentType.GOODS) {
            // The comparison with true treats a null result as not zero, so goods without a supply
            // price take the priced path.
            if (DataUtil.isZero(goodEntity?.goodsSupply?.retailPrice)==true) {
                btnHide?.isChecked = true
                hideMoney()
            } else {
                posterShellVM.goodPrice = BigDecimalUtil.toBigDecimal(goodEntity?.goodsSupply?.retailPrice)
                curMoney = posterShellVM.goodPrice
                btnMoney?.text = PriceHelper.getRetailPrice(goodEntity?.goodsSupply, goodEntity?.isHelpProduct?.isTrue ?: false)
                btnMoney?.isChecked = true
            }
            goodTitle = goodEntity?.name
        }
    }

    /**
     * 更新标题
     */
    fun refreshGoodTitle(title: String?) {
        goodTitle = title
    }

    private fun initBundleData() {
        goodEntity = ShareInfo.getInstance().goods
        type = ShareRouter.getInstance().posterType()
    }

    /**
     * Removes the three price options and shows a placeholder view in their place.
     */
    private fun hideMoney() {
        btnMoney?.visibility = View.GONE
        btnAddPercent?.visibility = View.GONE
        btnAddTen?.visibility = View.GONE
        viewPlace?.visibility = View.VISIBLE
    }

    /**
     * Built once and reused by customizeClick. Confirming stores the price and marks the custom
     * option as chosen; any other dismissal puts the radio selection back.
     */
    private fun initInputDialog() {
        moneyDialog = object : BaseDialog<Any>() {

            override fun getGravity(): Int = Gravity.CENTER

            override fun isShowAnimation(): Boolean = false
            var etInput: EditText? = null
            override fun initView() {
                etInput = contentView.findViewById(R.id.etInput)
                (contentView.findViewById<View>(R.id.tvTitle) as TextView).text = "自定义价格"
                etInput?.apply {
                    filters = arrayOf<InputFilter>(MoneyInputFilter(this))
                    hint = "请输入价格（元）"
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
                (contentView.findViewById<View>(R.id.btnOk) as TextView).text = "确定"
                contentView.findViewById<View>(R.id.btnOk).setOnClickListener {
                    if (etInput != null) {
                        if (!TextUtils.isEmpty(etInput?.text)) {
                            val shareFragment = fragments[layoutContent?.currentItem ?: 0]
                            // 输入单位为元，转换为分
                            curMoney = BigDecimal(etInput?.text.toString()).multiply(BigDecimal(100))
                                    .setScale(0, RoundingMode.HALF_UP)
                            shareFragment.setMoney(curMoney)
                            // Set before dismiss so that doOnDismiss sees the custom option as
                            // confirmed and leaves it checked.
                            curCheckId = R.id.btnCustomize
                            dismiss()
                        } else {
                            ViewUtils.showToast("价格不能为空")
                        }
                    }

                }

                contentView.findViewById<View>(R.id.btnCancel).setOnClickListener { dismiss() }
            }

            // When the dialog closes without confirming, the radio button of the last confirmed
            // choice is checked again, undoing the check that opening the dialog caused.
            override fun doOnDismiss() {
                ViewUtils.disableFocus(etInput)
                super.doOnDismiss()
                if (curCheckId != R.id.btnCustomize) {
                    radioGroup?.findViewById<RadioButton>(curCheckId)?.isChecked = true
                }
            }

            override fun getLayoutId(): Int = R.layout.dialog_common_input

            override fun hideKeyBoard() {
                super.hideKeyBoard()
                ViewUtils.disableFocus(etInput)
                KeyBoardUtils.closeKeybord(etInput, context)
            }

            // Focus and the keyboard are requested only after the dialog is shown, and only once
            // initView has found the input.
            override fun show() {
                super.show()
                if (etInput != null) {
                    ViewUtils.enableFocus(etInput)
                    KeyBoardUtils.openKeybord(activity, etInput)
                }


            }
        }
    }

    @OnClick(R.id.btn_image_right)
    fun shareClick(view: View) {
        // The right image button is the close icon set in initTitle; it finishes the host
        // activity.
        if (view.id == R.id.btn_image_right) {
            activity?.finish()
        }
    }

    @OnClick(R.id.btnCustomize)
    fun customizeClick(view: View) {
        // Opening the dialog does not change curMoney; only confirming it does.
        moneyDialog?.show()
    }

    /**
     * Applies the chosen option to the page currently in view, falling back to index 0 if the
     * pager is missing.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val shareFragment = fragments[layoutContent?.currentItem ?: 0]

        when (checkedId) {
            R.id.btnHide -> {
                curMoney = BigDecimal(-1)
                shareFragment.setMoney(curMoney)
            }

            R.id.btnMoney -> {
                // If goodPrice is null, the page gets null and curMoney keeps its old value.
                shareFragment.setMoney(posterShellVM.goodPrice?.also { curMoney = it })
            }

            R.id.btnAddPercent -> {
                // Scales the goods price by 1.3, so a price of 2000 gives about 2600 before
                // BigDecimalUtil.trim.
                curMoney = BigDecimalUtil.trim(BigDecimalUtil.multiply(posterShellVM.goodPrice, BigDecimal(1.3)))
                shareFragment.setMoney(curMoney)
            }

            R.id.btnAddTen -> {
                // Adds 1000 in the same unit, so a price of 2500 becomes 3500.
                curMoney = BigDecimalUtil.add(posterShellVM.goodPrice, BigDecimal(1000))
                shareFragment.setMoney(curMoney)
            }

            // Returns before curCheckId is updated, so a cancelled dialog can restore the earlier
            // option.
            R.id.btnCustomize ->
                //ignore
                return
            else -> {
            }
        }
        // Also reached for unknown ids through the empty else branch, which records them as the
        // current choice.
        curCheckId = checkedId
    }
}
