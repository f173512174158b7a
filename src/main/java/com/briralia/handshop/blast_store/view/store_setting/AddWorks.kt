/*
 * Renders the work-category picker used in the store settings flow, in one of three layouts chosen
 * by CategoryMode. Main finds a BSCSettingVM scoped to the store-code settings back stack entry
 * when that entry exists, writes the mode into its UI state, and on first composition fills the
 * adapter and, in some cases, syncs the preselected categories and requests data. HeaderWorksItem
 * draws the headquarters-works switch from a state flow on the same view model. ItemContent draws
 * one category row with a count badge or delete and edit controls, plus a checkbox.
 */
package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Checkbox
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.blast_store.model.Category
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.blast_store.route.Screen
import com.briralia.handshop.blast_store.view.store_setting.StoreSettingUiState.CategoryMode
import com.briralia.handshop.blast_store.vm.BSCSettingVM
import com.briralia.handshop.compose_component.SwitchButtonCompose
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

class AddWorks {

    companion object {
        /**
         * The class holds no fields of its own, so one shared instance serves every caller.
         */
        val instance = AddWorks()
    }

    /**
     * @param selIds 当前已选作品类型列表
     */
    @Composable
    fun Main(
        mode: CategoryMode = CategoryMode.DEFAULT,
        selIds: List<Category> = ArrayList()
    ) {
        // The controller is nullable, and every branch below that needs it is skipped when it is
        // null.
        val navController = BlastStoreNavHost.localNav
        // getBackStackEntry throws when the route is not on the back stack, so runCatching turns
        // that case into null and the code falls back to the current owner.
        val storeCodeEntry = runCatching {
            navController?.getBackStackEntry(Screen.BlastStoreCodeSettingScreen.route)
        }.getOrNull()

        // Scoping to the store-code settings entry makes this screen share one BSCSettingVM, and
        // so one set of selections, with that screen. The !! throws if no owner is provided at
        // all.
        val vm = viewModel<BSCSettingVM>(
            viewModelStoreOwner = storeCodeEntry ?: LocalViewModelStoreOwner.current!!,
        )
        // The state object is read once per composition and then changed in place by the steps
        // below.
        val uiState = vm.settingUiState.value

        // This is reassigned on every recomposition, so the mode passed in here always overrides
        // whatever the state held before.
        uiState.categoryMode = mode

        // The !! throws if no activity comes back; the activity is later passed into requests and
        // layouts.
        val fraAct = ComposeExt.getFraAct(LocalContext)!!

        // Keyed on Unit, this block runs once each time Main enters composition, not when mode or
        // selIds change.
        LaunchedEffect(Unit) {
            // This flag gates the block below: selection syncing and requestData run only when it
            // is false. DEFAULT yields false only when dataLabels has entries; the other two modes
            // always yield true.
            val needRequest =
                when (mode) {
                    CategoryMode.DEFAULT -> {
                        // The id of the first label flagged isFirst becomes the active tab, or 0
                        // when no label is flagged.
                        uiState.categoryId = uiState.dataLabels.find { it.isFirst.isTrue() }?.id ?: 0
                        uiState.adapter.setList(uiState.dataLabels)
                        uiState.dataLabels.isEmpty()
                    }

                    CategoryMode.AI_SPEAKER -> {
                        uiState.adapter.setList(uiState.dataLabels)
                        true
                    }

                    CategoryMode.CORPORATE_COURTESY_SONG -> {
                        uiState.adapter.setList(uiState.storeDataLabels)
                        true
                    }
                }

            if (!needRequest) {
                // The list is cleared before selIds is copied in, so entries from an earlier visit
                // are not added twice.
                vm.currentSelectLabelList.clear()

                uiState.categoryId = uiState.dataLabels.find { it.isFirst.isTrue() }?.id ?: 0

                // The label flags are rebuilt once per selected item, and each pass gives the same
                // result. For example, with selIds ids 5 and 9 and labels 5, 7, 9, labels 5 and 9
                // become selected and 7 does not. If selIds is empty, the flags keep their
                // previous values.
                selIds.forEach {
                    vm.currentSelectLabelList.add(it)

                    when (mode) {
                        CategoryMode.CORPORATE_COURTESY_SONG -> {
                            uiState.storeDataLabels.forEach { label ->
                                label.isSelected = selIds.any { sel -> sel.id == label.id }
                            }
                        }

                        CategoryMode.AI_SPEAKER -> {}
                        CategoryMode.DEFAULT -> {
                            uiState.dataLabels.forEach { label ->
                                label.isSelected = selIds.any { sel -> sel.id == label.id }
                            }
                        }
                    }
                }

                // The data request is issued only after the selection list and flags are in place.
                vm.requestData(uiState, fraAct)
            }
        }

        AppTheme() {
            when (mode) {
                CategoryMode.CORPORATE_COURTESY_SONG -> {
                    LevelOffsetTwoText(
                        text = "选择场景作品分类(最多可选${uiState.maxJdCategorySize}个分类)"
                    )
                    uiState.adapter.withAdapter()
                }

                CategoryMode.DEFAULT -> {
                    // The tab layout and the list appear only when a nav controller exists.
                    navController?.apply {
                        vm.CompositeWorksTabLayout(
                            fraAct,
                            uiState,
                            MutableInteractionSource()
                        ) {
                            // A null tab is ignored. Any other tab loads the categories for its id
                            // into uiState.
                            if (it == null) return@CompositeWorksTabLayout
                            vm.requestCategory(it.id, uiState)
                        }
                        MainContentLayout(this, uiState.adapter)
                    }
                }

                CategoryMode.AI_SPEAKER -> {
                    // Starts from the speaker flag. The checks below can then replace it:
                    // CUSTOMER_DEMAND or HANDER_NOTICE gives DEFAULT, and CASH_COUPON gives
                    // REWARD_DY.
                    var type =
                        if (vm.isAILTSpeaker) WorksType.DYNAMIC_DOCUMENT_AI_SPEAKER_ADD_WORKS
                        else WorksType.ABILITY

                    if (vm.isAILTSpeaker) {
                        HeaderWorksItem(vm)
                        LevelOffsetTwoText(
                            text = "智能分析需要可读取的数字资料，可第三方作品图文、视频、音频等内容",
                            modifier = Modifier
                                .padding(top = 15.dp)
                                .padding(horizontal = 15.dp)
                        )
                    } else {
                        LevelOffsetTwoText(
                            text = buildAnnotatedString {
                                append("选择您的作品分类")
                                append(" (最多可以设置${uiState.maxSelectCategorySize}个作品分类")
                                append("，${uiState.minSelectCategorySize}个将作为热门作品")
                                append("，${uiState.minSelectNewestCategorySize}个将作为新品作品)")
                            }
                        )
                    }

                    if (vm.selectTypesTemporary == WorksManageType.CUSTOMER_DEMAND || vm.selectTypesTemporary == WorksManageType.HANDER_NOTICE) {
                        type = WorksType.DEFAULT
                    }
                    if (vm.selectTypesTemporary == WorksManageType.CASH_COUPON) {
                        type = WorksType.REWARD_DY
                    }

                    // This runs on every recomposition of this branch. That differs from the
                    // one-time setList in the effect above, which runs after the first composition
                    // commits.
                    uiState.adapter.setList(uiState.dataModel)

                    // Each selected form group becomes an OrySimplePic tagged USE_TOP. Only the
                    // id, cover and title carry over, with zero size and null for the other
                    // fields.
                    val worksChecked = vm.currentSelectFormGroup.map {
                        return@map OrySimplePic(
                            dyId = it.type.getId(),
                            bizId = null,
                            coverUrl = it.cover,
                            title = it.title,
                            type = WorksPicType.USE_TOP.value,
                            height = 0,
                            width = 0,
                            url = null,
                            targetLabelList = null,
                            status = null,
                        )
                    }

                    WorksSelectLayoutTemp(
                        worksChecked,
                        vm,
                        type,
                        false,
                        uiState,
                        fraAct,
                        navController,
                    )

                    // The adapter list shown under this caption is the dataModel list set above.
                    LevelOffsetTwoPublicText(text = "根据当前设置的作品分类，展示以下作品进行选择")
                    navController?.apply {
                        // topOut adds 16dp of space above the list in this mode only.
                        MainContentLayout(this, uiState.adapter, topOut = 16.dp)
                    }
                }
            }
        }
    }

