/*
 * Shows a screen where the user picks org items from a tree and returns their org ids to the
 * caller. start opens it with ids chosen before, and initView then builds uiState, requests the
 * org list and installs the Compose content. The first tree in the response becomes data. It is
 * pre-marked from those ids, and the root's expand items seed uiState.data, the flat list the
 * LazyColumn draws. Row clicks, the select-all toggle and the expand arrows all edit the
 * GroupItemInfo tree directly and then refresh the counts in uiState. Confirming maps the selected
 * children to org ids and finishes with RESULT_OK.
 */
package com.briralia.handshop.fragment.coupon

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity

import com.rxjava.rxlife.life
import com.briralia.handshop.R
import com.briralia.handshop.base.AppTheme
import com.briralia.handshop.compose_component.CommonTitle
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.databinding.ActComposeBinding
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.fragment.NoPresenterFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.market_activity.GroupItemInfo
import com.briralia.handshop.modle.market_activity.canExpand
import com.briralia.handshop.modle.market_activity.canSelect
import com.briralia.handshop.modle.market_activity.getAllExpandItems
import com.briralia.handshop.modle.market_activity.getCount
import com.briralia.handshop.modle.market_activity.getExpandItems
import com.briralia.handshop.modle.market_activity.getSelectedChilds
import com.briralia.handshop.modle.market_activity.haveChildOrg
import com.briralia.handshop.modle.market_activity.isGroup
import com.briralia.handshop.modle.market_activity.performAllSelect
import com.briralia.handshop.modle.market_activity.updateAllGroupSelectState
import com.briralia.handshop.modle.market_activity.updateSelectItems
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.composeColor as composeColorRes
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.startCommonResult

import io.reactivex.Observable

import java.util.ArrayList

/**
 * Holds the tree root in data and the screen state in uiState. Both are shared between the network
 * callback and the composables, and the composables dereference uiState with !!, so initView must
 * set it before setContent runs.
 */
class ChooseMembersFragment : NoPresenterFragment() {

    var uiState: UiState? = null
    /**
     * Starts as an empty GroupItemInfo and is replaced by the first element of the response;
     * clicks that come before the response act on this empty default.
     */
    var data: GroupItemInfo = GroupItemInfo()

    companion object {
        // Opens this screen for a result and puts orgIds under the "data" extra, which loadOrgList
        // reads back to pre-select items; a null list skips pre-selection. The confirm button sets
        // its result under the same "data" key.
        fun start(activity: FragmentActivity, orgIds: ArrayList<Long>? = null): Observable<ActivityResultInfo> =
            ChooseMembersFragment::class.java.startCommonResult(activity) {
                putExtra("data", orgIds)
            }
    }

    /**
     * The layout only supplies the compose container that initView fills through the binding's
     * composeContent.
     */
    override fun layoutId(): Int {
        return R.layout.act_compose
    }

    override fun initView() {
        // Order matters: uiState must exist before loadOrgList writes into it and before the
        // composables read it.
        uiState = rememberUiState().value
        loadOrgList(requireActivity(), uiState!!)
        // When content is null the safe calls skip setContent and nothing is drawn.
        content?.getBinder<ActComposeBinding>(this)?.apply {
            composeContent.setContent {
                AppTheme {
                    Main()
                }
            }
        }
    }

    /**
     * Wraps a fresh UiState with the library's mutableStateOf; initView keeps only the value, so
     * the holder itself is dropped.
     */
    fun rememberUiState(): MutableState<UiState> = mutableStateOf(UiState())

    fun loadOrgList(activity: FragmentActivity, uiState: UiState) {
        // life(this) ties the request to this fragment's lifecycle. Only onSucceed is overridden
        // here, and an empty result leaves data and uiState as they were.
        HttpApiService.api.verificationOrgList.composeData().life(this)
            .subscribe(object : RequestObserver<ArrayList<GroupItemInfo>>() {
                override fun onSucceed(result: ArrayList<GroupItemInfo>) {
                    if (result.isNotEmpty()) {
                        // Only the first root is used; any further roots in the response are
                        // ignored.
                        data = result[0]
                        (requireArguments().getSerializable("data") as ArrayList<Long>?)?.let {
                            // Marks the items whose ids appear in the passed list, then refreshes
                            // group states from them. A row click runs the same two steps.
                            data.updateSelectItems(it)
                            data.updateAllGroupSelectState()
                            // count[1] feeds the footer's selected count. All-selected needs
                            // count[0] to be positive and equal to it: 3 and 3 sets it, 0 and 0
                            // does not.
                            val count = data.getCount()
                            uiState.selectedShopCount = count[1]
                            uiState.allSelected = count[0] > 0 && count[0] == count[1]
                        }
                        // Seeds the flat display list whether or not ids were passed. It runs
                        // after the marking, so the rows build from the marked model.
                        uiState.data.addAll(data.getExpandItems())
                    }
                }
            })
    }

