/*
 * Builds the scrollable form sections of a material-publishing screen as Compose functions. Each
 * section reads and writes fields of one shared UiState and sends pickers, dialogs and uploads to
 * the ReleaseDynamicVM held by the class. Many sections also register hooks through
 * vm.FunDisposableEffect: an optional onCheck lambda, such as checkCategory or checkSalePrice,
 * plus an event block that initialises or finalises UiState fields. DynamicShowFun stacks the
 * sections in a fixed order, and several of them branch on isStaff. Rows are drawn through FunItem
 * and FunSwitch, which both feed GeneralFunItem, with GeneralLine and GeneralDivider between
 * sections.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.compose_component.MVerticalGrid
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.component.noRippleThrottleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.ComposeExt.getFraAct
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.DiyPageInfo
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.SelectRelationActivityInfo
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.release_moment.view.ReleaseMainPrePara
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.judge
import com.briralia.handshop.vm.DynamicType
import com.briralia.handshop.vm.ReleaseDynamicVM
import com.briralia.handshop.vm.UiState
import com.briralia.handshop.vm.rememberUiState

/**
 * Every section works on vm. When no view model is passed, the constructor creates a new
 * ReleaseDynamicVM, so the sections act on that instance rather than on one the caller already
 * holds.
 */
open class GeneralContent(val vm: ReleaseDynamicVM = ReleaseDynamicVM()) {
    /**
     * One horizontal inset of 15dp is used by titles, counters and text fields, so their left and
     * right edges line up across sections.
     */
    val paddingHorizontal = 15.dp

