package com.briralia.handshop.vm

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.WhoCanSeeActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.SelectRelationContentFragment
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.modle.DiyPageInfo
import com.briralia.handshop.modle.MomentSettingInfo
import com.briralia.handshop.modle.SelectRelationActivityInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.release_moment.model.BossStoreData
import com.briralia.handshop.release_moment.view.BossStoreListDialog
import com.briralia.handshop.release_moment.view.of_type.GeneralContent
import com.briralia.handshop.release_moment.view.of_type.CategoryContentPickerOpener
import com.briralia.handshop.release_moment.view.of_type.CategoryContentValidator
import com.briralia.handshop.release_moment.view.of_type.CategoryContentIdsSetter
import com.briralia.handshop.release_moment.view.of_type.InputContentValidator
import com.briralia.handshop.release_moment.view.of_type.MediaContentCheck
import com.briralia.handshop.view.DynamicImageHelper
import com.zhihu.matisse.Matisse
import androidx.core.os.bundleOf
import com.briralia.handshop.moment_center.view.SelectCategoryDialog
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.getCateTypeOfMoment
import com.briralia.handshop.view.release.JoinMaterialStoreView
import com.briralia.handshop.view.release.RelatedGoodsView
import com.briralia.handshop.vm.base.BaseViewModel
import io.reactivex.Observable

/**
 * The release-moment page's state: what the sections of the page (release_moment/view/of_type)
 * show and edit. Each field is Compose state, so a section redraws when another one changes it.
 */
class UiState(val vm: ReleaseDynamicVM) {
    /** The moment being released or edited; the sections fill it in before it is sent. */
    var dynamic: DynamicInfo by DynamicInfo().apply { momentType = Dynamic.MOMENT_TYPE_IMAGE }.mutableStateOf()
    var momentType: Int by Dynamic.MOMENT_TYPE_IMAGE.mutableStateOf()
    var content: String by "".mutableStateOf()
    var categoryData: CategoryItem? by mutableStateOf<CategoryItem?>(null)

    /** What the moment is related to: a product, a live, a custom page or an activity (none: null). */
    var relativeInfo: Any? by mutableStateOf<Any?>(null)

    /** The pictures or the video picked, in order. */
    val imgList = mutableStateListOf<MediaItem>()

    /** The "join the product material library" view while it is shown; its choice goes into the moment. */
    var joinMaterialStore: JoinMaterialStoreView? = null

    /** The related product's view while it is shown; its zero-yuan-buy goes into the moment. */
    var relatedGoods: RelatedGoodsView? = null

    /** Whether the account is a staff member releasing for a store it works in. */
    val isStaff: Boolean = AccountHelper.isFromStaff()
    val staff = StaffState()
    /** The shop's moment settings (momentSetting), once loaded. */
    var momentSetting: MomentSettingInfo? by mutableStateOf<MomentSettingInfo?>(null)
    var synchToStore: Int? by mutableStateOf<Int?>(null)
    /** Who can see the moment: 1 all merchants, 2 only the account itself, 3 a fans group ([fansName]). */
    var fansVisibleType: Int by 1.mutableStateOf()
    var fansName: String by "".mutableStateOf()
    /** The promotion script (推广话术) sales staff use with the moment. */
    var languageTemplate: String by "".mutableStateOf()
    var shareMakeMoney: Int? by mutableStateOf<Int?>(null)
    /** The shared material's price in yuan, as typed. */
    var salePrice: String by "".mutableStateOf()
    /** The topics the moment is under, in the order chosen. */
    val topicList = mutableStateListOf<Topic>()

    /** An article's title, cover and content (the article section's). */
    val article = ArticleState()

    /** The same list as [imgList], under the name the media section reads. */
    val imageList: List<MediaItem> get() = imgList
    val isRelaProduct: Boolean get() = relativeInfo is OnlineProductInfo

    /** A staff member's store choice: the store the moment is shared as. */
    class StaffState {
        var formStore: BossStoreData by BossStoreData().mutableStateOf()
        val isShowFormStore: Boolean = true
    }

    class Topic(val id: Long, val name: String)