    @Composable
    fun Main() {
        val lifecycleOwner = LocalLifecycleOwner.current
        val activity = ComposeExt.getFraAct(LocalContext)!!
        Column(
            Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val fraAct = ComposeExt.getFraAct(LocalContext)
            // Back goes through the activity's back dispatcher, so leaving this way sets no result
            // here.
            CommonTitle(title = "指定门店可核销", onBackClick = { fraAct?.onBackPressedDispatcher?.onBackPressed() })
            // Content takes the remaining height through its weight, which keeps the footer row at
            // the bottom.
            Content()
            //底部按钮
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 0.5.dp)
                    .background(R.color.white.composeColorRes())
                    .padding(start = 15.dp, top = 15.dp, end = 22.5.dp, bottom = 27.5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                //左侧全选切换
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .noRippleClick {
                            // The toggle only acts when haveChildOrg holds on the root. It flips
                            // the flag first, pushes it down the whole tree, then re-reads only
                            // the selected count, because allSelected is already known.
                            if (data.haveChildOrg()) {
                                uiState!!.apply { allSelected = !allSelected }
                                data.performAllSelect(uiState!!.allSelected)
                                uiState!!.selectedShopCount = data.getCount()[1]
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // judge picks its second argument when the condition holds, so a true
                    // allSelected shows the checked icon.
                    Image(
                        painter = painterResource(
                            judge(
                                uiState!!.allSelected,
                                R.drawable.ic_check_true_51_51,
                                R.drawable.ic_check_false_51_51
                            )
                        ), contentDescription = null
                    )
                    // Shows the count written by loadOrgList, the select-all toggle and row
                    // clicks.
                    Text(
                        text = "已选${uiState!!.selectedShopCount}个门店".span(
                            style = SpanStyle(
                                color = R.color.black_222222.composeColorRes(),
                                fontSize = 14.sp
                            )
                        ).toAnnotatedString(),
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 6.dp)
                    )
                }
                //确认按钮
                Box(
                    modifier = Modifier
                        .width(170.dp)
                        .height(40.dp)
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    "#FFF23F44".composeColor(),
                                    "#FFFC6B3F".composeColor()
                                )
                            ), RoundedCornerShape(22.5.dp)
                        )
                        .noRippleClick {
                            // Collects what getSelectedChilds returns and maps each to orgId. It
                            // then copies the ids into an ArrayList so they fit the Intent extra
                            // under "data", the key start also uses for input.
                            val resultData = data.getSelectedChilds().map { v -> v.orgId }
                            setResult(Activity.RESULT_OK, Intent().apply {
                                putExtra("data", ArrayList(resultData))
                            })
                            // Closes the host right after the result is set, so the caller gets
                            // the ids at once.
                            finish()
                        }, contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "确定".span(
                            style = SpanStyle(
                                color = R.color.white.composeColorRes(),
                                fontSize = 15.sp
                            )
                        ).toAnnotatedString(), modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }
    }

    @Composable
    fun ColumnScope.Content() {
        // Everything below reads uiState fields through this receiver, and this@with hands the
        // same object to each row.
        with(uiState!!) {
            // weight(1f) makes the list area fill the height left between title and footer.
            Box(
                modifier = Modifier
                    .background(R.color.grey_f4f4f4.composeColorRes())
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .background(R.color.white.composeColorRes())
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    // Read here so that toggling it from an item forces this list to recompose
                    val refresh = mutableStateOf(true)
                    // The zero-width Spacer draws nothing; it is only there so refresh.value is
                    // read inside this scope.
                    if (refresh.value) {
                        Spacer(modifier = Modifier.width(0.dp))
                    }
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(R.color.white.composeColorRes())
                            .padding(start = 15.dp)
                    ) {
                        // Each pass builds a new ItemUiState from the model item. Rows therefore
                        // show the model's current selected and isExpand values instead of keeping
                        // their own copies, and refresh is passed down for row clicks to flip.
                        itemsIndexed(data) { index, item ->
                            createListItem(this@with, createItemState(item), index, item.itemType, refresh)
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the item's selected and isExpand into separate states. A row's clicks update both
     * these copies and the item, so the two stay equal.
     */
    fun createItemState(item: GroupItemInfo): ItemUiState = ItemUiState(
        itemData = mutableStateOf(item),
        selected = mutableStateOf(item.selected),
        isExpand = mutableStateOf(item.isExpand)
    )

    /**
     * Draws one 55 dp row for a flat-list entry and handles its select and expand clicks. itemType
     * is the nesting level used for indentation. position is the entry's index in uiState.data; it
     * hides the first divider and is the insert point on expand.
     */
    @Composable
    fun createListItem(
        uiState: UiState,
        itemUiState: ItemUiState,
        position: Int,
        itemType: Int,
        outState: MutableState<Boolean>
    ) {
        itemUiState.itemData.run {

            // Falls back from name to orgName and then to an empty string.
            val name = name ?: orgName ?: ""
            // Indent is 23 dp per level: itemType 2 gives 46 dp of start padding.
            Column(
                modifier = Modifier
                    .height(55.dp)
                    .padding(start = (itemType * 23).dp)
                    .noRippleClick { },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                //分割线
                if (position != 0)
                    // A thin divider sits above every row except the first in the list.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .background(R.color.lineColor.composeColorRes())
                    )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .noRippleClick {
                            // selected uses 1 for unselected and 2 for selected, as the icon
                            // mapping below shows. judge yields 1 when isTrue(selected) holds and
                            // 2 otherwise, so the click turns a selected row off and any other row
                            // on.
                            if (this@run.canSelect()) {
                                itemUiState.selected = judge(isTrue(selected), 1, 2)
                                // Writes the new value back to the model, which the next rebuild
                                // of row states reads.
                                this@run.selected = itemUiState.selected
                                // Reads the value just written, so a group passes its new state
                                // down to its children.
                                if (this@run.isGroup()) this@run.performAllSelect(isTrue(selected))
                                // Recomputes group states over the whole root, not just this
                                // branch, because ancestors depend on this change.
                                this@ChooseMembersFragment.data.updateAllGroupSelectState()
                                val count = this@ChooseMembersFragment.data.getCount()
                                uiState.selectedShopCount = count[1]
                                uiState.allSelected = count[0] > 0 && count[0] == count[1]
                                // Flipping the shared flag rebuilds the list, so other rows such
                                // as parent groups pick up the states changed in the model.
                                outState.value = !outState.value
                            } else {
                                // A row that cannot be selected keeps its current state.
                                itemUiState.selected = selected
                                this@run.selected = itemUiState.selected
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    //选择按钮
                    Image(
                        painter = painterResource(
                            when (itemUiState.selected) {
                                // 1 and 2 are the two toggle states; any other value is drawn with
                                // the half-selected icon.
                                1 -> R.drawable.ic_un_selected_45_45
                                2 -> R.drawable.ic_selected_45_45
                                else -> R.drawable.ic_selected_half_45_45
                            }
                        ), contentDescription = null
                    )

                    Spacer(
                        modifier = Modifier
                            .width(8.dp)
                            .height(0.5.dp)
                    )

                    Row(
                        modifier = Modifier.fillMaxHeight(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "${name}".span(
                                style = SpanStyle(
                                    color = R.color.black_222222.composeColorRes(),
                                    fontSize = 14.sp
                                )
                            ).toAnnotatedString()
                        )
                        // Only groups get the arrow, and its click is handled apart from the row's
                        // select click.
                        if (isGroup()) {
                            Image(
                                painter = painterResource(
                                    judge(
                                        itemUiState.isExpand,
                                        R.drawable.ic_arrow_up_32_18,
                                        R.drawable.ic_arrow_down_32_18
                                    )
                                ), contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 4.5.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
                                    .noRippleClick {
                                        if (this@run.canExpand()) {
                                            val childs = itemUiState.itemData.getExpandItems()
                                            // Children still at level 0 have not been placed yet,
                                            // so on first expand they all get this row's level
                                            // plus one. For example, a group at level 1 gives
                                            // level 2, which indents 46 dp. Only the first child
                                            // is checked to decide for all of them.
                                            if (childs[0].itemType == 0) {
                                                childs.forEach { v ->
                                                    v.itemType = itemType + 1
                                                }
                                            }
                                            // Collapsing removes every nested entry returned by
                                            // getAllExpandItems and clears their isExpand. A later
                                            // expand then shows only the direct children, folded.
                                            if (this@run.isExpand) {
                                                itemUiState.isExpand = false
                                                itemUiState.itemData.getAllExpandItems().let { items ->
                                                    items.forEach { v -> v.apply { isExpand = false } }
                                                    uiState.data.removeAll(items)
                                                }
                                            } else {
                                                itemUiState.isExpand = true
                                                // Expanding inserts just the direct children right
                                                // after this row, at position + 1, which keeps the
                                                // flat list in tree order.
                                                uiState.data.addAll(position + 1, itemUiState.itemData.getExpandItems())
                                            }
                                            // Copies the new flag to the model, so rebuilt row
                                            // states keep the arrow pointing the right way.
                                            this@run.isExpand = itemUiState.isExpand
                                        }
                                    }
                            )
                        }
                    }
                }
            }
        }
    }

}
