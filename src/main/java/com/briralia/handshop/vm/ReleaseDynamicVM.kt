package com.briralia.handshop.vm

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.MApplication
import com.briralia.handshop.moment_center.view.SelectCategoryDialog
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.getCateTypeOfMoment
import com.briralia.handshop.view.release.JoinMaterialStoreView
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
}

/** The page's UiState, kept by its view model across recompositions. */
@Composable
fun rememberUiState(vm: ReleaseDynamicVM = ReleaseDynamicVM()): MutableState<UiState> =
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
     * Runs [effect] when the caller enters composition (again when [key1] changes) and, while it
     * stays, keeps [onCheck] among the checks that [release] runs; [onDispose] runs when it leaves.
     * [onStop] is called with the moment just before it is sent.
     */
    @Composable
    fun FunDisposableEffect(
        key1: Any? = Unit,
        onCheck: (() -> Boolean)? = null,
        onStop: ((DynamicInfo) -> Unit)? = null,
        onDispose: (() -> Unit)? = null,
        effect: DisposableEffectScope.(DisposableEffectScope) -> Unit = {}
    ) {
        val token = remember { Any() }
        DisposableEffect(key1) {
            onCheck?.let { checks[token] = it }
            onStop?.let { stop -> steps[token] = { dynamic, _ -> stop(dynamic); Observable.just(true) } }
            effect(this)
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
        init: (DynamicInfo, Int) -> Observable<Boolean>
    ) {
        val token = remember { Any() }
        DisposableEffect(key1, key2) {
            onCheck?.let { checks[token] = it }
            steps[token] = init
            onDispose {
                checks.remove(token)
                steps.remove(token)
            }
        }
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
            }
        }.flatMap { state ->
            // The moment's category shows again, so an edit keeps it unless another is picked.
            val categoryId = state.dynamic.firstCategoryId
            if (categoryId == null || categoryId == 0L) Observable.just(state)
            else HttpApiService.api.getCategoryById(
                categoryId, state.momentType.getCateTypeOfMoment(), state.dynamic.materialTypeId
            ).composeData().map { data -> state.apply { categoryData = data.data } }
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
        dynamic.momentType = state.momentType
        dynamic.content = state.content
        if (bossOrgId != 0L) dynamic.orgId = bossOrgId
        productId?.let { dynamic.productId = it }
        relativeLiveId?.let { dynamic.relateLiveId = it }
        if (pageType == PageType.SYNC) {
            dynamic.originalId = dynamic.momentId
            dynamic.momentId = null
        }
        var chain: Observable<Boolean> = Observable.just(true)
        steps.values.toList().forEachIndexed { index, step ->
            chain = chain.concatMap { ok -> if (ok) step(dynamic, index) else Observable.just(false) }
        }
        return chain.filter { it }.concatMap {
            val call = if (pageType == PageType.EDIT) HttpApiService.api.updateMoment(dynamic)
            else HttpApiService.api.addMoment(dynamic)
            call.composeData()
        }.map { data ->
            data.data?.takeIf { it.isObject }
                ?.let { JacksonUtil.readValue(it.toString(), DynamicInfo::class.java) }
                ?: dynamic
        }
    }

    companion object {
        fun toast(msg: String): Boolean {
            ViewUtils.showToast(msg)
            return false
        }
    }
}
