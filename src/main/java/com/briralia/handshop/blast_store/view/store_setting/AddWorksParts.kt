package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.blast_store.model.Category
import com.briralia.handshop.blast_store.vm.BSCSettingVM
import com.briralia.handshop.compose_component.BottomButton
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.composeColor

/* The pieces the 添加作品 screen (AddWorks) is made of. */

/** The categories 添加作品 lists ([setList]) and those checked ([checked]), drawn by [withAdapter]. */
class AddWorksAdapter {
    private val items = mutableStateListOf<Category>()
    val checked = mutableStateListOf<Category>()

    fun setList(list: List<Category>) {
        items.clear()
        items.addAll(list)
    }

    /** One row per category; the last one carries its delete control (AddWorks.ItemContent). */
    @Composable
    fun withAdapter() {
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            itemsIndexed(items) { index, category ->
                AddWorks.instance.ItemContent(
                    isCheck = checked.any { it.id == category.id },
                    category = category,
                    idEnd = index == items.lastIndex,
                    onRefresh = { items.remove(category); checked.removeAll { it.id == category.id } },
                    toCheck = { check ->
                        checked.removeAll { it.id == category.id }
                        if (check) checked.add(category)
                        category.isSelected = check
                    }
                )
            }
        }
    }
}

/** The works types a works picker is opened for. */
enum class WorksType {
    DEFAULT,
    ABILITY,
    DYNAMIC_DOCUMENT_AI_SPEAKER_ADD_WORKS,
    REWARD_DY,
}

/** The kinds of works an AI speaker chooses from, numbered as the backend names them. */
enum class WorksManageType(private val id: Long) {
    CUSTOMER_DEMAND(1),
    HANDER_NOTICE(2),
    CASH_COUPON(3);

    fun getId(): Long = id
}

/** Where a work's picture comes from. */
enum class WorksPicType(val value: Int) {
    USE_TOP(1),
}

/** A work as a picture in a works picker: its cover, title and size, its source [type] (WorksPicType). */
class OrySimplePic(
    val dyId: Long?,
    val bizId: Long?,
    val coverUrl: String?,
    val title: String?,
    val type: Int,
    val height: Int,
    val width: Int,
    val url: String?,
    val targetLabelList: List<String>?,
    val status: Int?,
)

/** A works group chosen for an AI speaker: its kind, cover and title. */
class WorksFormGroup(val type: WorksManageType, val cover: String?, val title: String?)

/** A second-level heading of the 添加作品 screen. */
@Composable
fun LevelOffsetTwoText(text: String, modifier: Modifier = Modifier.padding(15.dp)) =
    LevelOffsetTwoText(AnnotatedString(text), modifier)

@Composable
fun LevelOffsetTwoText(text: AnnotatedString, modifier: Modifier = Modifier.padding(15.dp)) {
    Text(text = text, modifier = modifier, color = R.color.black_222222.composeColor(), fontSize = 14.sp)
}

/** A grey note above a list of the 添加作品 screen. */
@Composable
fun LevelOffsetTwoPublicText(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(15.dp),
        color = R.color.grey_888888.composeColor(),
        fontSize = 13.sp
    )
}

/** A background of the colour [colorRes] with corners of [radius]. */
fun Modifier.composeBackground(colorRes: Int, radius: Dp): Modifier =
    background(colorRes.composeColor(), RoundedCornerShape(radius))

/** The list of [adapter] under [topOut] of space, and the button that goes back with what is checked. */
@Composable
fun MainContentLayout(controller: NavHostController, adapter: AddWorksAdapter, topOut: Dp = 0.dp) {
    Column(modifier = Modifier.fillMaxSize().background(R.color.grey_f4f4f4.composeColor())) {
        Column(modifier = Modifier.padding(top = topOut).weight(1f).background(R.color.white.composeColor())) {
            adapter.withAdapter()
        }
        BottomButton(btnText = "确定", onClick = { controller.popBackStack() })
    }
}

/** The works chosen so far, by title. */
@Composable
fun WorksSelectLayoutTemp(
    works: List<OrySimplePic>,
    vm: BSCSettingVM,
    type: WorksType,
    editable: Boolean,
    uiState: StoreSettingUiState,
    activity: FragmentActivity,
    controller: NavHostController?,
) {
    Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(15.dp)) {
        works.forEach {
            Text(
                text = it.title.orEmpty(),
                modifier = Modifier.padding(end = 10.dp).composeBackground(R.color.black_d8d8d8, 12.dp)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                fontSize = 12.sp
            )
        }
    }
}

/** The delete control of a category row: deletes the category ([isDeleteEnable]) and then [onRefreshItem]. */
@Composable
fun SimpleDeleteAndEditorLayout(
    itemVM: BSCSettingVM,
    item: Category,
    fraAct: FragmentActivity,
    isDeleteEnable: Boolean,
    onRefreshItem: () -> Unit,
    isAddBack: Boolean,
) {
    Text(
        text = "删除",
        modifier = Modifier
            .padding(10.dp)
            .noRippleClick(enabled = isDeleteEnable) { itemVM.deleteCategory(item, fraAct, onRefreshItem) },
        color = (if (isDeleteEnable) R.color.theme_orange else R.color.gray_aaaaaa).composeColor(),
        fontSize = 13.sp
    )
}

/** The "去生成" entry of a category row that has no scripts nor works (GenerateEntry). */
@Composable
internal fun AddWorksTitle(category: Category, vm: BSCSettingVM, act: FragmentActivity, onRefresh: () -> Unit) =
    GenerateEntry(category, vm, act, onRefresh).invoke("")

/** Opens the page where works are generated. */
class GenerateClickAction(
    private val vm: BSCSettingVM,
    private val act: FragmentActivity,
    private val category: Category,
    private val onRefresh: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        WebActivity.start(act, WebUrlHelper.produceWorks(), true)
    }
}