    fun checkFormStore(): Boolean =
        !staff.isShowFormStore || staff.formStore.isValid || ReleaseDynamicVM.toast("请选择所属门店")

    /** The store the moment was released as, when it is edited. */
    fun provideFormStore() {
        val orgId = dynamic.orgId ?: return
        if (staff.formStore.isValid || orgId == AccountHelper.getUser().orgId) return
        staff.formStore = BossStoreData().setOrgId(orgId)
        // Its name is the one the staff member's store list (所属门店's own picker) gives for that org.
        HttpApiService.api.staffInOrgList(AccountHelper.getUser().orgId, null, 1).composeData()
            .subscribe({ data -> data.data?.find { it.orgId == orgId }?.let { staff.formStore = it } }, {})
    }

    fun checkCategory(): Boolean = CategoryContentValidator(this).invoke()

    /** The moment's type follows the category's material type. */
    fun chooseTechType() {
        categoryData?.materialTypeId?.let { dynamic.materialTypeId = it }
    }

    fun initSyncToStore() {
        synchToStore = dynamic.synchToStore ?: true.intValue
    }

    fun initFansVisible() {
        fansVisibleType = dynamic.fansVisibleType ?: 1
    }

    /** Loads the moment's saved promotion script. */
    fun getTalk() {
        if (languageTemplate.isEmpty()) languageTemplate = dynamic.promotionScript.orEmpty()
    }

    fun initShareMakeMoney() {
        if (shareMakeMoney == null) shareMakeMoney = dynamic.shareMakeMoney
    }

    fun checkSalePrice(): Boolean {
        val price = salePrice.toDoubleOrNull()
        return if (price == null || price <= 0) ReleaseDynamicVM.toast("请输入销售价格") else true
    }

    fun initSalePrice() {
        if (salePrice.isEmpty()) dynamic.price?.takeIf { it > 0 }?.let { salePrice = (it / 100.0).toString() }
    }

    /** Nothing to focus from the state: the price field takes the focus when it is tapped. */
    fun requestSalePriceFocus() {}

    fun checkInputContent(): Boolean = InputContentValidator(this).invoke()

    /** The name of the only topic chosen, or null. */
    fun selectTopic(): String? = topicList.singleOrNull()?.name

    fun addTopic(topic: Topic) {
        if (topicList.none { it.id == topic.id }) topicList.add(topic)
    }

    fun removeTopic(id: Long) {
        topicList.removeAll { it.id == id }
    }

    /** The pictures left, by path, in order (a removed one has none). */
    fun initContentList(paths: List<String?>) {
        val kept = imgList.filter { it.data != null && it.data in paths }
        imgList.clear()
        imgList.addAll(kept)
    }

    fun checkContent(hint: String): Boolean = MediaContentCheck(this, hint).invoke()

    /** Whether [path] is one of the related product's own pictures. */
    fun isRelaImageBeStore(path: String?): Boolean =
        (relativeInfo as? OnlineProductInfo)?.let { path != null && path == it.coverImage } ?: false

    /** A video moment's cover is its video's first frame unless one was picked. */
    fun mainDisposableEffect(dynamic: DynamicInfo) {
        if (dynamic.coverImage.isNullOrEmpty()) imgList.firstOrNull()?.let { dynamic.coverImage = it.imgNetPath }
    }

    /** Writes what the page shows into [dynamic], the moment about to be sent. */
    fun writeTo(dynamic: DynamicInfo) {
        dynamic.momentType = momentType
        dynamic.content = content
        dynamic.promotionScript = languageTemplate
        dynamic.fansVisibleType = fansVisibleType
        if (isStaff) {
            dynamic.synchToStore = synchToStore
            dynamic.shareMakeMoney = shareMakeMoney
            if (staff.formStore.isValid) dynamic.orgId = staff.formStore.orgId
            if (shareMakeMoney.isTrue()) salePrice.toDoubleOrNull()?.let { dynamic.price = Math.round(it * 100) }
        }
        CategoryContentIdsSetter(this).invoke(dynamic)
        when (val info = relativeInfo) {
            is OnlineProductInfo -> {
                dynamic.productId = info.id
                dynamic.zeroYuanBuy = relatedGoods?.zeroYuanBuy
            }
            is LiveShopInfo -> dynamic.relateLiveId = info.id
            is DiyPageInfo -> dynamic.diyPageId = info.id?.toInt()
            is SelectRelationActivityInfo -> dynamic.brandActivityId = info.id
        }
        joinMaterialStore?.let {
            dynamic.enableMaterialLib = it.enableMaterialLib()
            dynamic.supplyModuleCategories = it.supplyModuleCategories()
            dynamic.enableVipCan = it.enableVipCan()
        }
    }
}

