/*
 * Builds a template search screen in Compose, with a search bar on top and, below it, either a
 * hot-keyword panel or a result list. The view model holds the shared state: keywordState is the
 * text in the field, and keywordUIState picks the lower panel. Clearing the text shows the keyword
 * panel again. Tapping a label writes it into keywordState and typeLabelState, then calls
 * loadData. Tapping a result goes through ItemClick, which opens a player and, once it returns,
 * passes the id from the returned intent to the view model's updateItem.
 */
package com.briralia.handshop.template_plaza.section

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.douyin_followed.entity.CaptureCategory
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.ui.template.TemplatePlayFra
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.template_plaza.vm.SearchListVM
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import kotlinx.coroutines.delay

/**
 * Reads keywordUIState during composition to choose the lower panel, while SearchWidget always
 * stays at the top.
 */
@Composable
fun  TemplateSearchSection(vm: SearchListVM = viewModel(),onBack:()->Unit){
    val context= LocalContext .current
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(Color.White)) {
        SearchWidget(vm,onBack)
        // Either panel gets weight(1f), so it fills the height left under the 44dp search row.
        if(vm.keywordUIState.value ){
            KeywordFiltrate (modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .padding(horizontal = 15.dp),vm.captureCategoryList){
                // The tapped label fills both the search text and the type label before the search
                // starts, so the field shows what was searched.
                vm.keywordState.value=it
                vm.typeLabelState.value=it
                vm.loadData()
            }
        }else{
            // refreshState is observed with an initial value of 0. The two lambdas that follow
            // differ only in the flag they pass to loadData.
            TemplateListScreen (modifier = Modifier
                .fillMaxSize()
                .weight(1f), vm.templateListData, vm.refreshState.observeAsState(0),{
                vm.loadData(false)
            },{
                vm.loadData(true)
            }){index,data->
                ItemClick(vm,context,data)
            }
        }
    }
    // Sits outside the Column, so it runs on every recomposition of this function, not just once.
    vm.observerUiState()
}

/**
 * Not a composable, so it can run from the list's click callback. It starts TemplatePlayFra for
 * the item with that item's id and subscribes to the result that comes back.
 */
@SuppressLint("CheckResult")
fun ItemClick(
    searchListVM: SearchListVM,
    context: Context,
    data: CaptureListResp
) {
    TemplatePlayFra.start(
        context.requireActivity,
        data,
        id = data.id
    ).subscribe {
        // A result with no data intent is ignored. If the intent has no "ID" extra, the -1 default
        // is what gets passed to updateItem.
        it.data?.let { intent ->
            val livableId = intent.getLongExtra("ID", -1)
            // scrollTop is set to false before the item update is applied.
            searchListVM.scrollTop=false
            searchListVM.updateItem(livableId)
        }
    }
}

