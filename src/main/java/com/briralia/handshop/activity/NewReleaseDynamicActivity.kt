/*
 * Runs the editor for publishing, editing or forwarding (sync) a moment of type image (5), video
 * (6), article (8) or file (10). initView reads the intent and inflates a content layout picked by
 * momentType. For edit and sync it then loads the saved moment through loadDynamic; for publish it
 * fetches the product and live named by intent ids. Both paths end in initImageListView and
 * updateAllData. Category, visibility, the related product, activity, live or diy page, and the
 * link style are kept in fields and views, and getReqDynamic copies them into the shared `dynamic`
 * object. Saving runs releaseDynamic, then checkArgs, the resell check and checkPartSell, and
 * finally the presenter; releaseSuccess returns the moment id as the activity result.
 */
package com.briralia.handshop.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.jakewharton.rxbinding2.view.RxView
import com.kyleduo.switchbutton.SwitchButton
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.dialog.CommonConfirmDialog
import com.briralia.handshop.dialog.RelatedUrlStyleDialog
import com.briralia.handshop.dialog.ReleaseMaterialDialog
import com.briralia.handshop.dialog.SimpleBottomMenuDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.dialog.UrlType
import com.briralia.handshop.ext.getFileDefaultImg
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.fragment.AllNetPromoteFragment
import com.briralia.handshop.fragment.ChooseRelativeMomentFragment
import com.briralia.handshop.guide.ui.ReleaseDynamicGuide
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.MemberDialogHelper
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.ShareMomentHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.VipHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.DiyPageInfo
import com.briralia.handshop.modle.EditCategoryItem
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.UpdateState
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.mvp.contract.ReleaseDynamicContract
import com.briralia.handshop.mvp.presenter.ReleaseDynamicPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.release_moment.view.ReleaseDynamicComposeFra
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.VideoUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getCateTypeOfMoment
import com.briralia.handshop.utils.getJsonArray
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.glideLoadOss
import com.briralia.handshop.utils.inflate
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.registerLifecycle
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.DynamicImageHelper
import com.briralia.handshop.view.RelatedDiyPage
import com.briralia.handshop.view.release.JoinMaterialStoreView
import com.briralia.handshop.view.release.RelatedActivityView
import com.briralia.handshop.view.release.RelatedGoodsView
import com.briralia.handshop.view.release.RelatedLiveView
import com.briralia.handshop.vm.PageType

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.Serializable
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 动态发布
 */
class NewReleaseDynamicActivity : BasicAct<ReleaseDynamicPresenter>(), ReleaseDynamicContract.View, View.OnTouchListener, DynamicImageHelper.CallBack {


    /**
     * Defaults to 6 (video) and is replaced by the "momentType" extra in parseIntentData. It
     * selects the inflated layout, the title, the validation rules in checkArgs and the fields
     * written by getReqDynamic. MomentType has no IntDef, so any int is accepted here.
     */
    @MomentType
    private var momentType = 6

    /**
     * Set only for the image/video layout in initView and null for article and file layouts, which
     * is why every use goes through a safe call.
     */
    var etContent: EditText? = null
    /**
     * Found only in the image/video layout, so importVideo returns early for articles and files.
     */
    var btnInputVideo: View? = null
    var videoCover: String? = null
    /**
     * The moment being built. parseIntentData replaces a null extra with a blank Dynamic,
     * loadDynamic swaps in the server copy, and getReqDynamic writes the form state into this same
     * object before it is returned.
     */
    var dynamic: Dynamic? = null
    /**
     * Created only for image and video moments, so getMediaItem returns null for articles and
     * files.
     */
    private var imageHelper: DynamicImageHelper? = null

    /**
     * Set by initTitle and handed to the presenter through getSubmitHint.
     */
    var submitHintStr: String? = null

    /**
     * The chosen first-level category. Its childCategoryList carries the selected flags that
     * getReqDynamic turns into secondCategoryId. It comes from the "category" extra, from
     * queryCategory in loadDynamic, from the FirstCategoryAct result, or from updateCategory
     * events.
     */
    private var currCategoryInfo: CategoryItem? = null

    /**
     * Set by the addPhoto callback from DynamicImageHelper.
     */
    private var isAlreadyAdd = false


    /**
     * Toast text shown by releaseSuccess, chosen by initTitle from the release type.
     */
    var releaseSuccessHint: String? = null

    /**
     * 1 means all merchants, 2 means only self and 3 means chosen groups, as setFansContent labels
     * them; getReqDynamic sends it as fansVisibleType.
     */
    private var visibleType = 1

    /**
     * Comma-separated group ids, stored only when the visibility type is 3; getReqDynamic parses
     * them into ints.
     */
    private var groupId: String? = null
    /**
     * Assigned in initView before loadDynamic or initImageListView can run; both read views from
     * it, so the layout must be inflated first.
     */
    private lateinit var itemView: View

    /**
     * One of TYPE_PUBLIC, TYPE_EDIT or TYPE_SYNC, read from the "type" extra; it decides between
     * loading a saved moment and starting blank.
     */
    @Type
    private var releaseType = TYPE_PUBLIC
    /**
     * A non-zero value means the caller preset the product, and setProductData then hides the
     * change and cancel buttons.
     */
    private var relativeProductId: Long? = null //相关的商品id
    private var relativeLiveId: Long? = null //相关的直播id
    private var relativeProductInfo: OnlineProductInfo? = null //相关的商品
    var materialTypeId: Long? = null //创作类型
    /**
     * Reset to 1 whenever the relation is replaced or cancelled; relatedUrlStyle overwrites it
     * with the dialog's choice.
     */
    private var linkDisplayStyle = 1 //相关内容展示样式
    /**
     * Label of the related link. Change it only through setButtonText, which keeps the first
     * non-empty value.
     */
    private var buttonText: String? = ""
    private var canChangeProduct = true