/** The page's UiState, kept by its view model across recompositions. */
@Composable
fun rememberUiState(vm: ReleaseDynamicVM = remember { ReleaseDynamicVM() }): MutableState<UiState> =
    remember(vm) { vm.uiState }

/**
 * Releases (or edits, or syncs) a moment. The page's sections register, while they are shown, a
 * check that must pass before release ([FunDisposableEffect] onCheck) and a step that writes their
 * part into the moment being sent ([FunDisposableEffectOB]); [release] runs every check in the
 * order the sections registered them, then every step, then sends the moment.
 */
class ReleaseDynamicVM(application: Application = MApplication.getInstance()) :
    BaseViewModel(application) {

    var pageType: PageType = PageType.RELEASE
    var momentId: Long? = null
    var relativeLiveId: Long? = null
    var productId: Long? = null
    var bossOrgId: Long = 0L
    var isTask: Boolean = false

    val uiState: MutableState<UiState> = UiState(this).mutableStateOf()

    private val checks = LinkedHashMap<Any, () -> Boolean>()
    private val steps = LinkedHashMap<Any, (DynamicInfo, Int) -> Observable<Boolean>>()

    /**
     * Runs [effect] on the moment being filled in when the caller enters composition (again when
     * [key1] changes) and, while it
     * stays, keeps [onCheck] among the checks that [release] runs; [onDispose] runs when it leaves.
     * [onStop] is called with the moment just before it is sent.
     */
    @Composable
    fun FunDisposableEffect(
        key1: Any? = Unit,
        onCheck: (() -> Boolean)? = null,
        onStop: ((DynamicInfo) -> Unit)? = null,
        onDispose: (() -> Unit)? = null,
        effect: (DynamicInfo) -> Unit = {}
    ) {
        val token = remember { Any() }
        DisposableEffect(key1) {
            onCheck?.let { checks[token] = it }
            onStop?.let { stop -> steps[token] = { dynamic, _ -> stop(dynamic); Observable.just(true) } }
            effect(uiState.value.dynamic)
            onDispose {
                checks.remove(token)
                steps.remove(token)
                onDispose?.invoke()
            }
        }
    }

    /**
     * As [FunDisposableEffect], with a step [init] that [release] runs (in order, each after the
     * one before has finished) to finish the moment before it is sent, e.g. uploading its media.
     */
    @Composable
    fun FunDisposableEffectOB(
        key1: Any? = Unit,
        key2: Any? = null,
        onCheck: (() -> Boolean)? = null,
        init: (DynamicInfo, Int) -> Observable<Boolean>?
    ) {
        val token = remember { Any() }
        DisposableEffect(key1, key2) {
            onCheck?.let { checks[token] = it }
            steps[token] = { dynamic, index -> init(dynamic, index) ?: Observable.just(true) }
            onDispose {
                checks.remove(token)
                steps.remove(token)
            }
        }
    }

    /** Whether the page's keyboard may stay up; false hides it (the page then clears its focus). */
    var keyBoardState: Boolean by true.mutableStateOf()

    fun updateKeyBoardState(show: Boolean) {
        keyBoardState = show
    }

    /** Runs [block] on the page state and redraws what reads it. */
    fun updateUi(block: UiState.() -> Unit) {
        uiState.value.block()
    }

    /** Picks the moment's category among the store's categories of its type. */
    fun startCategory(activity: FragmentActivity, uiState: UiState) {
        val info = DynamicInfo().apply { momentType = uiState.momentType }
        SelectCategoryDialog.show(activity, info, bossOrgId).subscribe { uiState.categoryData = it }
    }

    /** Loads the moment to edit or sync; a new release starts from an empty moment. */
    fun load(): Observable<UiState> {
        HttpApiService.api.momentSetting(if (bossOrgId != 0L) bossOrgId else AccountHelper.getUser().orgId)
            .composeData().subscribe({ uiState.value.momentSetting = it.data }, {})
        val id = momentId
        if (pageType == PageType.RELEASE || id == null || id == 0L) {
            return Observable.just(uiState.value)
        }
        return HttpApiService.api.getDynamic(id, null).composeData().map { data ->
            val info = data.data ?: DynamicInfo()
            uiState.value.apply {
                dynamic = info
                momentType = info.momentType ?: Dynamic.MOMENT_TYPE_IMAGE
                content = info.content ?: ""
                if (momentType == Dynamic.MOMENT_TYPE_ARTICLE) {
                    article.title = info.title.orEmpty()
                    article.content = info.content.orEmpty()
                    article.coverImage = info.coverImage.orEmpty()
                }
                imgList.addAll(DynamicImageHelper.convert(info.imgUrls.orEmpty(), true))
                // Its related activity or custom page shows again, as NewReleaseDynamicActivity shows the loaded moment's.
                relativeInfo = info.brandActivityDto?.let { SelectRelationActivityInfo().setId(it.id).setTitle(it.name).setCoverImage(it.activityPagePosterImg) }
                    ?: info.diyPageInfo
            }
        }.flatMap { state ->
            // The moment's category shows again, so an edit keeps it unless another is picked.
            val categoryId = state.dynamic.firstCategoryId
            if (categoryId == null || categoryId == 0L) Observable.just(state)
            else HttpApiService.api.getCategoryById(
                categoryId, state.momentType.getCateTypeOfMoment(), state.dynamic.materialTypeId
            ).composeData().map { data -> state.apply { categoryData = data.data } }
        }.flatMap { state ->
            // The first related product shows again, so an edit keeps it unless it is cancelled.
            if (!state.dynamic.haveRelativeProduct()) Observable.just(state)
            else OnlineProductListHelper.queryDetails(state.dynamic.relateProducts[0].id).map { state.apply { relativeInfo = it } }
        }.flatMap { state ->
            // Else its related live shows again, loaded as NewReleaseDynamicActivity's updateRelativeLiveInfo does.
            val liveId = state.dynamic.relateLiveId
            if (state.relativeInfo != null || DataUtil.isZero(liveId)) Observable.just(state)
            else HttpApiService.api.getLiveShopInfo(liveId!!).map { state.apply { relativeInfo = it.data } }
        }
    }

    /**
     * Runs every check (the first that fails stops the release), then every step, then adds the
     * moment (or updates it when editing) and gives back what the server kept.
     */
    fun release(): Observable<DynamicInfo> {
        if (checks.values.toList().any { !it() }) return Observable.empty()
        val state = uiState.value
        val dynamic = state.dynamic
        state.writeTo(dynamic)
        if (bossOrgId != 0L) dynamic.orgId = bossOrgId
        productId?.let { dynamic.productId = it }
        relativeLiveId?.let { dynamic.relateLiveId = it }
        if (pageType == PageType.SYNC) {
            dynamic.momentId?.let { dynamic.originalId = it }
            dynamic.momentId = null
        }
        var chain: Observable<Boolean> = Observable.just(true)
        steps.values.toList().forEachIndexed { index, step ->
            chain = chain.concatMap { ok -> if (ok) step(dynamic, index) else Observable.just(false) }
        }
        return chain.filter { it }.concatMap {
            // The media's addresses, now that each section's step has uploaded what was on the device.
            if (state.imgList.isNotEmpty()) dynamic.imgUrls = FileUploadHelper.getImageUrls(state.imgList).blockingFirst()
            val call = if (pageType == PageType.EDIT) HttpApiService.api.updateMoment(dynamic)
            else HttpApiService.api.addMoment(dynamic)
            call.composeData()
        }.map { data ->
            data.data?.takeIf { it.isObject }
                ?.let { JacksonUtil.readValue(it.toString(), DynamicInfo::class.java) }
                ?: dynamic
        }
    }

    /** A staff member picks, among the stores it works in, the one the moment is shared as. */
    fun chooseFormStore(activity: FragmentActivity, uiState: UiState) {
        HttpApiService.api.staffInOrgList(AccountHelper.getUser().orgId, null, 1).composeData()
            .flatMap { data ->
                BossStoreListDialog().apply {
                    arguments = bundleOf("bossList" to ArrayList(data.data.orEmpty())).apply {
                        if (uiState.staff.formStore.isValid) putParcelable("currItem", uiState.staff.formStore)
                    }
                }.dataShow(activity.supportFragmentManager)
            }
            .subscribe({ uiState.staff.formStore = it }, {})
    }

    /** The partner app's sync of a staff member's material: no call for it is named, so nothing is sent. */
    fun sendSyncToHuoban(activity: FragmentActivity, uiState: UiState) {}

    fun chooseCategoryActivity(activity: FragmentActivity?, uiState: UiState) {
        CategoryContentPickerOpener(activity, uiState, GeneralContent(this)).invoke()
    }

    /** Asks whether the staff member's moment is synced to its store. */
    fun syncStoreDialogShow(activity: FragmentActivity?, uiState: UiState) {
        activity ?: return
        SimpleDialog.buildConfirmDialog("该素材是否同步给门店？", "同步", "不同步", activity)
            .rxShow(activity)
            .subscribe({ uiState.synchToStore = it.intValue }, {})
    }

    /** Who can see the moment (WhoCanSeeActivity). */
    fun visibleConfigFrag(activity: FragmentActivity?, uiState: UiState) {
        activity ?: return
        WhoCanSeeActivity.start(activity, uiState.fansVisibleType, null).subscribe({ result ->
            result.data?.let { uiState.fansVisibleType = it.getIntExtra("visibleType", uiState.fansVisibleType) }
        }, {})
    }

    /** Relates a product, a live, a custom page or an activity to the moment (one at a time). */
    fun chooseRelativeContentFrag(uiState: UiState, activity: FragmentActivity?, content: GeneralContent) {
        activity ?: return
        val storeOrgId = uiState.staff.formStore.takeIf { it.isValid }?.orgId
        SelectRelationContentFragment.selectDynamicRelationContent(
            activity, appointOrgId = storeOrgId, bossOrgId = storeOrgId ?: bossOrgId.takeIf { it != 0L }
        ).subscribe({ uiState.relativeInfo = it.selectContent }, {})
    }

    fun cancelRelative(uiState: UiState, activity: FragmentActivity?) {
        uiState.relativeInfo = null
        uiState.dynamic.apply {
            productId = null
            relateLiveId = null
            diyPageId = null
            brandActivityId = null
        }
    }

    fun showShareMakeMoneyRule(activity: FragmentActivity?) {
        activity ?: return
        SimpleDialog.buildConfirmDialog(
            "发布的素材会在素材市场展示，商户购买后，售价扣除20%的手续费即为你的收益。", "知道了", activity
        ).rxShow(activity).subscribe({}, {})
    }

    /** Picks up to [count] pictures (or one video) and adds them to the moment's media. */
    fun chooseMediaContent(uiState: UiState, isImage: Boolean, count: Int, activity: FragmentActivity?) {
        if (count <= 0) return
        ImagePickHelper.pickImage(activity, if (isImage) count else 0, if (isImage) 0 else count)
            .subscribe({ result ->
                val paths = result.data?.let { Matisse.obtainPathResult(it) }.orEmpty()
                uiState.imgList.addAll(DynamicImageHelper.convert(paths, false))
            }, {})
    }

    companion object {
        /** The topic a moment related to a live is under. */
        const val LIVE_TOPIC_ID = -1L

        fun getZhiboTopic(): UiState.Topic = UiState.Topic(LIVE_TOPIC_ID, "直播")

        fun toast(msg: String): Boolean {
            ViewUtils.showToast(msg)
            return false
        }
    }
}