    /**
     * Draws the switch for using headquarters works together with the count of works not yet
     * published. The row stays hidden until the state flow reports that the switch should be
     * shown.
     */
    @WhiteBGPreviews
    @Composable
    fun HeaderWorksItem(
        @PreviewParameter(HeaderWorksPreviewParam::class) vm: BSCSettingVM
    ) {
        // collectAsState makes this composable recompose whenever the view model emits a new
        // header state.
        val state = vm.headerWorksDataState.collectAsState()

        LaunchedEffect(Unit) {
            // The unpublished count is fetched once when the item enters composition; the result
            // arrives through the state flow.
            vm.getUseTopSharePublishNotSynthesisNum()
        }

        // Returning early here draws nothing, but the fetch launched above still runs.
        if (!state.value.isShowUseTopWorksSwitch.isTrue()) return

        Row(
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .background(composeColor(R.color.white))
                .padding(15.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "使用总部作品",
                        color = composeColor(R.color.black_222222),
                        fontSize = 16.sp,
                        style = LocalTextStyle.current.copy(fontWeight = FontWeight.Medium),
                    )
                    Image(
                        painter = composePaint(R.drawable.img_create_manager_open_store_question),
                        contentDescription = "",
                        modifier = Modifier
                            .noRippleClick {}
                            .padding(5.dp)
                    )
                }

                Text(
                    "开启后优先使用总部作品",
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = composeColor(R.color.grey_888888),
                    fontSize = 13.sp,
                )
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        "未发布作品数：",
                        modifier = Modifier.padding(vertical = 4.dp),
                        color = composeColor(R.color.black_222222),
                        fontSize = 12.sp,
                    )
                    // The count comes straight from the latest emitted state, shown in red.
                    Text(
                        "${state.value.topSharePublishNotSynthesisNum}",
                        modifier = Modifier.padding(vertical = 4.dp),
                        color = composeColor("#EF3A3F"),
                        fontSize = 13.sp,
                    )
                }
            }

            // The switch shows the value from the state flow, not a local one. A toggle only posts
            // the request, and the display changes once the view model emits the new
            // isUseTopWorks.
            SwitchButtonCompose(
                changed = state.value.isUseTopWorks.isTrue(),
                onToggle = { isCheck ->
                    vm.requestPostUseTopWorks(isCheck)
                }
            )
        }
    }

    /**
     * Draws one category row with its name, then either a count badge or delete and edit controls
     * when idEnd is true, then a checkbox. Its checked state is owned by the caller.
     */
    @Composable
    fun ItemContent(
        isCheck: Boolean = false,
        category: Category = Category(
            name = "分类名"
        ),
        idEnd: Boolean = false,
        onRefresh: () -> Unit = {},
        toCheck: (Boolean) -> Unit = {},
    ) {
        // True when the category has any scripts or works. For example, scriptNum 0 and total 3
        // gives true. The value is passed on as isDeleteEnable.
        val isShowDeleteAndEditor = category.scriptNum > 0 || category.total > 0

        // With no owner given, this uses LocalViewModelStoreOwner. That instance may differ from
        // the one Main scopes to the store-code settings entry.
        val vm = viewModel<BSCSettingVM>()
        val fraAct = ComposeExt.getFraAct(LocalContext)!!

        AppTheme {
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    category.name,
                    modifier = Modifier.wrapContentWidth(),
                    color = composeColor(if (isCheck) R.color.theme_orange else R.color.grey_888888),
                    fontSize = 14.sp,
                )
                Spacer(modifier = Modifier.weight(1.0f))

                if (idEnd) {
                    SimpleDeleteAndEditorLayout(
                        itemVM = vm,
                        item = category,
                        fraAct = fraAct,
                        isDeleteEnable = isShowDeleteAndEditor,
                        onRefreshItem = { onRefresh() },
                        isAddBack = false
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .padding(10.dp)
                            .composeBackground(R.color.black_d8d8d8, 12.dp)
                            .wrapContentWidth()
                            .padding(horizontal = 10.dp, vertical = 5.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The badge shows the category's total count as plain text.
                        Text(text = category.total.toString(), fontSize = 10.sp)
                    }
                }

                // The checkbox is controlled: it shows isCheck and reports the new value through
                // toCheck. It changes on screen only when the caller recomposes it with the
                // updated flag.
                Checkbox(
                    checked = isCheck,
                    modifier = Modifier.padding(horizontal = 10.dp),
                    onCheckedChange = toCheck
                )
            }
        }
    }

}