    /**
     * 素材展示入口及其下的各功能项
     */
    @WhiteBGPreviews
    @Composable
    fun DynamicShowFun(
        state: UiState = rememberUiState(vm).value
    ) {
        // The default state comes from rememberUiState(vm). Sections appear top to bottom in the
        // order of the calls below, so reordering the calls reorders the form. Every section gets
        // the same UiState object, so they all write into one shared set of fields.
        Column(modifier = Modifier) {
            Box(
                modifier = Modifier
                    .height(40.dp)
                    .fillMaxWidth()
                    .background(composeColor(R.color.grey_f4f4f4)),
            ) {
                // The grey 14sp label sits vertically centred at the start of the 40dp band, inset
                // by paddingHorizontal.
                Text(
                    text = "素材展示入口".span(
                        SpanStyle(
                            color = composeColor(R.color.grey_888888),
                            fontSize = 14.sp
                        )
                    )
                        .toAnnotatedString(),
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = paddingHorizontal)
                )
            }
            //是员工时才显示
            StaffFromStore(state)
            //分类
            CategoryContent(state)
            //如果是发布的员工的素材时
            StaffSyncStore(state)
            //关联内容
            RelativeContent(state)
            //商户可见范围
            StoreVisible(state)
            //销售话术
            languageTemplate(state)
            //共享赚钱
            ShareMakeMoneyFun(state)
            //素材标注来源店铺
            DynamicProviderStore(state)
        }
    }

    @WhiteBGPreviews
    @Composable
    fun StaffFromStore(
        @PreviewParameter(provider = ReleaseMainPrePara::class)
        uiState: UiState
    ) {
        // The early return skips everything below for non-staff users, including the effect
        // registration and the sync launch.
        if (uiState.isStaff.not()) return
        val fraAct = LocalContext.getFraAct()
        // checkFormStore is the onCheck hook and provideFormStore is the event block. They are
        // registered for every staff user, even when isShowFormStore later hides the row.
        vm.FunDisposableEffect(onCheck = { uiState.checkFormStore() }) {
            uiState.provideFormStore()
        }
        if (uiState.staff.isShowFormStore) {
            // An orgId of 0 or below counts as unset and shows grey 未设置. Any positive orgId, such
            // as 12, shows orgName in black, cut to one line by rightTextMaxLine. Tapping opens
            // the store picker through chooseFormStore.
            FunItem(
                isShowStar = true,
                title = "所属门店",
                desc = "设置好门店后，分享该素材的主体为设置的门店。素材关联的内容也只能选择该门店的商品、直播和活动等",
                rightText = judge(
                    uiState.staff.formStore.orgId <= 0,
                    "未设置".span(
                        SpanStyle(
                            color = composeColor(R.color.grey_888888),
                            fontSize = 14.sp
                        )
                    ).toAnnotatedString(),
                    uiState.staff.formStore.orgName.span(
                        SpanStyle(
                            color = composeColor(R.color.black_222222),
                            fontSize = 14.sp
                        )
                    ).toAnnotatedString()
                ),
                rightTextMaxLine = 1,
                onClick = {
                    vm.chooseFormStore(fraAct, uiState)
                },
            )
            GeneralLine()
        }
        // Keyed on Unit, so sendSyncToHuoban runs once when this section enters composition, not
        // on each recomposition. It runs again only if the section leaves composition and comes
        // back, for example after isStaff changes.
        LaunchedEffect(key1 = Unit) {
            vm.sendSyncToHuoban(fraAct, uiState)
        }
    }

    @Composable
    fun CategoryContent(uiState: UiState) {
        val fraAct = LocalContext.getFraAct()
        // The label is built piece by piece. A materialTypeName "A" with name "B" gives "A-B". An
        // empty name gives just "A". A null categoryData gives 未分类.
        val helper = TextSpanHelper.newInstance()
        val categoryData = uiState.categoryData
        if (categoryData != null) {
            helper.append(categoryData.materialTypeName)
            if (categoryData.name.isNotEmpty()) {
                helper.append("-").append(categoryData.name)
            }
        } else {
            helper.append("未分类")
        }
        // The built span is turned into a plain string and restyled grey 14sp, so any styling from
        // the helper does not reach the row.
        FunItem(
            isShowStar = true,
            title = "分类",
            rightText = helper.build().toString()
                .span(
                    SpanStyle(
                        color = composeColor(R.color.grey_888888),
                        fontSize = 14.sp
                    )
                )
                .toAnnotatedString(),
            onClick = { vm.chooseCategoryActivity(fraAct, uiState) }
        )
        GeneralLine()
        // checkCategory is the onCheck hook and chooseTechType is the event block. They are
        // registered for every user, because this section has no staff branch.
        vm.FunDisposableEffect(onCheck = { uiState.checkCategory() }) {
            uiState.chooseTechType()
        }
    }

    /**
     * 如果是发布的员工的素材
     */
    @Composable
    fun StaffSyncStore(uiState: UiState) {
        val fraAct = LocalContext.getFraAct()
        // Staff users see the row only when formStore.isValid holds and the material is not synced
        // from a store. In any other staff case, this section registers no effect and leaves
        // synchToStore alone.
        if (uiState.isStaff) {
            if (uiState.staff.formStore.isValid && !uiState.dynamic.isSyncFromStore) {
                val helper = TextSpanHelper.newInstance()
                    .append("该素材同步给门店")
                // The title grows with the setting. It reads 该素材同步给门店, or 该素材同步给门店和总部 when
                // staffMaterialSynchSwitch is true.
                if (uiState.momentSetting?.staffMaterialSynchSwitch.isTrue()) {
                    helper.append("和总部")
                }
                // The right label shows 同步 or 不同步, read from synchToStore through isTrue. Tapping
                // hands the choice to syncStoreDialogShow.
                FunItem(
                    title = helper.build().toString(),
                    rightText = judge(
                        uiState.synchToStore.isTrue(),
                        "同步",
                        "不同步"
                    ).span(
                        SpanStyle(
                            color = composeColor(R.color.grey_888888),
                            fontSize = 14.sp
                        )
                    )
                        .toAnnotatedString(),
                    onClick = {
                        vm.syncStoreDialogShow(fraAct, uiState)
                    }
                )
                GeneralLine()
                // This effect is registered only while the row is shown. So the new-draft default
                // of true applies only to staff with a valid store whose material is not
                // store-synced.
                vm.FunDisposableEffect {
                    if (!uiState.dynamic.isSave) {
                        //新建时默认同步
                        uiState.synchToStore = true.intValue
                    } else {
                        //编辑草稿时沿用已保存的值
                        uiState.initSyncToStore()
                    }
                }
            }
        } else {
            //非员工时给个默认值
            vm.FunDisposableEffect {
                // Non-staff users get false through intValue. It is written to the lambda
                // parameter it, which the effect supplies, not to uiState directly.
                it.synchToStore = false.intValue
            }
        }
    }

    /**
     * 商户可见的范围
     */
    @WhiteBGPreviews
    @Composable
    fun StoreVisible(
        @PreviewParameter(provider = ReleaseMainPrePara::class)
        uiState: UiState
    ) {
        //员工的也不显示
        if (!uiState.isStaff
            && uiState.momentSetting?.followerVisibleShow.isTrue()
        ) {
            // Maps the visibility type to its label: 1 → 所有商户可见, 2 → 仅自己可见, 3 → the chosen
            // fansName. Any other value, including 0, shows an empty label.
            val fansVisible = when (uiState.fansVisibleType) {
                1 -> "所有商户可见"
                2 -> "仅自己可见"
                3 -> uiState.fansName
                else -> ""
            }
            val fraAct = LocalContext.getFraAct()
            // rightModifierFun receives 85dp from GeneralFunItem, and widthIn turns it into a
            // minimum. The label box is at least 85dp wide but can grow for a long fansName, while
            // other rows keep a fixed 85dp.
            FunItem(
                title = "商户可见",
                rightText = fansVisible
                    .span(
                        SpanStyle(
                            color = composeColor(R.color.grey_555555),
                            fontSize = 14.sp
                        )
                    )
                    .toAnnotatedString(),
                rightModifierFun = { widthIn(min = it) },
                onClick = {
                    vm.visibleConfigFrag(fraAct, uiState)
                },
            )
            // The thick 10dp divider, not GeneralLine, closes this block.
            GeneralDivider()
            // initFansVisible is registered only while the row is visible, that is, for non-staff
            // users with followerVisibleShow switched on.
            vm.FunDisposableEffect {
                uiState.initFansVisible()
            }
        }
    }

    /**
     * 关联内容
     */
    @WhiteBGPreviews
    @Composable
    fun RelativeContent(
        @PreviewParameter(limit = 1, provider = ReleaseMainPrePara::class)
        uiState: UiState
    ) {
        val fuAct = LocalContext.getFraAct()
        // Inside this plain lambda, this is the GeneralContent instance. The picker receives it
        // together with uiState and the activity.
        FunItem(
            title = "关联内容",
            desc = "可关联商品、直播、活动和自定义页面",
            onClick = { vm.chooseRelativeContentFrag(uiState, fuAct, this) }
        )
        // Kept as a composable lambda, so each branch below emits the same 取消关联 button after its
        // preview. Each of those buttons calls vm.cancelRelative.
        val cancelRelative = @Composable {
            RoundBtn(text = "取消关联") {
                vm.cancelRelative(uiState, fuAct)
            }
        }
        // The runtime type of relativeInfo picks one branch. A null or any other type renders only
        // the entry row and the divider.
        when (uiState.relativeInfo) {
            //选择的是商品
            is OnlineProductInfo -> {
                // The explicit cast is needed because relativeInfo is a property of uiState, and
                // Kotlin does not smart-cast such a property from the when subject.
                val relativeInfo = uiState.relativeInfo as OnlineProductInfo
                // The auto-jump option applies only when the user is not staff and momentType
                // equals DynamicType.VIDEO.type.
                val isShowVideoAutoJump =
                    uiState.isStaff.not() && uiState.momentType == DynamicType.VIDEO.type
                // The factory builds the view once. update runs after that and again whenever the
                // state it reads changes, passing the current uiState, flag, activity, this and
                // the cast product.
                AndroidView(
                    factory = {
                        initRelativeProductView()
                    },
                    update = {
                        relativeProductUpdate(uiState, isShowVideoAutoJump, fuAct, this, relativeInfo)
                    }
                )
                cancelRelative()
                // Keyed on relativeInfo, so choosing a different product registers
                // requestPreSellInfo again for the new one.
                vm.FunDisposableEffect(uiState.relativeInfo) {
                    requestPreSellInfo(relativeInfo)
                }
                if (isShowVideoAutoJump) {
                    // The auto-jump hook is registered only when the flag holds, and its body acts
                    // only when momentSetting is non-null.
                    vm.FunDisposableEffect(uiState.relativeInfo) {
                        uiState.momentSetting?.let {
                            isShowVideoAutoJumpOnEvent(uiState, it)
                        }
                    }
                }
            }
            //直播间
            is LiveShopInfo -> {
                // The live, custom-page and activity branches follow the same pattern as the
                // product branch. Each builds a view once, refreshes it from uiState, adds the
                // shared cancel button, and registers a check keyed on relativeInfo so it
                // re-registers when the selection changes.
                AndroidView(
                    factory = {
                        initLiveShow()
                    },
                    update = {
                        updateRelativeLiveShow(uiState)
                    }
                )
                cancelRelative()
                vm.FunDisposableEffect(uiState.relativeInfo) {
                    liveShowOnCheck(uiState)
                }
            }
            //自定义页面
            is DiyPageInfo -> {
                AndroidView(
                    factory = {
                        initDiyShow()
                    },
                    update = {
                        updateDiyShow(uiState)
                    }
                )
                cancelRelative()
                vm.FunDisposableEffect(uiState.relativeInfo) {
                    diyPageShowOnCheck(uiState)
                }
            }
            //活动
            is SelectRelationActivityInfo -> {
                AndroidView(
                    factory = {
                        initSelectShow()
                    },
                    update = {
                        updateSelectShow(uiState)
                    }
                )
                cancelRelative()
                vm.FunDisposableEffect(uiState.relativeInfo) {
                    selectShowOnCheck(uiState)
                }
            }
            else -> {}
        }
        // The divider follows in every case, whether or not a relation is selected.
        GeneralDivider()
    }

    /**
     * 销售话术
     */
    @Composable
    fun languageTemplate(
        uiState: UiState,
        emptyHint: String = "（选填）输入话术或指导文案，用于销售推广当前素材时，如何通过话术引导客户互动转化"
    ) {
        // getTalk is registered as the event block, with no onCheck hook.
        vm.FunDisposableEffect {
            uiState.getTalk()
        }
        // A white block holds a title and a grey rounded box. The box contains a 120dp-high editor
        // with the character counter laid over its bottom end.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White)
                .padding(15.dp)
        ) {
            Text(
                text = "设置推广话术",
                color = composeColor(R.color.black_222222),
                fontSize = 15.sp,
                modifier = Modifier.padding(bottom = 15.dp)
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        composeColor(R.color.back_ground_f8f8f8),
                        shape = RoundedCornerShape(5.dp)
                    )
                    .padding(bottom = 15.dp)
            ) {
                // maxLines is unbounded, but the fixed 120dp height holds the editor. lineHeight
                // converts 20dp to sp at the current density, so the line spacing stays 20dp even
                // when the user changes the font scale.
                MTextFieldObject.MTextField(
                    uiState.languageTemplate,
                    Modifier
                        .fillMaxWidth()
                        .height(120.dp)
                        .padding(horizontal = paddingHorizontal)
                        .padding(
                            top = 11.5.dp,
                            bottom = 15.dp,
                        ),
                    emptyHint
                        .span(SpanStyle(color = composeColor(R.color.gray_aaaaaa)))
                        .toAnnotatedString(),
                    Alignment.TopStart,
                    Alignment.TopStart,
                    maxLines = Int.MAX_VALUE,
                    textStyle = TextStyle(
                        color = composeColor(R.color.black_222222),
                        fontSize = 14.sp,
                        lineHeight = with(LocalDensity.current) { 20.dp.toSp() }
                    ),
                    onValueChange = {
                        uiState.languageTemplate = it
                    }
                )

                // The counter is recomputed from languageTemplate.length on each recomposition.
                // For example, 37 characters read 37/1000.
                Text(
                    text = "${uiState.languageTemplate.length}/1000".span(
                        SpanStyle(
                            color = composeColor(R.color.grey_888888),
                            fontSize = 12.sp
                        )
                    )
                        .toAnnotatedString(),
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = paddingHorizontal)
                )
            }
        }
    }

    /**
     * 共享素材赚钱
     */
    @WhiteBGPreviews
    @Composable
    fun ShareMakeMoneyFun(
        @PreviewParameter(limit = 2, provider = ReleaseMainPrePara::class)
        uiState: UiState
    ) {
        val fraAct = LocalContext.getFraAct()
        // For non-staff users the effect clears shareMakeMoney to null, and the return skips all
        // UI below, so they never see the switch.
        if (!uiState.isStaff) {
            vm.FunDisposableEffect {
                it.shareMakeMoney = null
            }
            return
        } else {
            // For staff, initShareMakeMoney is registered before the visibility check below. It is
            // registered even when the switch row stays hidden.
            vm.FunDisposableEffect {
                uiState.initShareMakeMoney()
            }
        }
        // The switch row appears only when staffShareMaterialShow is true and the material is not
        // synced from a store.
        if (uiState.momentSetting?.staffShareMaterialShow.isTrue() && !uiState.dynamic.isSyncFromStore) {
            // A null value is set to on during composition, so a post without a stored value
            // starts with sharing enabled. A stored value is left as it is.
            if (uiState.shareMakeMoney == null) {
                uiState.shareMakeMoney = true.intValue
            }
            //是否由开关手动开启
            var isOpenBySwitch by remember { false.mutableStateOf() }
            Column(modifier = Modifier) {
                // The ids are keys into descInlineContent. The bracketed texts are the alternate
                // texts appended at each placeholder position.
                val (inlineIdClick, inlineTextClick) = "inlineIdClick" to "[inlineTextClick]"
                val inlineIdArrow = "inLineIdArrow"
                val inlineTextArrow = "[Arrow]"
                // The description ends with 查看. onDescAppendBuild then appends the two
                // placeholders, so the text runs into the clickable 赚钱规则 label and the arrow. The
                // Switch writes its checked value into shareMakeMoney and also records it in
                // isOpenBySwitch.
                FunSwitch(
                    title = "共享素材赚钱",
                    desc = "开启后，发布的素材会在素材市场展示，商户购买你就能赚钱。查看",
                    onDescAppendBuild = {
                        appendInlineContent(inlineIdClick, inlineTextClick)
                        appendInlineContent(inlineIdArrow, inlineTextArrow)
                    },
                    descInlineContent = mapOf(
                        inlineIdClick to InlineTextContent(
                            Placeholder(5.em, 1.5.em, PlaceholderVerticalAlign.Center)
                        ) {
                            // Em units are taken from the 13sp description style, so the
                            // placeholder reserves 5 × 13 = 65sp by 1.5 × 13 = 19.5sp. Clicks go
                            // to showShareMakeMoneyRule.
                            Text(
                                text = "赚钱规则"
                                    .span(
                                        SpanStyle(
                                            color = composeColor(R.color.grey_888888),
                                            fontSize = 13.sp
                                        )
                                    )
                                    .toAnnotatedString(),
                                modifier = Modifier.noRippleClick {
                                    vm.showShareMakeMoneyRule(fraAct)
                                }
                            )
                        },
                        inlineIdArrow to InlineTextContent(
                            Placeholder(5.sp, 1.em, PlaceholderVerticalAlign.Center)
                        ) { alternateText ->
                            if (alternateText == inlineTextArrow) {
                                // The arrow is drawn only when the alternate text matches [Arrow],
                                // inside a placeholder 5sp wide and one em high.
                                Image(
                                    painter = painterResource(id = R.drawable.ic_arrow_right_grey),
                                    contentDescription = null
                                )
                            }
                        }
                    ),
                    onRowRight = {
                        Switch(
                            checked = uiState.shareMakeMoney.isTrue(),
                            onCheckedChange = { checked ->
                                uiState.shareMakeMoney = checked.intValue
                                isOpenBySwitch = checked
                            }
                        )
                    },
                )
                // The price row and its hooks exist only while sharing is on. Turning the switch
                // off removes them from composition.
                if (uiState.shareMakeMoney.isTrue()) {
                    GeneralLine()
                    // The example in the description works out as 10 × 100 = 1000, and removing
                    // the 20% fee of 200 leaves 800.
                    GeneralFunItem(
                        isShowStar = true,
                        title = "销售价格",
                        desc = "10元售价，100个商户购买了，扣除20%的手续费，剩余800元就是你的收益啦！",
                        onRowRight = {
                            BasicTextField(
                                value = uiState.salePrice,
                                onValueChange = { uiState.salePrice = it },
                                singleLine = true,
                                textStyle = TextStyle(
                                    color = composeColor(R.color.black_222222),
                                    fontSize = 14.sp
                                )
                            )
                        },
                    )
                    // checkSalePrice is the onCheck hook and initSalePrice is the event block.
                    // Both are registered only while sharing is on.
                    vm.FunDisposableEffect(onCheck = { uiState.checkSalePrice() }) {
                        uiState.initSalePrice()
                    }
                    // Focus is requested only after a user toggle. LaunchedEffect keyed on Unit
                    // runs once each time it enters composition, so turning the switch off and on
                    // again asks for focus again.
                    if (isOpenBySwitch) {
                        LaunchedEffect(key1 = Unit) {
                            uiState.requestSalePriceFocus()
                        }
                    }
                }
                GeneralDivider()
            }
        }
    }

    /**
     * 素材标注来源店铺
     */
    @WhiteBGPreviews
    @Composable
    fun DynamicProviderStore(
        @PreviewParameter(limit = 1, provider = ReleaseMainPrePara::class)
        uiState: UiState
    ) {
        // A null categoryData hides this section entirely.
        val categoryData = uiState.categoryData ?: return
        //未开启素材库且未开启会员可见时不显示
        if (categoryData.enableMaterialLib != true.intValue
            && categoryData.enableVipCan != true.intValue
        ) return
        // The factory receives the context as it and builds the view once. update refreshes it
        // from uiState at full width.
        AndroidView(
            factory = {
                initDynamicProviderStoreView(it, uiState)
            },
            modifier = Modifier.fillMaxWidth(),
            update = {
                updateDynamicProviderStoreUpdateView(uiState)
            }
        )
        // dynamicProviderStoreViewOnCheck is the onCheck hook and dynamicProviderStoreViewOnEvent
        // is the event block. Both are registered only when the section is visible.
        vm.FunDisposableEffect(onCheck = { dynamicProviderStoreViewOnCheck(uiState) }) {
            dynamicProviderStoreViewOnEvent(uiState)
        }
    }


    /** [GeneralInput] in the form the article section calls it: shown only when [show]. */
    @Composable
    fun GeneralInput(
        prefix: String,
        default: String,
        show: Boolean,
        text: () -> String,
        onValueChange: (String) -> Unit
    ) {
        // Maps prefix to title, default to emptyHint and text to inputProvider, with the star
        // always off. When show is false, nothing is emitted.
        if (show) GeneralInput(title = prefix, emptyHint = default, inputProvider = text, inputChange = onValueChange)
    }

    @Composable
    fun GeneralInput(
        isShowStar: Boolean = false,
        title: String = "标题",
        emptyHint: String = "提示",
        inputProvider: () -> String = { "" },
        inputChange: (String) -> Unit = { }
    ) {
        // A fixed 55.5dp-high row lays the title and the input side by side.
        ConstraintLayout(
            modifier = Modifier
                .height(55.5.dp)
                .fillMaxWidth()
        ) {
            // Two constraint references: the title is pinned to the start, and the input is placed
            // after it.
            val (titleRef, inputRef) = createRefs()
            GeneralStarTitle(
                modifier = Modifier.constrainAs(titleRef) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                },
                isShowStar = isShowStar,
                title = title
            )
            // fillToConstraints stretches the input from the title's end to the parent's end, so
            // it takes whatever width remains and a long title narrows it. The placeholder uses
            // the same 17.5dp vertical padding as the title.
            InnerTextField(
                modifier = Modifier
                    .constrainAs(inputRef) {
                        start.linkTo(titleRef.end)
                        end.linkTo(parent.end)
                        centerVerticallyTo(parent)
                        width = Dimension.fillToConstraints
                    }
                    .background(color = Color.Transparent),
                value = inputProvider(),
                onValueChange = {
                    inputChange(it)
                },
                maxLines = 1,
                placeholder = {
                    Text(
                        text = emptyHint
                            .span(
                                SpanStyle(
                                    color = composeColor(R.color.gray_aaaaaa),
                                    fontSize = 13.sp
                                )
                            )
                            .toAnnotatedString(),
                        modifier = Modifier.padding(vertical = 17.5.dp)
                    )
                }, textStyle = TextStyle(
                    color = composeColor(R.color.black_222222),
                    fontSize = 13.sp,
                    lineHeight = 20.sp
                ),
                contentAlignment = Alignment.TopStart
            )
        }
    }

    @Composable
    fun InputContent(emptyHint: String, uiState: UiState) {
        // checkInputContent is the onCheck hook. The event block fills topic text and live topics
        // as described below.
        vm.FunDisposableEffect(onCheck = { uiState.checkInputContent() }) {
            uiState.selectTopic()?.let { topicName ->
                //只有一个话题且内容为空时直接回显
                if (uiState.topicList.size == 1 && uiState.content.isEmpty()) {
                    // Applies only with exactly one topic and empty content. A topic "abc" gives
                    // content "  abc ", with two leading spaces and one trailing space.
                    uiState.content = "  $topicName "
                }
            }
            //关联直播时添加直播话题
            uiState.removeTopic(ReleaseDynamicVM.LIVE_TOPIC_ID)
            // The live topic is always removed first, then added back only for a live relation.
            // Content that is no longer related to a live show loses it.
            if (uiState.relativeInfo is LiveShopInfo) {
                uiState.addTopic(ReleaseDynamicVM.getZhiboTopic())
            }
        }
        Box(
            modifier = Modifier
        ) {
            // The field grows with its content from a 72dp minimum. Edits go through the setter
            // built by InputContentSetter.
            MTextFieldObject.MTextField(
                uiState.content,
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .defaultMinSize(minHeight = 72.dp)
                    .padding(horizontal = paddingHorizontal)
                    .padding(
                        top = 11.5.dp,
                        bottom = 15.dp,
                    ),
                emptyHint
                    .span(SpanStyle(color = composeColor(R.color.gray_aaaaaa)))
                    .toAnnotatedString(),
                Alignment.TopStart,
                Alignment.TopStart,
                textStyle = TextStyle(
                    color = composeColor(R.color.black_222222),
                    fontSize = 14.sp,
                    lineHeight = with(LocalDensity.current) { 20.dp.toSp() }
                ),
                onValueChange = InputContentSetter(uiState)
            )

            // Same counter pattern as the sales text, against 500. For example, 120 characters
            // read 120/500.
            Text(
                text = "${uiState.content.length}/500".span(
                    SpanStyle(
                        color = composeColor(R.color.grey_888888),
                        fontSize = 12.sp
                    )
                )
                    .toAnnotatedString(),
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = paddingHorizontal)
            )
        }
    }

    @WhiteBGPreviews
    @Composable
    fun MediaContent(
        @PreviewParameter(limit = 1, provider = ReleaseMainPrePara::class)
        uiState: UiState,
        isImage: Boolean = true,
        maxCount: Int = 9,
        checkHint: String = "素材内容不能为空",
        onChange: (List<String>) -> Unit = {
            uiState.initContentList(it)
        },
        mediaListProvider: () -> List<MediaItem> = {
            uiState.imageList
        },
        onUploadSet: (DynamicInfo, List<String>) -> Unit = { _, _ -> }
    ) {
        val fraAct = LocalContext.getFraAct()
        // checkContent(checkHint) is the onCheck hook. The event block uploads the current media
        // list through the activity and passes the resulting urls and the dynamic to onUploadSet.
        // If fraAct is null, the safe call skips both the upload and the callback.
        vm.FunDisposableEffectOB(
            onCheck = { uiState.checkContent(checkHint) }
        ) { dynamic, _ ->
            fraAct?.uploadMediaList(mediaListProvider()) { urls ->
                onUploadSet(dynamic, urls)
            }
        }
        Column(
            modifier =
            Modifier
                .fillMaxWidth()
                .padding(bottom = 15.dp)
        ) {
            //内容
            MVerticalGrid(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = paddingHorizontal)
                    .wrapContentHeight(),
                4
            ) {
                // Items fill a 4-column grid in list order. onJump passes the whole list and the
                // item's indexOf position, which is the first equal entry.
                mediaListProvider().forEach { item ->
                    MediaContentItem(
                        isImage,
                        currentImageNum = mediaListProvider().size,
                        maxImageNum = maxCount,
                        mediaItem = item,
                        onChange = {
                            onChange(mediaListProvider().map { it.data })
                        },
                        onJump = {
                            fraAct?.jumpMaterialPreview(
                                mediaListProvider(),
                                mediaListProvider().indexOf(item)
                            )
                        },
                        onDelete = {
                            if (uiState.isRelaImageBeStore(item.data)) {
                                "源图默认不能删除".show()
                            }
                        }
                    )
                }
                //添加按钮
                val hint = judge(isImage, "图片", "视频")
                // The label and icon follow isImage: 上传图片 with btn_add_img, or 上传视频 with
                // btn_add_video. After the guards below pass, the picker is asked for the
                // remaining slots, for example 9 − 4 = 5.
                AddContentItem(
                    contentHint = "上传$hint",
                    maxNum = maxCount,
                    currentValue = mediaListProvider().size,
                    btnPic = judge(isImage, R.drawable.btn_add_img, R.drawable.btn_add_video),
                    modifier = Modifier.padding(
                        top = 8.dp, end = 0.dp, start = 5.dp, bottom = 5.dp
                    ),
                    onClick = {
                        if (uiState.relativeInfo?.isRela() == true) {
                            "源图默认不能删除或添加".getToastHint()?.show()
                            // A relation whose isRela is true blocks adding. getToastHint may give
                            // null, and then no toast is shown.
                            return@AddContentItem
                        }
                        if (uiState.isRelaProduct) {
                            "先删除已选商品，才能更换封面图".show()
                            // A related product blocks picking new media and shows its own hint
                            // instead.
                            return@AddContentItem
                        }
                        vm.chooseMediaContent(
                            uiState,
                            isImage,
                            maxCount - mediaListProvider().size,
                            fraAct
                        )
                    }
                )
            }
        }
    }

    /**
     * 功能简介列表
     */
    @Composable
    private fun FunItem(
        isShowStar: Boolean = false,
        title: String,
        desc: String? = null,
        descInlineContent: Map<String, InlineTextContent> = emptyMap(),
        rightText: AnnotatedString? = null,
        rightTextMaxLine: Int = Int.MAX_VALUE,
        rightModifierFun: (Modifier.(Dp) -> Modifier)? = null,
        onClick: () -> Unit = {}
    ) {
        // A null rightText becomes an empty AnnotatedString, so the right box is still drawn at
        // its width even with no label.
        GeneralFunItem(
            isShowStar = isShowStar,
            title = title,
            desc = desc,
            descInlineContent = descInlineContent,
            onRowRight = {
                Text(
                    text = (rightText ?: AnnotatedString("")),
                    maxLines = rightTextMaxLine
                )
            },
            rightModifierFun = rightModifierFun,
            onClick = onClick,
        )
    }

    /**
     * 右侧可自定义内容（如开关）的功能项
     */
    @Composable
    fun FunSwitch(
        isShowStar: Boolean = false,
        title: String,
        desc: String? = null,
        onDescAppendBuild: (AnnotatedString.Builder.() -> Unit) = {},
        descInlineContent: Map<String, InlineTextContent> = emptyMap(),
        onDescClick: () -> Unit = {},
        onRowRight: (@Composable RowScope.() -> Unit)? = null,
        onClick: () -> Unit = {}
    ) {
        // Unlike FunItem, it passes through onDescAppendBuild and onDescClick but no
        // rightModifierFun. The right box therefore keeps the fixed 85dp width.
        GeneralFunItem(
            isShowStar = isShowStar,
            title = title,
            desc = desc,
            descInlineContent = descInlineContent,
            onDescAppendBuild = onDescAppendBuild,
            onRowRight = onRowRight,
            onDescClick = onDescClick,
            onClick = onClick,
        )
    }

    /**
     * 通用的分割条
     * @param height 高度（dp）
     * @param modifierRun 对默认 Modifier 的再加工，返回 null 时沿用默认值
     */
    @Composable
    fun GeneralDivider(height: Int = 10, modifierRun: (Modifier.() -> Modifier?)? = null) {
        // For example, the default height of 10 gives a 10dp divider. modifierRun can rework it,
        // and a null result keeps the default.
        var modifier: Modifier = Modifier.height(height.dp)
        modifierRun?.let { run ->
            modifier = run(modifier) ?: modifier
        }
        Divider(
            modifier = modifier,
            color = composeColor(R.color.grey_f4f4f4)
        )
    }

    /**
     * 左边有 * 的标题
     * @param modifier Modifier
     * @param isShowStar Boolean
     * @param title String
     */
    @Composable
    fun GeneralStarTitle(
        modifier: Modifier = Modifier,
        isShowStar: Boolean = false,
        title: String = ""
    ) {
        // A 17.5dp padding above and below a 20sp line gives 20 + 35 = 55, matching the 55dp
        // minimum height.
        Row(
            modifier = modifier
                .defaultMinSize(minHeight = 55.dp)
                .padding(vertical = 17.5.dp)
        ) {
            // The red star has its own 8dp start inset. The title then drops its 15dp start
            // padding, so starred and plain titles start at different offsets.
            if (isShowStar) {
                Text(
                    text = "*"
                        .span(
                            SpanStyle(
                                color = "#FFEF3A3F".composeColor(),
                                fontSize = 14.sp
                            )
                        )
                        .toAnnotatedString(),
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
            Text(
                text = title
                    .span(
                        SpanStyle(
                            color = composeColor(R.color.black_222222),
                            fontSize = 14.sp
                        )
                    )
                    .toAnnotatedString(),
                lineHeight = 20.sp,
                modifier = Modifier.padding(end = paddingHorizontal).let {
                    if (!isShowStar) it.padding(start = paddingHorizontal) else it
                }
            )
        }
    }

    /**
     * 通用的左边灰色分割线
     * @param modifier Modifier
     */
    @Composable
    fun GeneralLine(modifier: Modifier = horizontalDividerModifier.padding(start = 13.dp)) {
        // The default line starts 13dp in from the left edge.
        HorizontalDivider(modifier = modifier)
    }

    /**
     * 通用的功能简介列表
     */
    @Composable
    private fun GeneralFunItem(
        isShowStar: Boolean,
        title: String,
        desc: String? = null,
        descInlineContent: Map<String, InlineTextContent> = emptyMap(),
        onDescAppendBuild: (AnnotatedString.Builder.() -> Unit) = {},
        onRowRight: (@Composable RowScope.() -> Unit)? = null,
        rightModifierFun: (Modifier.(Dp) -> Modifier)? = null,
        onDescClick: () -> Unit = {},
        onClick: () -> Unit = {},
    ) {
        // The whole row takes throttled clicks without a ripple. It keeps a 55dp minimum height
        // with 17.5dp vertical padding, the same rule GeneralStarTitle uses.
        Row(
            modifier = Modifier
                .noRippleThrottleClick(onClick)
                .defaultMinSize(minHeight = 55.dp)
                .padding(vertical = 17.5.dp)
        ) {
            if (isShowStar) {
                Text(
                    text = "*"
                        .span(
                            SpanStyle(
                                color = "#FFEF3A3F".composeColor(),
                                fontSize = 14.sp
                            )
                        )
                        .toAnnotatedString(),
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
            // The start inset is applied only without a star, the same rule as in
            // GeneralStarTitle.
            Row(
                modifier = Modifier.padding(end = paddingHorizontal).let {
                    if (!isShowStar) it.padding(start = paddingHorizontal) else it
                }
            ) {
                // weight(1f) gives the title column all the width the right box leaves, with a
                // 16.5dp gap before the box.
                Column(modifier = Modifier.weight(1f).padding(end = 16.5.dp)) {
                    Text(
                        text = title
                            .span(
                                SpanStyle(
                                    color = composeColor(R.color.black_222222),
                                    fontSize = 14.sp
                                )
                            )
                            .toAnnotatedString(),
                        lineHeight = 20.sp,
                    )
                    // The description span gets any inline-content markers from onDescAppendBuild
                    // appended after its text. descInlineContent then fills those markers by their
                    // ids, and taps run onDescClick.
                    desc?.let { desc ->
                        desc
                            .span(
                                SpanStyle(
                                    color = composeColor(R.color.grey_888888),
                                    fontSize = 13.sp
                                )
                            )
                            .apply { onDescAppendBuild.invoke(this) }
                            .toAnnotatedString().let { string ->
                                Text(
                                    text = string,
                                    modifier = Modifier
                                        .padding(top = 4.dp)
                                        .noRippleClick { onDescClick() },
                                    inlineContent = descInlineContent,
                                    lineHeight = 18.5.sp
                                )
                            }
                    }
                }
                onRowRight?.let {
                    // The box is 85dp wide unless rightModifierFun replaces that modifier, and it
                    // is vertically centred with its content aligned to the end.
                    Box(
                        modifier = (rightModifierFun?.invoke(Modifier, 85.dp)
                            ?: Modifier.width(85.dp))
                            .align(Alignment.CenterVertically),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        // The content is invoked with the inner Row as its RowScope receiver.
                        it.invoke(this@Row)
                    }
                }
            }
        }
    }

    @Composable
    fun RoundBtn(
        text: String,
        onClick: () -> Unit
    ) {
        // A pill with a 0.5dp grey border and 12dp corner radius, holding padded 12sp text that
        // runs onClick when tapped.
        Box(
            modifier = Modifier
                .border(
                    0.5.dp,
                    color = composeColor(R.color.gray_aaaaaa),
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(horizontal = 11.dp, vertical = 4.5.dp)
                .noRippleClick {
                    onClick()
                }
        ) {
            Text(
                text = text
                    .span(
                        SpanStyle(
                            color = composeColor(R.color.black_222222),
                            fontSize = 12.sp
                        )
                    )
                    .toAnnotatedString()
            )
        }
    }
}