//搜索
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SearchWidget(searchListVM: SearchListVM,onBack: () -> Unit) {
    // The context is cast to Activity when search is submitted, so the keyboard helper gets an
    // Activity.
    val context = LocalContext.current
    // remember keeps a single FocusRequester across recompositions, so the LaunchedEffect below
    // focuses the same field that is bound here.
    val inputFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // The field shows the view model's keyword and keeps no text state of its own, so any external
    // write to keywordState shows up here too.
    val keyword = searchListVM.keywordState.value

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .height(44.dp)
            .background(Color.White),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp)
                .weight(1f)
                .background(
                    composeColor(R.color.grey_f4f4f4),
                    RoundedCornerShape(15.dp)
                )
                .padding(start = 11.5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                R.drawable.icon_souuo1.composePaint(),
                contentDescription = "",
                modifier = Modifier.wrapContentSize(),
                contentScale = ContentScale.Inside
            )
            // Positional arguments after placeholder are the two alignments MTextField accepts,
            // both set to CenterStart.
            MTextFieldObject.MTextField(
                keyword,
                modifier = Modifier
                    .padding(start = 5.dp)
                    .fillMaxSize()
                    .weight(1f)
                    .focusRequester(inputFocusRequester),
                placeholder = "跟拍模板标题/视频标题/作品文案/热度名".span(
                    SpanStyle(
                        color = composeColor(R.color.grey_a4a4a4),
                        fontSize = 14.sp
                    )
                ).toAnnotatedString(),
                Alignment.CenterStart,
                Alignment.CenterStart,
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Search
                ),
                keyboardActions = KeyboardActions(onSearch = {
                    if ( searchListVM.keywordState.value.trim().isNotEmpty()) {
                        KeyBoardUtils.closeKeybord(context as Activity)
                        searchListVM.loadData()
                    } else {
                        ViewUtils.showToast("请输入搜索内容")
                    }
                }),
                singleLine = true,
                maxLines = 1,
                textStyle = TextStyle(
                    color = composeColor(R.color.black_222222),
                    fontSize = 14.sp
                ),
                onValueChanged = {
                    if (it.length <= 30) {
                        searchListVM.keywordState.value = it
                        // Deleting down to empty brings back the keyword panel without starting a
                        // search.
                        if (it.isEmpty()) {
                            searchListVM.keywordUIState.value=true
                        }
                    }
                }
            )
            Image(
                R.drawable.close_icon.composePaint(),
                contentDescription = "",
                modifier = Modifier
                    .wrapContentSize()
                    .padding(horizontal = 10.dp, vertical = 5.dp)
                    .noRippleClick {
                        // The clear icon does the same as deleting all the text: it empties the
                        // keyword and shows the keyword panel.
                        searchListVM.keywordState.value=""
                        searchListVM.keywordUIState.value=true

                    },
                contentScale = ContentScale.Inside
            )
        }
        Spacer(  Modifier.width(15.dp))
        //取消
        Text("取消",Modifier.noRippleClick {
            onBack()
        },
            color = composeColor(R.color.gray_888888)
        )
    }
    // With the Unit key this runs once when SearchWidget enters composition. It waits 100 ms, then
    // requests focus and shows the keyboard if a controller exists.
    LaunchedEffect(Unit) {
        delay(100)
        inputFocusRequester.requestFocus()
        keyboardController?.show()
    }
}

//热门关键字
@Composable
fun KeywordFiltrate(modifier: Modifier=Modifier,datas: List<CaptureCategory>,onItemClick:(typeName:String)->Unit){
    // The caller's modifier gets fillMaxSize and vertical scrolling added, so a long category list
    // scrolls inside the weighted area.
    Column(modifier = modifier .fillMaxSize() .background(Color.White).verticalScroll(rememberScrollState())) {
        Spacer(modifier = Modifier.height(10.dp))
        Text("热门关键词",
            color = composeColor(R.color.black_222222),
            fontSize = 14.sp
            )
        // Each category becomes one group, in list order. An empty list shows only the heading.
        datas.forEach {
            ItemContent(it,onItemClick)
        }
    }
}
/**
 * Shows one category: its type as a heading (empty if null), then its labels as tappable chips.
 */
@Composable
fun ItemContent(captureCategory: CaptureCategory,onItemClick: (String) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            captureCategory.type.orEmpty(),
            color = composeColor(R.color.black_222222),
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.height(10.dp))
        // FlowRow wraps chips onto new rows, with 16dp between chips and 10dp between rows.
        FlowRow(
            modifier = Modifier.padding(end = 15.dp),
            mainAxisAlignment = MainAxisAlignment.Start,
            mainAxisSpacing = 16.dp,
            crossAxisSpacing = 10.dp
        ) {
            // The label's own text is what goes back to onItemClick, so the value searched is
            // exactly the chip text.
            captureCategory.typeLabelList.forEach {
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(30.dp)
                        .background(
                            composeColor(R.color.back_ground_f8f8f8),
                            RoundedCornerShape(16.dp)
                        )
                        .padding(horizontal = 18.dp)
                        .noRippleClick {
                            onItemClick.invoke(it)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        it,
                        color = composeColor(R.color.black_222222),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }

            }

        }
    }
}