    // 点击后去加价卖关联商品
    private val syncClick: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            synGoods()
        }
    }

    override fun getContext(): Context {
        return this
    }

    override fun layoutId(): Int = R.layout.activity_release_dynamic

    /**
     * Only fills an empty label, so later calls cannot overwrite a name already set. A null or
     * empty value clears the label first. Example: with "A" stored, setButtonText("B") keeps "A",
     * but setButtonText("") followed by setButtonText("B") gives "B". A null value leaves the
     * label null.
     */
    private fun setButtonText(value: String?) {
        if (value.isNullOrEmpty()) {
            buttonText = ""
        }

        if (buttonText.isNullOrEmpty()) {
            buttonText = value
        }
    }

    /**
     * EventBus handler on the main thread, registered in initView. It reacts only when the edited
     * category is the current one. A deletion drops the category and clears both category ids on
     * `dynamic`; an edit replaces the item. Either way the labels are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCategory(editCategoryItem: EditCategoryItem) {
        if (editCategoryItem.categoryItem.id == currCategoryInfo?.id) {
            if (editCategoryItem.isDelete) {
                currCategoryInfo = null
                dynamic?.firstCategoryId = null
                dynamic?.secondCategoryId = null
            } else {
                currCategoryInfo = editCategoryItem.categoryItem
            }
            setCategoryInfoData()

        }
    }


    private fun loadDynamic() {
        // A moment that is not the user's own (isSelf == false) is fetched as another merchant's
        // by its id with isOther set; otherwise it is fetched by momentId. Example: isSelf false
        // and momentId 42 gives getDynamic(null, 42, true).
        val accStatisticsId = if (dynamic?.isSelf == false) dynamic?.momentId else null
        val momentId = if (accStatisticsId != null) null else dynamic?.momentId
        val isOther = accStatisticsId != null
        val observer = HttpApiService.createRequest(HttpApiService.api.getDynamic(momentId, accStatisticsId, isOther))
                .flatMap {
                    val info = it.data
                    // For another merchant's moment, VIP, material-library and staff flags are
                    // forced to 1 and supply categories are dropped, so the copy starts with the
                    // current user's own settings.
                    if (isOther) {
                        info.enableVipCan = 1
                        info.enableMaterialLib = 1
                        info.supplyModuleCategories = null
                        info.staffSeeStatus = 1
                    }
                    // When a product is related, its details are fetched first and cached in
                    // relativeProductInfo before the moment continues down the chain. isSync is
                    // forced false, so releaseDynamic asks for a resell unless the product belongs
                    // to the user's org.
                    if (info.haveRelativeProduct()) {
                        OnlineProductListHelper.queryDetails(info.relateProducts[0].id)
                                .map {
                                    it.isSync = false
                                    relativeProductInfo = it
                                    info
                                }
                    } else {
                        Observable.just(info)
                    }
                }
                .flatMap {
                    // A forwarded copy loses its category, zero-yuan buy and live relation. An own
                    // moment gets its category fetched and stored in currCategoryInfo, and the
                    // moment itself is passed on unchanged.
                    materialTypeId =it.materialTypeId
                    if (isOther) {
                        it.firstCategoryId = null
                        it.secondCategoryId = null
                        it.zeroYuanBuy = null
                        it.relateLiveInfo = null
                        Observable.just(it)
                    } else {
                        queryCategory(it, materialTypeId)
                                .doOnNext { data ->
                                    currCategoryInfo = data.data
                                }
                                .map { _ -> it }
                    }
                }.doOnNext { info ->
                    dynamic = info
                    // Marks the loaded moment as a forwarded copy. Source is set to 2, the
                    // original org and moment ids are kept, the updating org is the current
                    // user's, and visibility is reset to all merchants. orgId is read before the
                    // let so it still holds the source moment's org.
                    if (isOther) {
                        val orgId = dynamic?.orgId
                        dynamic?.let {
                            it.source = 2
                            it.originalOrgId = orgId
                            it.originalId = accStatisticsId
                            it.updateOrgId = AccountHelper.getUser().orgId
                            it.fansVisibleType = 1
                        }
                    }
                }
                .observeOn(Schedulers.io())
                .map {
                    // Builds the media list on the io scheduler from the loaded moment's video and
                    // images.
                    DynamicImageHelper.setVideoAndImgData(it)
                }
        observer
                .lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<List<MediaItem>>() {
                    // Fills the media area first, then the rest of the screen. updateAllData
                    // receives null when `dynamic` is not a DynamicInfo, which skips all
                    // data-driven branches.
                    override fun fire(value: List<MediaItem>?) {
                        initImageListView(value)
                        updateAllData(dynamic as? DynamicInfo)
                    }
                })
    }

    /**
     * 更新图片列表数据
     */
    fun initImageListView(data: List<MediaItem>?) {
        // A null list, as in publish mode, becomes empty, so the helper gets no media.
        val itemData: List<MediaItem> = data ?: ArrayList()
        when (dynamic?.momentType ?: 0) {
            8 -> { //文章
                val imgCover:ImageView? = itemView.findViewById(R.id.imgCover)
                imgCover?.glideLoadOss(dynamic?.coverImage,65)
                val tvTxtTitle:TextView? = itemView.findViewById(R.id.tvTxtTitle)
                tvTxtTitle?.text = dynamic?.title
            }
            10 -> { //文件
                val imgFile: ImageView? = itemView.findViewById(R.id.imgFile)
                imgFile?.loadImage(dynamic?.coverImage, null, 80, dynamic.getFileDefaultImg())
                //文件名称
                val tvFileName: TextView? = itemView.findViewById(R.id.tvFileName)
                tvFileName?.text = dynamic?.content ?: ""

            }

            else -> {
                if (imageHelper != null) {
                    // Runs only when imageHelper exists, which means the image/video layout was
                    // inflated.
                    etContent?.setText(dynamic?.contentOfType ?: "")
                    val momentType = DataUtil.integerToInt(dynamic?.momentType)
                    if (momentType == 6 || momentType == 5) {
                        imageHelper?.setNewData(itemData)
                    }
                }
            }
        }
    }

    /**
     * 设置谁可以查看
     *
     * @param visibleType 查看类型
     * @param geoupIds    标签id组合
     * @param groupNames  标签名称组合
     */
    private fun setFansContent(visibleType: Int, geoupIds: String?, groupNames: String?) {
        when (visibleType) {
            1 -> {
                findViewById<TextView>(R.id.tvLook)?.setTextColor(Color.parseColor("#555555"))
                findViewById<TextView>(R.id.tvLook)?.text = "所有商户可见"
            }
            2 -> {
                findViewById<TextView>(R.id.tvLook)?.setTextColor(Color.parseColor("#555555"))
                findViewById<TextView>(R.id.tvLook)?.text = "仅自己可见"
            }
            3 -> {
                findViewById<TextView>(R.id.tvLook)?.setTextColor(Color.parseColor("#555555"))
                findViewById<TextView>(R.id.tvLook)?.text = groupNames
                groupId = geoupIds
            }
        }
        this.visibleType = visibleType
    }

    private fun synGoods() {
        // Does nothing unless OnlineProductListHelper reports the product's picture as visible.
        if (!OnlineProductListHelper.pictureIsVisible(relativeProductInfo)) {
            return
        }
        ResellActivity.start(this, relativeProductInfo?.id ?: 0)
                .safeSubscribe(object : BaseObserver<Any>() {
                    override fun fire(value: Any?) {
                        // Reloads the product after the resell screen returns. The fresh details
                        // come without the isSync override applied in loadDynamic, so the save
                        // check then uses the server's value.
                        updateRelativeProduct(relativeProductInfo?.id)
                    }
                })
    }

    /**
     * 更新商品数据
     */
    fun updateRelativeProduct(relativeProductId: Long?) {
        if (DataUtil.isZero(relativeProductId)) {
            return
        }

        OnlineProductListHelper.queryDetails(relativeProductId)
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe(object : BaseObserver<OnlineProductInfo>() {
                    override fun fire(value: OnlineProductInfo?) {
                        setProductData(value)
                    }
                })
    }

    /**
     * 更新直播数据
     */
    private fun updateRelativeLiveInfo(relativeLiveId: Long?) {
        if (DataUtil.isZero(relativeLiveId)) {
            return
        }

        HttpApiService.api.getLiveShopInfo(relativeLiveId!!)
                .map { it.data }.lifecycleRequest(lifecycle)
                .subscribe(object : BaseObserver<LiveShopInfo>() {
                    override fun fire(value: LiveShopInfo?) {
                        setRelatedLive(value)
                    }
                })
    }

    /**
     * Mirrors the moment's distribution flag onto the switch and shows off when `dynamic` is null.
     */
    private fun updatePartSellSwitch() {
        findViewById<SwitchButton>(R.id.switchSync)?.let {
            it.isChecked = dynamic?.enableDistr() ?: false
        }
    }

    /**
     * When the content box can scroll, this asks its parent not to intercept the gesture so the
     * text scrolls instead of the page, and gives interception back on ACTION_UP. Returning false
     * lets the EditText still handle the touch for focus and cursor.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (view.id == R.id.et_content) {
            if (canVerticalScroll(etContent)) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return false
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动   false：不可以滚动
     */
    private fun canVerticalScroll(editText: EditText?): Boolean {
        // Direction -1 checks scrolling up and 1 checks scrolling down; either one counts.
        return editText != null && (editText.canScrollVertically(-1) || editText.canScrollVertically(1))
    }


    /**
     * The order matters. parseIntentData must run before inflation because momentType and
     * releaseType pick the layout, and the layout must exist before loadDynamic or
     * initImageListView touch itemView.
     */
    override fun initView() {
        // Submit clicks come through RxView throttled to one per 2 seconds, so a double tap sends
        // one release. They reach the btnSubmit branch of onViewClicked, which the @OnClick list
        // does not bind.
        RxView.clicks(findViewById<CustomBgButton>(R.id.btnSubmit))
                .throttleFirst(2, TimeUnit.SECONDS)
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe(object : BaseObserver<Any>() {
                    override fun fire(`object`: Any?) {
                        onViewClicked(findViewById<CustomBgButton>(R.id.btnSubmit))
                    }
                })
        parseIntentData()
        //展示免费推广权益弹窗
        MemberDialogHelper.getInstance().showFreeDialog(this)

        val layoutTabContent = findViewById<FrameLayout>(R.id.layoutTabContent)
        // An article in publish mode gets the paste-a-link layout and an article in edit or sync
        // gets the text layout. Files get the file layout, and every other type gets the
        // image/video layout with its DynamicImageHelper.
        when (momentType) {
            8 -> { //文章
                itemView = if (releaseType == TYPE_PUBLIC) {
                    R.layout.layout_dynamic_public_article.inflate(layoutTabContent)
                } else {
                    R.layout.layout_dynamic_item_text.inflate(layoutTabContent)
                }
                layoutTabContent.addView(itemView)
            }
            10 -> { //文件
                itemView = R.layout.layout_dynamic_edit_file.inflate(layoutTabContent)
                layoutTabContent.addView(itemView)
            }
            else -> {
                //图片 视频
                itemView = R.layout.tab_image_items.inflate(layoutTabContent)
                layoutTabContent.addView(itemView)
                btnInputVideo = itemView.findViewById<TextView>(R.id.btnInputVideo)
                // Looked up through the container after addView, which finds the same view as
                // itemView would.
                etContent = layoutTabContent?.findViewById(R.id.et_content)
                if (momentType == 6) {
                    etContent?.hint = resources.getString(R.string.str_release_dynamic_video_hint)
                } else {
                    etContent?.hint = resources.getString(R.string.str_release_dynamic_image_hint)
                }
                val recyclerViewImage: RecyclerView = itemView.findViewById(R.id.recyclerViewImage)

                imageHelper = DynamicImageHelper(this, recyclerViewImage, layoutTabContent?.findViewById(R.id.viewInputVideo), momentType)
                        .setCallBack(this@NewReleaseDynamicActivity)

                etContent?.setOnTouchListener(this)
            }
        }

        // 编辑和同步 需要加载数据显示
        if ((releaseType == TYPE_EDIT || releaseType == TYPE_SYNC)) {
            loadDynamic()
        } else {
            relativeProductId = DataUtil.getLongExtra(intent, "relativeProductId")
            updateRelativeProduct(relativeProductId)

            relativeLiveId = DataUtil.getLongExtra(intent, "relativeLiveId")
            updateRelativeLiveInfo(relativeLiveId)

            initImageListView(null)
            updateAllData(null)
        }


        initTitle()

        importVideo(btnInputVideo)
        // Registration is tied to the lifecycle and is needed for updateCategory to receive
        // events.
        EventBus.getDefault().registerLifecycle(this, lifecycle)
        // Consumes every touch and flips the switch by hand on ACTION_UP, so SwitchButton never
        // toggles itself. Turning it on while a related link is shown (layoutFunButton visible)
        // first asks for confirmation, because the reservation entry hides related links; the
        // switch flips only after OK.
        findViewById<SwitchButton>(R.id.switchReserve).setOnTouchListener { v, event ->
            val sb = v as CompoundButton
            if (event.action == MotionEvent.ACTION_UP) {
                val value = !sb.isChecked
                if (value && findViewById<ConstraintLayout>(R.id.layoutFunButton).visibility == View.VISIBLE) {
                    SimpleDialog.buildConfirmDialog("开启预约入口", "你的短视频已关联商品或链接，若需要开启预约入口，关联的商品或链接将不展示。",
                                    "确定开启", "暂不开启", context)
                            .rxShow(this)
                            .lifecycleNor(lifecycle)
                            .subscribe { ok -> if (ok) sb.isChecked = value }
                } else {
                    sb.isChecked = value
                }
            }
            true
        }

        // The article link help view exists only in some layouts, so the nullable lookup skips it
        // elsewhere.
        itemView.findViewById<TextView>(R.id.tv_article_link)?.onClick {
            WebActivity.start(requireActivity, WebUrlHelper.getArticalLinkHelp(), true)
        }


    }

    /**
     * 导入视频
     */
    private fun importVideo(btnInputVideo: View?) {
        // No button means the layout is an article or file, and video import does not apply.
        btnInputVideo ?: return
        btnInputVideo.setOnClickListener { mPresenter?.downloadVideo() }
        // The "showImpotVideo" extra starts the download at once, without waiting for a tap.
        val isDownloadVideo = intent.getBooleanExtra("showImpotVideo", false)
        if (isDownloadVideo) {
            mPresenter?.downloadVideo()
        }
    }

    /**
     * 解析传递过来的数据
     */
    private fun parseIntentData() {
        // Extra defaults to -1, and any value of 0 or below is stored as null. Example: 0 gives
        // null and 7 gives 7.
        intent.getLongExtra("materialTypeId", -1L).let {
            materialTypeId =  if(it>0) it else null
            Log.e("yam", "---c----$materialTypeId")
        }

        releaseType = intent.getIntExtra("type", TYPE_PUBLIC)
        momentType = intent.getIntExtra("momentType", 6)
        dynamic = intent.getSerializableExtra("dynamic") as Dynamic?
        canChangeProduct = intent.getBooleanExtra("canChangeProduct", true)
        currCategoryInfo = (intent.getSerializableExtra("category") as CategoryItem?)
        // Guarantees a non-null `dynamic`, so later code can write into it without a server copy.
        if (dynamic == null) {
            dynamic = Dynamic()
        }
    }

    /**
     * Share button: hidden for files and for article publishing, shown in sync or publish. Its
     * label reads share in sync and quick import otherwise. The save-and-share button is hidden
     * for files, labelled publish-and-share for article publishing, and hidden in sync for other
     * types; admin clients never see it. The title is forward in sync, otherwise edit or publish
     * plus the type name.
     */
    private fun initTitle() {

        val isArtTab = momentType == 8 && releaseType == TYPE_PUBLIC
        val isSync = releaseType == TYPE_SYNC
        ViewUtils.setVisible(findViewById<TextView>(R.id.btnShare), momentType != 10 && (isSync || releaseType == TYPE_PUBLIC) && !isArtTab)
        findViewById<TextView>(R.id.btnShare)?.text = if (isSync) "分享" else "快捷导入"
        when {
            momentType == 10 -> {
                //文件不显示保存并分享按钮
                findViewById<TextView>(R.id.btnSaveAndShare)?.visibility = false.getVisible()
                findViewById<CustomBgButton>(R.id.btnSubmit)?.visibility = true.getVisible()
                findViewById<CustomBgButton>(R.id.btnSubmit)?.text = "保存"
            }
            isArtTab -> {
                findViewById<TextView>(R.id.btnSaveAndShare)?.text = "发布并分享"
                findViewById<CustomBgButton>(R.id.btnSubmit)?.text = "发布文章"
            }
            else -> {
                ViewUtils.setVisible(findViewById<TextView>(R.id.btnSaveAndShare), !isSync)

                findViewById<CustomBgButton>(R.id.btnSubmit)?.text = "保存"
            }
        }
        if (AccountHelper.getUser().isAdminClient) {
            findViewById<TextView>(R.id.btnSaveAndShare).setVisible(false)
        }

        releaseSuccessHint = "发布成功"
        if (isSync) {
            title = "转发"
            releaseSuccessHint = "同步成功"
            findViewById<CustomBgButton>(R.id.btnSubmit)?.text = "转发到我的推广素材"
        } else {
            // Example: TYPE_EDIT with momentType 5 gives "编辑" + "图片"; an unknown type adds
            // nothing.
            var str = if (releaseType == TYPE_EDIT) "编辑" else "发布"
            str += when (momentType) {
                5 -> "图片"
                6 -> "视频"
                8 -> "文章"
                10 -> "文件"
                else -> ""
            }
            title = str
            if (isArtTab) {
                releaseSuccessHint = "获取成功"
            }
        }

        submitHintStr = if (isArtTab) "文章获取中" else "发布中..."
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * 更新数据
     *
     * @param data 详情的返回对象
     */
    fun updateAllData(data: DynamicInfo?) {
        setCategoryInfoData()

        dynamic?.let {
            findViewById<JoinMaterialStoreView>(R.id.viewJoinCommPrductStore).initUI(momentType,
                    materialTypeId, it.enableMaterialLib,
                    if (it.isVideo || it.isArticle) 1 else it.enableVipCan,
                    it.supplyModuleCategories)
        } ?: findViewById<JoinMaterialStoreView>(R.id.viewJoinCommPrductStore).initUI(momentType, materialTypeId)


        //控制预约入口的开启
        AccountHelper.getUser().showReserve()
                .lifecycleNor(lifecycle)
                .subscribe { show ->
                    if (momentType == 6) {
                        // “预约入口” 需控制开关，短视频才展示此项
                        findViewById<LinearLayout>(R.id.layoutReserve).visibility = show.getVisible()
                        val enableAppointment = dynamic?.enableAppointment
                        findViewById<SwitchButton>(R.id.switchReserve).isChecked = enableAppointment != null && enableAppointment.isTrue()
                    } else {
                        findViewById<LinearLayout>(R.id.layoutReserve).visibility = false.getVisible()
                    }
                }

        if (momentType == 8) {
            // 当前是文章 不能展示关联链接
            findViewById<TextView>(R.id.btnRelatedUrl).visibility = View.GONE
            // 隐藏关联活动 文章不需要
            findViewById<RelatedActivityView>(R.id.viewRelatedActivity).visibility = false.getVisible()
            // 一起卖展示
            updatePartSellSwitch()

            // For a forwarded article, the content is parsed as a JSON array of blocks. The hint
            // is shown when any block has one of the keys in articleShowHintArray; the flag stops
            // the outer loop at the first match.
            if (releaseType == TYPE_SYNC && data != null) {
                val content = data.content
                if (content != null) {
                    val array = content.getJsonArray()
                    if (array != null) {
                        for (i in 0 until array.length()) {
                            val jsonObj = array.getJSONObject(i)
                            var flag = false
                            for (str in articleShowHintArray) {
                                if (jsonObj.has(str)) {
                                    //显示提示
                                    findViewById<TextView>(R.id.tv_article_hint).visibility = true.getVisible()
                                    flag = true
                                    break
                                }
                            }

                            if (flag) {
                                break
                            }
                        }
                    }

                }
            }
        } else if (momentType == 10) {
            findViewById<TextView>(R.id.btnRelatedUrl).visibility = View.GONE
            findViewById<SwitchButton>(R.id.switchStaff)?.let {
                it.isChecked = dynamic?.staffSeeStatus?.isTrue() ?: false
            }
            findViewById<LinearLayout>(R.id.tvStaffVisible)?.visibility = true.getVisible()
        } else {

            // 展示类型处理
            if (relativeProductInfo != null && !OnlineProductListHelper.pictureIsVisible(relativeProductInfo)) {
                relativeProductInfo = null
            }

            linkDisplayStyle = data?.linkDisplayStyle?.toInt() ?: 1

            setButtonText(data?.buttonText ?: "")
            findViewById<RelatedGoodsView>(R.id.viewRelatedGoodsView).setZeroYuanBuy(data?.zeroYuanBuy)

            // Relations are tried in this order: product, activity, diy page, live, and only the
            // first one present is shown. The first three set visibility and return early; the
            // live branch falls through to the shared setFansContent below, so visibility is
            // applied once on every path.
            if (relativeProductInfo != null) {
                data?.let {
                    setFansContent(it.fansVisibleType, list2String(it.fansVisibleGroups), list2String(it.fansVisibleGroupInfos))
                }
                setProductData(relativeProductInfo)
                return
            } else if (data?.brandActivityDto != null) {
                data?.let {
                    setFansContent(it.fansVisibleType, list2String(it.fansVisibleGroups), list2String(it.fansVisibleGroupInfos))
                }
                setRelatedActivity(data?.brandActivityDto)
                return
            } else if (data?.diyPageInfo != null) {
                data?.let {
                    setFansContent(it.fansVisibleType, list2String(it.fansVisibleGroups), list2String(it.fansVisibleGroupInfos))
                }
                data?.diyPageInfo?.let {
                    setRelatedDiyPage(it)
                }
                return
            } else if (data?.relateLiveInfo != null) {
                setRelatedLive(data?.relateLiveInfo)
            }
        }

        data?.let {
            setFansContent(it.fansVisibleType, list2String(it.fansVisibleGroups), list2String(it.fansVisibleGroupInfos))
        }
    }


    /**
     * Joins the items with commas and returns an empty string for a null list. Example: [3, 5]
     * gives "3,5". A null element appears as "null".
     */
    private fun list2String(list: List<Any?>?): String {
        if (list == null) return ""
        val sb = StringBuilder()
        for (i in list.indices) {
            sb.append(list[i])
            if (i < list.size - 1) {
                sb.append(",")
            }
        }

        return sb.toString()
    }


    override fun initPresenter(): ReleaseDynamicPresenter {
        return ReleaseDynamicPresenter()

    }

    /**
     * 返回动态类型
     */
    override fun getMomentType() = momentType

    /**
     * True only for new moments; edit and sync both report false.
     */
    override fun isPublish(): Boolean = releaseType == TYPE_PUBLIC

    /**
     * 发布成功之后的操作
     *
     * @param dynamicInfo 回传的数据
     */
    override fun releaseSuccess( dynamicInfo: DynamicInfo, isShare: Boolean) {
        if (releaseType == TYPE_PUBLIC) {
            // 发布成动态
            EventBus.getDefault().post(UpdateState(1))
        }
        ViewUtils.showToast(releaseSuccessHint)
        val intent = Intent().putExtra("momentId", dynamicInfo.momentId)
                .putExtra("momentType", momentType)

        ActionStatisticsHelper.reportReleaseMomentEvent(dynamicInfo, dynamic)

        if (dynamic != null) {
            dynamic!!.isFirstSync
        }

        if (isShare) {
            intent.putExtra("SHARE", true)
        }

        intent.putExtra("dynamicInfo", dynamicInfo as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    /**
     * Null for article and file moments, which have no image helper.
     */
    override fun getMediaItem(): MutableList<MediaItem>? {
        return imageHelper?.mediaData

    }

    override fun getSubmitHint(): String? {
        return submitHintStr
    }

    /**
     * Wraps the single video URL in a list because the helper's addMedia takes a list.
     */
    override fun addVideoMedia(url: String) {
        val list: MutableList<String> = ArrayList()
        list.add(url)
        imageHelper?.addMedia(list)
    }

    /**
     * 判断各参数是否完整，以便发请求
     */
    private fun checkArgs(): Observable<Boolean>{
        if(findViewById<JoinMaterialStoreView>(R.id.viewJoinCommPrductStore).enableMaterialLib().isTrue()) {
            // 同步到商品库 需要选择供应模块ids 以及供应模块
            val supplyModuleCategories = findViewById<JoinMaterialStoreView>(R.id.viewJoinCommPrductStore).supplyModuleCategories()
            if(supplyModuleCategories.isNullOrEmpty()){
                return Observable.error(AppException("请选择供应模块及分类"))
            }
        }

        if(momentType == 8 && releaseType == TYPE_PUBLIC){
            // 文章 获取文章 文章链接不能为空
            val et_article_public:EditText? =  findViewById(R.id.et_article_public)
            val artLink = et_article_public?.getText() ?: ""
            return (artLink.isEmpty()).judge(Observable.error<Boolean>(AppException("请粘贴文章链接")), true.ob)
        } else if(momentType == 8 || momentType == 10){
            return Observable.just(true)
        } else {
            // Wrapped in flatMap so the text and media are read at subscription time, not when the
            // chain is built.
            return Observable.just(true).flatMap {
                val content = etContent?.text.toString().trim()
                if (TextUtils.isEmpty(content)) {
                    return@flatMap Observable.error<Boolean>(AppException("动态内容不能为空"))
                }
                if (DataUtil.listIsNull(getMediaItem())) {
                    return@flatMap Observable.error<Boolean>(AppException("素材内容不能为空"))
                }

                return@flatMap Observable.just(true)
            }
        }

    }

    /**
     * Picking the confirm button, which emits true, starts the resell flow; any other choice just
     * closes the dialog.
     */
    private fun hintSyncDialog() {
        CommonConfirmDialog.build(this, "加价卖商品", "取消")
                .setAlertStr("您未对该动态所关联的商品进行加价卖，暂不可保存动态。可移除关联商品或对关联商品进行加价卖后再保存。\n")
                .rxShow()
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onNext(`object`: Any) {
                        super.onNext(`object`)
                        if (`object` == true) {
                            synGoods()
                        }
                    }
                })
    }

    /**
     * 发布或编辑动态
     *
     * @param isShare true分享 false仅发布
     */
    private fun releaseDynamic(isShare: Boolean) {
        //添加的商品未同步
        checkArgs()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { ok ->
                    if (ok) {
                        //商品添加后未加价卖 且不是自己的商品
                        if (relativeProductInfo != null && !(relativeProductInfo!!.orgId != null && relativeProductInfo!!.orgId == AccountHelper.getUser().orgId) && !relativeProductInfo!!.isSync) {
                            hintSyncDialog()
                            return@flatMap Observable.empty<Boolean>()
                        }
                    }

                    return@flatMap Observable.just(ok)
                }
                .flatMap { //发布流程检测
                    checkPartSell()
                }
                .lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<Boolean>(context, false, true) {
                    // fire ignores the emitted value, so false from checkPartSell still submits.
                    // isEdit is true only for TYPE_EDIT.
                    override fun fire(value: Boolean?) {
                        mPresenter?.releaseDynamic(isShare,  releaseType == TYPE_EDIT, etContent?.text.toString().trim());
                    }
                });
    }

    /**
     * Asks about the distribution center only when a product is related, the switch is on, and the
     * product is not yet shown in distribution. Choosing go-to-settings opens
     * PartSellSettingActivity, reloads the product from the returned id and completes empty, so
     * the user must press save again. Choosing not now emits false and the release continues.
     */
    private fun checkPartSell(): ObservableSource<Boolean> {
        return Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    //未设置分销属性 点击发布为设置分销页面，继续发布
                    if (relativeProductInfo != null ) {
                        val check = findViewById<SwitchButton>(R.id.switchSync)
                        if (check != null && check.isChecked
                                && !DataUtil.isYes(relativeProductInfo?.goodsSupply?.enableDistrShow)){

                            return@flatMap SimpleDialog.buildConfirmDialog("是否将所关联的商品同步加入分销中心？", "去设置", "暂不",this)
                                    .setCenterGravity()
                                    .rxShow(this)
                                    .flatMap { ok ->
                                        if(ok){
                                            return@flatMap PartSellSettingActivity.start(this, false, false, relativeProductInfo?.id?:0 )
                                                    .flatMap { result ->
                                                        updateRelativeProduct(result.data.getLongExtra("id", 0))
                                                        return@flatMap Observable.empty<Boolean>()
                                                    }
                                        } else {
                                            return@flatMap Observable.just(false)
                                        }
                                    }
                        }
                    }
                    return@flatMap Observable.just(true)
                }
    }


    /**
     * Back is consumed, and other keys go to the default handling. Back acts only on its first
     * event (repeatCount 0), so holding it opens the exit dialog once.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            clickBack()
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    /**
     * 获取实体类
     */
    override fun getReqDynamic(): Dynamic? {

        dynamic?.let {

            // For videos, duration comes from the first media item's local file, converted from
            // milliseconds to whole seconds. Example: 15300 ms gives 15. A missing file leaves
            // duration unchanged.
            if (momentType == 6) {
                //加载视频时长
                val file = File(getMediaItem()?.get(0)?.videoLocalPath ?: "")
                if (file.exists()) {
                    it.duration = VideoUtil.getVideoDuration(getMediaItem()?.get(0)?.videoLocalPath
                            ?: "") / 1000 // ms转为s
                }
            }


            //分销中心
            it.enableDistrShow = if (findViewById<SwitchButton>(R.id.switchSync).isChecked) 2 else 1


            //处理参数
            if (momentType != 8 && momentType != 10) {
                dynamic?.content = etContent?.text.toString().trim()
            }

            it.momentType = momentType
            // Without a related product, both the product ids and the zero-yuan buy are cleared.
            // Otherwise the single product id is sent with the view's zero-yuan buy settings.
            if (relativeProductInfo == null) {
                it.relateProductIds = null
                it.zeroYuanBuy = null
            } else {
                it.relateProductIds = listOf(relativeProductInfo?.id)
                it.zeroYuanBuy = findViewById<RelatedGoodsView>(R.id.viewRelatedGoodsView).zeroYuanBuy
            }
            it.materialTypeId = materialTypeId
            //活动信息
            it.brandActivityId = findViewById<RelatedActivityView>(R.id.viewRelatedActivity).brandActivityId
            //设置直播 信息
            it.relateLiveId = findViewById<RelatedLiveView>(R.id.viewRelatedLiveView).liveInfoId
            //页面装修
            it.diyPageId = findViewById<RelatedDiyPage>(R.id.viewRelatedDiyPage).id
            it.linkDisplayStyle = linkDisplayStyle
            it.buttonText = buttonText
            it.fansVisibleType = visibleType
            // Example: "3,8" becomes [3, 8]. An empty groupId leaves fansVisibleGroups unchanged.
            if (!TextUtils.isEmpty(groupId)) {
                val ids = groupId!!.split(",").toTypedArray()
                val list: MutableList<Int> = ArrayList()
                ids.map {
                    list.add(it.toInt())
                }
                it.fansVisibleGroups = list
            }
            // Only the caller's preset product id; a product chosen in the dialog travels in
            // relateProductIds instead.
            it.productId = relativeProductId

            it.enableMaterialLib = findViewById<JoinMaterialStoreView>(R.id.viewJoinCommPrductStore).enableMaterialLib()
            it.supplyModuleCategories = findViewById<JoinMaterialStoreView>(R.id.viewJoinCommPrductStore).supplyModuleCategories()
            it.materialCategoryName =  null
            it.secondMaterialCategoryId = null
            it.secondMaterialCategoryName = null
            it.enableVipCan = findViewById<JoinMaterialStoreView>(R.id.viewJoinCommPrductStore).enableVipCan()

            // Only selected children are sent, joined with ",", for example 12 and 15 give
            // "12,15". With no category, both ids are cleared.
            if(currCategoryInfo != null){
                it.firstCategoryId = currCategoryInfo!!.id
                val helper = TextSpanHelper.newInstance()
                currCategoryInfo?.childCategoryList?.let { list ->
                    var i = 0
                    for (item in list) {
                        if (item.isSelected) {
                            if (i > 0) {
                                helper.append(",")
                            }
                            helper.append(item.id.toString())
                            i++
                        }
                    }
                }

                it.secondCategoryId = helper.build().toString()

            } else {
                it.firstCategoryId = null
                it.secondCategoryId = null
            }


            //设置状态
            if (momentType == 10) {
               it.staffSeeStatus = (findViewById<SwitchButton>(R.id.switchStaff)?.isChecked ?: false).getIntValue()
            }

            //是否显示预约入口
            it.enableAppointment = findViewById<SwitchButton>(R.id.switchReserve).isChecked.getIntValue()
            if (momentType == 8 && releaseType == TYPE_PUBLIC) {
                it.wxArticleLink = findViewById<EditText>(R.id.et_article_public)?.text?.toString()
            }
        }
        return dynamic
    }

    /**
     * Both the back key and the back button end here. Only the confirm action sets RESULT_CANCELED
     * and closes; dismissing keeps editing.
     */
    private fun clickBack() {
        CommonConfirmDialog.build(this@NewReleaseDynamicActivity, false)
                .setAlertStr("确定退出此次编辑?")
                .visibleOKbtn()
                .setOKCallBack {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                .show()
    }


    /**
     * IntDef lets lint limit annotated ints to the three release constants.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(TYPE_PUBLIC, TYPE_EDIT, TYPE_SYNC)
    annotation class Type

    /**
     * Without IntDef this annotation marks values but does not restrict them.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class MomentType

    /**
     * Butter Knife binds the listed ids; btnSubmit arrives from the throttled stream in initView
     * instead.
     */
    @OnClick(R.id.btn_back, R.id.layoutClassification, R.id.layoutCanLook, R.id.btnRelatedUrl, R.id.btnRelatedCancel, R.id.btnSettingStyle, R.id.btnModifyRelated, R.id.btnShare, R.id.btnSaveAndShare)
    fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.btnSubmit -> {
                ClickEventTrackerHelper.onEvent("short_video_save")
                releaseDynamic(false)
            }
            R.id.btn_back -> {
                ActionStatisticsHelper.addButtonClickAction("1087",null,null)
                clickBack()
            } //返回
            R.id.btnSaveAndShare, R.id.btnShare -> {  //发布并分享  btnShare 快捷导入
                // In publish mode btnShare is quick import: it opens the import menu and finishes
                // this screen when the menu emits. In other modes it saves and shares, like
                // btnSaveAndShare.
                if(view?.id == R.id.btnShare && releaseType == TYPE_PUBLIC){
                    ClickEventTrackerHelper.onEvent("import_shortcut")
                    HttpApiService.createLifecycleNor(SimpleBottomMenuDialog.showMomentCenterQuickImportRx(this, false, materialTypeId), lifecycle)
                            .subscribe { finish() }
                } else {
                    releaseDynamic(true)
                    ClickEventTrackerHelper.onEvent("short_video_save_share")
                }
            }
            // The chooser gets the current category, the category type from switchType and
            // materialTypeId. Every child in the returned item is written into secondCategoryId,
            // and setCategoryInfoData then marks those children selected. Example: children 4 and
            // 9 give "4,9".
            R.id.layoutClassification -> {
                FirstCategoryAct.start(this, currCategoryInfo,switchType(),materialTypeId)
                        .lifecycleNor(lifecycle)
                        .subscribe { resultInfo ->
                            resultInfo?.data?.let {
                                currCategoryInfo = (it.getSerializableExtra("chooseData") as CategoryItem)
                                currCategoryInfo?.apply {
                                    dynamic?.firstCategoryId = id
                                    val helper = TextSpanHelper.newInstance()
                                    childCategoryList?.forEachIndexed { index, item ->
                                        if(index > 0) {
                                            helper.append(",")
                                        }
                                        helper.append(item.id.toString())
                                    }
                                    dynamic?.secondCategoryId = helper.build().toString()
                                }
                                setCategoryInfoData()
                            }
                        }
            }
            R.id.layoutCanLook -> { //可见范围选择界面

                WhoCanSeeActivity.start(this, visibleType, groupId)
                        .`as`(HttpApiService.autoDisposable(lifecycle))
                        .subscribe(object : BaseObserver<ActivityResultInfo>() {
                            override fun fire(resultInfo: ActivityResultInfo?) {

                                // 访问选择结果
                                val data = resultInfo?.data
                                data?.apply {
                                    // Visibility defaults to 1. "group" carries ids at index 0 and
                                    // names at index 1, and anything shorter is treated as no
                                    // groups.
                                    val visibleType = getIntExtra("visibleType", 1)
                                    val group = getStringArrayExtra("group")
                                    if (group != null && group.size >= 2) {
                                        setFansContent(visibleType, group[0], group[1])
                                    } else {
                                        setFansContent(visibleType, "", "")
                                    }
                                }
                            }
                        })
            }
            R.id.btnModifyRelated,
            R.id.btnRelatedUrl -> { //选择相关链接
                relatedUrl()
            }
            R.id.btnRelatedCancel -> { //取消相关链接

                ActionStatisticsHelper.addButtonClickAction("1090",null,null)
                cancelRelated()
            }
            R.id.btnSettingStyle -> { //链接样式设置
                relatedUrlStyle()
            }
        }
    }

    /**
     * Keys of article blocks that make updateAllData show the hint for a forwarded article.
     */
    private val articleShowHintArray: Array<String> =  arrayOf ("shopInfo","liveEd", "specifyProduct","iconNavigation", "button","xfButton","navigationBar")

    /**
     * 链接样式设置
     */
    private fun relatedUrlStyle(){
        ReleaseDynamicGuide.dismiss()

        // The dialog's URL type follows the first relation present: product, then activity, then
        // live, and a custom page otherwise.
        val urlType =  when {
            relativeProductInfo != null  -> UrlType.TYPE_PRODUCT
            findViewById<RelatedActivityView>(R.id.viewRelatedActivity).brandActivityId != null -> UrlType.TYPE_ACTIVITY
            findViewById<RelatedLiveView>(R.id.viewRelatedLiveView).liveInfoId != null -> UrlType.TYPE_LIVE
            else -> UrlType.TYPE_CUSTOM_PAGE
        }


        RelatedUrlStyleDialog(urlType, linkDisplayStyle, buttonText ?: "").rxShow(this)
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe {
                    //返回数据
                    linkDisplayStyle = it.linkDisplayStyle
                    // Clearing first makes the dialog's text replace the current label instead of
                    // being ignored by setButtonText.
                    setButtonText("")
                    setButtonText(it.buttonText)
                }
    }

    /**
     * After the zero-yuan check passes, this removes all four relations and the zero-yuan buy,
     * hides the function buttons, and resets the style to 1 and the label to empty.
     */
    private fun cancelRelated() {
        isAllowCancelRelated()
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe {
                    if (it) {
                        dynamic?.zeroYuanBuy = null
                        setProductData(null)
                        setRelatedActivity(null)
                        setRelatedLive(null)
                        findViewById<RelatedDiyPage>(R.id.viewRelatedDiyPage).relatedDiyPage(null)
                        findViewById<ConstraintLayout>(R.id.layoutFunButton).visibility = View.GONE
                        linkDisplayStyle = 1
                        setButtonText("")
                    }
                }
    }

    /**
     * Confirmation is needed only when a zero-yuan buy already has participants. Example: 3
     * attendees open the dialog, while null counts as 0 and emits true at once.
     */
    private fun isAllowCancelRelated(): Observable<Boolean> = if (
            dynamic != null && dynamic!!.zeroYuanBuy != null && (dynamic!!.zeroYuanBuy?.attendPeopleNumber ?: 0) > 0) {

                SimpleDialog.buildConfirmDialog(resources.getString(R.string.str_zero_but_cancel_hint), "确定", "取消", this)
                    .rxShow(this)
        } else {
            Observable.just(true)
        }


    /**
     * 相关链接
     */
    private fun relatedUrl() {
        isAllowCancelRelated()
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe {
                    if (it) {
                        ChooseRelativeMomentFragment.start(this, momentType)
                                .lifecycleNor(lifecycle)
                                .subscribe { resultInfo ->
                                    val data = resultInfo.data
                                    data?.let {
                                        if (it.hasExtra("RESULT_TYPE")) {
                                            val dataInfo = data.getSerializableExtra("RESULT_DATA")
                                            // Resets the style and label so the new relation's
                                            // name becomes the label through setButtonText.
                                            linkDisplayStyle = 1;
                                            setButtonText("")
                                            val type = data.getStringExtra("RESULT_TYPE")
                                            // Each branch clears the other relations before
                                            // setting the chosen one, so at most one relation is
                                            // set after a choice.
                                            if (type == ChooseRelativeMomentFragment.TabItem.TYPE_PRODUCT.type) {
                                                findViewById<RelatedDiyPage>(R.id.viewRelatedDiyPage).relatedDiyPage(null)
                                                setRelatedActivity(null)
                                                setRelatedLive(null)
                                                val onlineProductInfo = dataInfo as OnlineProductInfo
                                                findViewById<RelatedGoodsView>(R.id.viewRelatedGoodsView).setZeroYuanBuy(null)
                                                setProductData(onlineProductInfo)

                                            } else if (type == ChooseRelativeMomentFragment.TabItem.TYPE_ACTIVITY.type) {
                                                val activityPlanDto: ActivityPlanDto = dataInfo as ActivityPlanDto
                                                setProductData(null)
                                                setRelatedLive(null)
                                                findViewById<RelatedDiyPage>(R.id.viewRelatedDiyPage).relatedDiyPage(null)
                                                setRelatedActivity(activityPlanDto.activity)
                                            } else if (type == ChooseRelativeMomentFragment.TabItem.TYPE_CUSTOM_PAGE.type){
                                                val diyPageInfo: DiyPageInfo = dataInfo as DiyPageInfo
                                                setProductData(null)
                                                setRelatedLive(null)
                                                setRelatedActivity(null)
                                                setRelatedDiyPage(diyPageInfo)
                                            } else if (type == ChooseRelativeMomentFragment.TabItem.TYPE_LIVE.type) {
                                                setProductData(null)
                                                setRelatedActivity(null)
                                                findViewById<RelatedDiyPage>(R.id.viewRelatedDiyPage).relatedDiyPage(null)
                                                setRelatedLive(dataInfo as LiveShopInfo)
                                            }

                                            // 相关链接 新手引导
                                            showUrlStyleGuide()
                                        }
                                    }
                                }

                    }
                }
    }

    /**
     * 显示相关链接新手引导
     */
    private fun showUrlStyleGuide() {
        if (ReleaseDynamicGuide.isAllowShow()) {

            // 焦点在链接按钮处
            findViewById<NestedScrollView>(R.id.nestedScrollView).post {
                findViewById<NestedScrollView>(R.id.nestedScrollView).fullScroll(View.FOCUS_DOWN)
                ReleaseDynamicGuide.show(this, findViewById<TextView>(R.id.btnSettingStyle))
            }

        }
    }


    /**
     * 设置分类信息
     */
    private fun  setCategoryInfoData(){

        currCategoryInfo?.let {
            findViewById<TextView>(R.id.tvClassification).text = (it.isDefault).judge(
                    TextSpanHelper.newInstance().append("未分类", TextSpanHelper.createForegroundColorSpan(ColorUtil.getColor(R.color.gray_aaaaaa))).build(),
                    TextSpanHelper.newInstance().append(it.name).build())

            if (it.childCategoryList?.isEmpty() == true) {
                findViewById<TextView>(R.id.tvClassificationSecond).visibility = false.getVisible()
            } else {
                val helper = TextSpanHelper.newInstance()
                val secondCategoryIds = dynamic?.secondCategoryId?.split(",")
                var i = 0
                it.childCategoryList?.forEach { item ->
                    if (secondCategoryIds != null && secondCategoryIds.contains(item.id.toString())) {
                        if (i > 0) {
                            helper.append("、")
                        }
                        helper.append(item.name)
                        i ++
                        item.setSelect(true)
                    } else {
                        item.setSelect(false)
                    }
                }
                findViewById<TextView>(R.id.tvClassificationSecond).text = helper.build().toString()
                findViewById<TextView>(R.id.tvClassificationSecond).visibility = ((findViewById<TextView>(R.id.tvClassificationSecond).text?.length ?: 0) > 0).getVisible()
            }
        } ?: run {
            findViewById<TextView>(R.id.tvClassification).text = TextSpanHelper.newInstance().append("未分类", TextSpanHelper.createForegroundColorSpan(ColorUtil.getColor(R.color.gray_aaaaaa))).build()
            findViewById<TextView>(R.id.tvClassificationSecond).visibility = false.getVisible()
        }

    }

    // 动态类型对应的分类类型
    private fun switchType() = when (momentType) {
        6 -> 2
        5 -> 3
        10 -> 10
        else -> 4
    }


    /**
     * 设置商品的数据
     *
     * @param productInfo 商品数据
     */
    fun setProductData(productInfo: OnlineProductInfo?) {

        // 更新一起卖开关状态
        updatePartSellSwitch()

        findViewById<RelatedGoodsView>(R.id.viewRelatedGoodsView)
                .setProductData(false, productInfo, syncClick, momentType == 6,
                        null, null
                ) { partShellClick() }

        // The change and cancel buttons show only when the caller did not preset a product id.
        // This is computed before a null product resets relativeProductId.
        val isManualSet = DataUtil.isZero(relativeProductId)
        ViewUtils.setVisible(findViewById<TextView>(R.id.btnRelatedUrl), isManualSet)
        ViewUtils.setVisible(findViewById<TextView>(R.id.btnModifyRelated), isManualSet)
        ViewUtils.setVisible(findViewById<TextView>(R.id.btnRelatedCancel), isManualSet)
        if (productInfo == null) {
            relativeProductInfo = null
            relativeProductId = null
        } else {
            findViewById<RelatedGoodsView>(R.id.viewRelatedGoodsView).zeroBuyOpenDialog(this, momentType == 6)

            DataUtil.equals(productInfo.orgId, AccountHelper.getUser().orgId)
            relativeProductInfo = productInfo

            findViewById<ConstraintLayout>(R.id.layoutFunButton).visibility = View.VISIBLE

            // The product name becomes the label only when no label is set yet.
            setButtonText(productInfo.name)
        }
    }

    /**
     * 点击一起卖，跳转设置一起卖界面
     */
    private fun partShellClick() {
        HttpApiService.createLifecycleNor(PartSellSettingActivity.start(this, true, false, relativeProductInfo?.id?:0), lifecycle)
                .subscribe(object : BaseObserver<Any>() {
                    override fun fire(value: Any?) {
                        updateRelativeProduct(relativeProductInfo?.id)
                    }
                })
    }

    /**
     * The page name becomes the label, and the function button row is shown.
     */
    private fun setRelatedDiyPage(pageInfo: DiyPageInfo?) {
        pageInfo?.apply {
            setButtonText(name ?: "")
        }
        findViewById<RelatedDiyPage>(R.id.viewRelatedDiyPage).relatedDiyPage(pageInfo)
        findViewById<ConstraintLayout>(R.id.layoutFunButton).visibility = View.VISIBLE
    }

     /**
     * 当关联了活动
     *
     * @param activityPlanDto 活动信息
     */
    private fun setRelatedActivity(activityPlanDto: com.briralia.handshop.modle.activityplan.Activity?) {
        if (activityPlanDto != null) {
            if (momentType == 8) {
                findViewById<RelatedActivityView>(R.id.viewRelatedActivity)?.visibility = false.getVisible()
            } else {
                setButtonText(activityPlanDto.getName())
                findViewById<RelatedActivityView>(R.id.viewRelatedActivity)?.relatedActivityPlan(activityPlanDto)
            }
            findViewById<ConstraintLayout>(R.id.layoutFunButton).visibility = View.VISIBLE
        } else {
            findViewById<RelatedActivityView>(R.id.viewRelatedActivity)?.relatedActivityPlan(null)
        }
    }

    /**
     * 当关联了直播产品
     *
     * @param liveInfo 直播 信息
     */
    fun setRelatedLive(liveInfo: LiveShopInfo?) {
        if (liveInfo != null) {
            if (momentType == 8) {
                findViewById<RelatedLiveView>(R.id.viewRelatedLiveView)?.visibility = false.getVisible()
            } else {
                setButtonText(liveInfo.name)
                findViewById<RelatedLiveView>(R.id.viewRelatedLiveView)?.relatedLive(liveInfo)
            }

            val isManualSet = DataUtil.isZero(relativeLiveId)
            ViewUtils.setVisible(findViewById<TextView>(R.id.btnRelatedUrl), isManualSet)
            ViewUtils.setVisible(findViewById<TextView>(R.id.btnModifyRelated), isManualSet)
            ViewUtils.setVisible(findViewById<TextView>(R.id.btnRelatedCancel), isManualSet)
            findViewById<ConstraintLayout>(R.id.layoutFunButton).visibility = View.VISIBLE
        } else {
            findViewById<RelatedLiveView>(R.id.viewRelatedLiveView)?.relatedLive(null)
        }
    }

    override fun addPhoto() {
        isAlreadyAdd = true
    }

    companion object {
        const val TYPE_PUBLIC = 0 //发布动态
        const val TYPE_EDIT = 1     //编辑动态
        /**
         * Forwarding another moment; initTitle titles it "转发".
         */
        const val TYPE_SYNC = 2
        const val MAX_COUNT = 9

        /**
         * Goes through start, which sends TYPE_SYNC to ReleaseDynamicComposeFra, so the content
         * type given here does not reach that path.
         */
        @JvmStatic
        @Deprecated("弃用", replaceWith = ReplaceWith("ReleaseDynamicComposeFra.start"))
        fun startArtSync(activity: FragmentActivity, dynamic: DynamicInfo): Observable<ActivityResultInfo> =
            start(activity, dynamic, TYPE_SYNC, contentType = 8)
        /**
         * 动态新建，同步，编辑
         */
        @JvmStatic
        @JvmOverloads
        @Deprecated("弃用", replaceWith = ReplaceWith("ReleaseDynamicComposeFra.start"))
        fun start(activity: FragmentActivity,
                  dynamic: DynamicInfo? = null,
                  type: Int = TYPE_PUBLIC,
                  relativeProductId: Long? =0,
                  showImpotVideo: Boolean = false,
                  canChangeProduct: Boolean = true,
                  @MomentType contentType: Int? = null,
                  //是否检查权益
                  checkVipPermission: Boolean = true,
                  materialTypeId: Long? = null,
                  relativeLiveId: Long? = 0,
                  bossOrgId: Long = 0, //操盘商家的id
                  intentFun: ((Intent,Int) -> Unit) = { it, momentType ->
                        run {
                            it.putExtra("type", type)
                            it.putExtra("showImpotVideo", showImpotVideo)
                            it.putExtra("relativeProductId", relativeProductId)
                            it.putExtra("relativeLiveId", relativeLiveId)
                            it.putExtra("canChangeProduct", canChangeProduct)
                            it.putExtra("dynamic", dynamic)
                            it.putExtra("momentType", momentType)
                            materialTypeId?.let { value -> it.putExtra("materialTypeId", value) }
                        }
                    }): Observable<ActivityResultInfo> {

            if (type == TYPE_PUBLIC || type == TYPE_EDIT || type == TYPE_SYNC) {
                return ReleaseDynamicComposeFra.start(activity, PageType.ofType(type), dynamic?.momentId,relativeLiveId, null,  bossOrgId,false)
            } else {
                var contentTypeValue = contentType
                return Observable.just(true)
                        .flatMap {
                            if (type == TYPE_SYNC && !AccountHelper.isFromStaff()) {
                                // 判断权限 是否有权同步
                                VipHelper.verifyVip(activity, dynamic, null)
                            } else {
                                Observable.just(true)
                            }
                        }
                        .doOnNext {
                            if (!it) {
                                // A false verification aborts the chain with an AppException, so
                                // no editor opens.
                                throw AppException("")
                            }
                            // The moment's own type wins over the contentType argument.
                            contentTypeValue = dynamic?.momentType ?: contentType
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap {
                            // With no type, ReleaseMaterialDialog lets the user pick one. Type 9
                            // opens the 3D editor in edit or add mode, and any other type opens
                            // this activity.
                            when (contentTypeValue) {
                                null -> {
                                    ReleaseMaterialDialog(relativeProductId, intentFun, relativeLiveId).rxActShow(activity)
                                }
                                9 -> {
                                    //3d 分为编辑3d or制作3d
                                    if (dynamic != null) {
                                        Release3dRealSceneFragment.edit(activity, dynamic.momentId)
                                    } else {
                                        Release3dRealSceneFragment.add(activity, materialTypeId)
                                    }
                                }
                                else -> {
                                    ActivityResultUtil(activity).startForResult(
                                        intent(NewReleaseDynamicActivity::class.java, activity).apply {
                                            intentFun(this, contentTypeValue!!)
                                            putCommTitle(null)
                                        }
                                    )
                                }
                            }

                        }
                        //添加分享弹窗
                        .map {
                            // Admin clients and file moments get no share step. Without a dynamic
                            // passed in, the DynamicInfo returned by the editor is used. Videos
                            // open the whole-network promotion dialog, and other moments open the
                            // standard share.
                            var dyn = dynamic
                            if (!AccountHelper.getUser().isAdminClient && (dyn == null || !dyn.isFile)) {
                                //文件转发不需要弹窗
                                val data = it.data

                                if (data != null && data.hasExtra("SHARE")) {
                                    //发布成功，分享弹窗
                                    val momentId = data.getLongExtra("momentId", 0)
                                    data.getIntExtra("momentType",0)
                                    if ( data.hasExtra("dynamicInfo") && dyn == null) {
                                        dyn = data.getSerializableExtra("dynamicInfo") as DynamicInfo
                                    }
                                    if (dyn != null && dyn.isVideo == true) {
                                        //视频弹出全网推广对话框
                                        HttpApiService.createLifecycleNor(AllNetPromoteFragment.showDialog(activity, dyn.momentId, dyn.orgId), activity.lifecycle)
                                                .subscribe()

                                    } else {
                                        //默认分享
                                        ShareMomentHelper.shareMoment(momentId)
                                                .lifecycleNor(activity.lifecycle)
                                                .subscribe {
                                                    it.helper().startShare(activity)
                                                }
                                    }
                                }
                            }
                            // The original result is passed through unchanged after the share step
                            // starts.
                            it
                        }

                    }

        }

        /**
         * 查询动态的一级和二级分类数据
         */
        private fun queryCategory(dynamic: Dynamic?,materialTypeId: Long?): Observable<Data<CategoryItem>>{
            if((dynamic?.firstCategoryId ?: 0L) > 0L){
                return HttpApiService.api.getCategoryById(dynamic?.firstCategoryId ?: 0L, dynamic?.momentType?.getCateTypeOfMoment()?:0, materialTypeId)
                        .compose(HttpApiService.schedulersDataTransformer())
            }
            return  Observable.just(Data())
        }
    }
}
