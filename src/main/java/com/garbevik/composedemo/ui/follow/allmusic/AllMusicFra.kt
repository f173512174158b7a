/*
 * Shows a searchable, categorised list of music in a fragment and hands the item the user confirms
 * back to the caller as an activity result. The companion's start puts an optional template id and
 * a preselected item into the arguments. setContentView copies them into AllMusicVM before it
 * composes AllMusicPage. The page drives the view model through search, category, sort, refresh
 * and load-more calls, and it observes the view model's LiveData for the list, the selection, the
 * categories and a numeric refresh code that it maps onto the swipe-refresh state. On confirm, a
 * selection without a valid id is first sent to the server, and the id from the reply is written
 * onto it before the result is set.
 */
package com.garbevik.composedemo.ui.follow.allmusic

import android.app.Activity
import android.content.Intent
import android.os.Build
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.garbevik.composedemo.ui.follow.SmartSwipeRefresh
import com.garbevik.composedemo.ui.follow.SmartSwipeStateFlag
import com.garbevik.composedemo.ui.follow.rememberSmartSwipeRefreshState
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.douyin_followed.entity.TemplateMusic
import com.briralia.handshop.douyin_followed.ui.common.NoDataView
import com.briralia.handshop.douyin_followed.ui.record.SortComponent
import com.briralia.handshop.douyin_followed.ui.record.rememberSortComponentState
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.toJsonObject
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.startWithSampleActResult
import com.briralia.handshop.utils.timeFormat
import io.reactivex.Observable

class AllMusicFra : BaseComposeFragment() {

    /**
     * Index of the selected category tab. It is Compose state, so changing it recomposes the tab
     * row and decides whether the sort bar shows. It must stay a valid index into the current tab
     * list, because the indicator reads tabPositions at this index.
     */
    var currentType by mutableStateOf(0)

    /**
     * Scoped to this fragment through viewModels(). MusicItem reads it directly for playback
     * state, not through a parameter.
     */
    val vm: AllMusicVM by viewModels()


    /**
     * Seeds the view model from the arguments written by start under the keys "data" and "ID",
     * then composes the page; an item that is missing or of the wrong type leaves the selection
     * null.
     */
    @Composable
    override fun setContentView() {
        vm.selected.value = requireArguments().getSerializable("data") as? TemplateMusic
        vm.templateId = requireArguments().getLongOrNull("ID")
        AllMusicPage(vm)
    }

    /**
     * Releases the view model's resources before the base onStop runs.
     */
    override fun onStop() {
        vm.release()
        super.onStop()
    }

    /**
     * Builds the search box, the optional category tabs and sort bar, the refreshable list and the
     * confirm button, all inside one white column.
     */
    @Composable
    fun AllMusicPage(vm: AllMusicVM) {
        val context = LocalContext.current
        // Starts from an empty list, so NoDataView shows until the first load delivers items.
        val dataList by vm.data.observeAsState(ArrayList())
        val selectedMusic by vm.selected.observeAsState()
        val srState = rememberSmartSwipeRefreshState()
        // Numeric refresh code from the view model; the when block below turns it into header and
        // footer flags.
        val refreshComplete by vm.refreshState.observeAsState(0)
        // The sort state is built from the view model's menu list; any change to it triggers a
        // full refresh, not a local reorder.
        val sortState = rememberSortComponentState(vm.sortMenuList)
        val categoryTabs: List<String> by vm.categoryData.observeAsState(ArrayList())
        // Kept only in this composable through remember; the view model receives it on every
        // search call.
        var searchText  by remember{mutableStateOf("")}
        Column(
            modifier = Modifier.background(Color.White),
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(start = 15.dp,end = 15.dp).
                    background(color = composeColor(R.color.back_ground_f8f8f8), shape = RoundedCornerShape(3.dp)),
                contentAlignment = Alignment.CenterStart
            ) {
                Image(painter = painterResource(R.drawable.icon_souuo1), contentDescription = "",
                    modifier = Modifier.padding(start = 11.dp).size(14.5f.dp))
                MTextFieldObject.MTextField(
                    value = searchText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(35.dp).padding(start = 30.dp),
                    placeholder = buildAnnotatedString {
                        withStyle("请输入音乐名称", SpanStyle(color = composeColor(R.color.gray_aaaaaa), fontSize = 14.sp))
                    },
                    singleLine = true,
                    maxLines = 1,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(
                        onSearch = { vm.search(context, searchText) }
                    ),
                    onValueChange = {
                        if (searchText != it) {
                            searchText = it
                            // Searches on each real change of the text; the inequality check skips
                            // calls that don't change it. The IME search action re-sends the
                            // current text.
                            vm.search(context, it)
                        }
                    }
                )
            }
            Spacer(modifier = Modifier.fillMaxWidth().background(Color.White).height(10.dp))
            // The tab row shows only when there are at least two categories; with one or none,
            // neither the tabs nor the sort bar appear.
            if (!categoryTabs.isNullOrEmpty() && categoryTabs.size > 1) {
                MusicTab(vm, categoryTabs)
                // Sorting is offered only on the first tab, index 0.
                if(currentType == 0) {
                    SortComponent(modifier = Modifier.height(25.dp).fillMaxWidth().background(Color.White), padding = Modifier.padding(horizontal = 15.dp),
                       state = sortState, changeSort = { _, _ -> vm.refresh(context) })
                }
            }
            // With an empty list, the swipe-refresh area and the confirm button are both left out,
            // so the refresh flags below are applied only while there is data.
            if (dataList.isNullOrEmpty()) {
                NoDataView()
            } else {
                // Maps codes to flags: 0 resets both to IDLE; 2 and 5 set refresh SUCCESS or
                // ERROR; 3 and 6 set load-more SUCCESS or ERROR; 4 ends a refresh with no further
                // pages. Any other value, such as 1, leaves the flags as they were.
                when (refreshComplete) {
                    0 -> {
                        srState.refreshFlag = SmartSwipeStateFlag.IDLE
                        srState.loadMoreFlag = SmartSwipeStateFlag.IDLE
                    }

                    2 -> srState.refreshFlag = SmartSwipeStateFlag.SUCCESS
                    3 -> srState.loadMoreFlag = SmartSwipeStateFlag.SUCCESS
                    5 -> srState.refreshFlag = SmartSwipeStateFlag.ERROR
                    6 -> srState.loadMoreFlag = SmartSwipeStateFlag.ERROR
                    4 -> {
                        srState.refreshFlag = SmartSwipeStateFlag.SUCCESS
                        srState.loadMoreFlag = SmartSwipeStateFlag.NO_MORE_DATA
                    }
                }
                // Pull-down calls vm.refresh and pull-up calls vm.loadMore; the header and footer
                // show the raw name of the current flag.
                SmartSwipeRefresh(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    onRefresh = {
                        vm.refresh(context)
                    },
                    onLoadMore = {
                        vm.loadMore(context)
                    },
                    state = srState,
                    swipeEnabled = true,
                    refreshEnabled = true,
                    headerContent = {
                        Text(text = srState.refreshFlag.name)
                    },
                    footerContent = {
                        Text(text = srState.loadMoreFlag.name)
                    }
                ) {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Each row is marked selected when it equals the observed selection, and
                        // tapping a row writes that item into vm.selected, which recomposes the
                        // list.
                        items(dataList.orEmpty()) { item ->
                            MusicItem(
                                item = item,
                                selected = item == selectedMusic,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 15.dp, vertical = 10.dp)
                                    .noRippleClick { vm.selected.value = item }
                            )
                        }
                    }
                }
                // Confirm bar below the list; the subscription is tied to the fragment lifecycle
                // through lifecycleNor.
                Box(
                    modifier = Modifier.fillMaxWidth().background(Color.White).padding(15.dp)
                ) {
                    Text("确认", color = Color.White, fontSize = 14.sp,textAlign = TextAlign.Center,modifier =Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(RoundedCornerShape(50))
                        .background(brush = Brush.horizontalGradient(listOf(Color(0xFFF23F44), Color(0xFFFC6B3F))))
                        .wrapContentHeight().noRippleClick {
                            // With nothing selected this finishes without a result, as the title and
                            // copywriting pages do.
                            if (selectedMusic == null) return@noRippleClick finish()
                            // Music without an id has to be registered on the server first
                            Observable.just(true)
                                .flatMap {
                                    // A selection whose id does not pass isValid is posted with
                                    // addMusic before returning; otherwise the existing selection
                                    // is passed on through ob.
                                    if (!selectedMusic?.id.isValid()) {
                                        HttpApiService.api
                                            .addMusic(selectedMusic)
                                            .request()
                                            .map {
                                                // The reply is turned into a string and parsed as
                                                // JSON, and its "musicId" is written onto the
                                                // selected item itself, so the result carries the
                                                // new id.
                                                selectedMusic?.id = it.toString().toJsonObject()?.optLong("musicId")
                                                selectedMusic
                                            }
                                    } else {
                                        selectedMusic.ob
                                    }
                                }
                                .lifecycleNor(lifecycle)
                                .subscribe {
                                    // The item goes back under the same "data" key that start uses
                                    // for the preselection, with RESULT_OK.
                                    setResult(Activity.RESULT_OK, Intent().apply {
                                        putExtra("data", selectedMusic)
                                    })
                                    finish()
                                }
                        })
                }
            }
            Spacer(modifier = Modifier.fillMaxWidth().background(Color.White).height(10.dp))
        }
        // The Unit key makes the first refresh run once, when the page enters composition, not on
        // each recomposition; nothing needs cleanup on dispose.
        DisposableEffect(Unit) {
            vm.refresh(context)
            onDispose { }
        }

    }

    /**
     * Draws the category tabs. A tap updates currentType first and then asks the view model to
     * switch category by index.
     */
    @Composable
    fun MusicTab(vm: AllMusicVM,tabs: List<String>){
        val context = LocalContext.current
        // Repeats the caller's guard, so the row also stays empty when it is called with fewer
        // than two tabs.
        if (!tabs.isNullOrEmpty() && tabs.size > 1) {
            // Runs on each composition of the tab row, before ScrollableTabRow reads the minimum
            // width.
            initTabMinWidthHacking()
            // The indicator is a 22 by 2.5 dp gradient bar centred under the selected tab, and the
            // default divider is replaced with nothing.
            ScrollableTabRow(
                selectedTabIndex = currentType, modifier = Modifier
                    .zIndex(10f)
                    .background(color = Color.White)
                    .height(45.dp), backgroundColor = Color.White,
                edgePadding = 0.dp,
                indicator = { tabPositions: List<TabPosition> ->
                    val currentTabPosition = tabPositions[currentType]
                    Box(
                        modifier = Modifier
                            .tabIndicatorOffset(currentTabPosition)
                            .fillMaxWidth()
                            .padding(bottom = 2.dp),

                        ) {

                        Box(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(22.dp, 2.5f.dp)
                                .clip(RoundedCornerShape(1.5f.dp))
                                .background(
                                    brush = Brush.horizontalGradient(
                                        listOf(
                                            Color(0xFFEF3A3F),
                                            Color(0xFFFBC3C5)
                                        )
                                    )
                                )
                        )
                    }
                },
                divider = {}
            ) {
                // Selected and unselected tabs differ in both colour and weight: Medium with the
                // darker colour for currentType, Normal with the grey for the others.
                tabs.forEachIndexed { index, item ->
                    Tab(
                        selected = index == currentType,
                        onClick = {
                            currentType = index
                            vm.changeCategory(context, index)
                        },
                        selectedContentColor = composeColor(R.color.black_333333),
                        unselectedContentColor = composeColor(R.color.gray_aaaaaa),
                        text = {
                            Text(
                                text = item, fontSize = 15.sp,
                                style = TextStyle(

                                    fontWeight = if (index == currentType) FontWeight.Medium else FontWeight.Normal,
                                    color = if (index == currentType) {
                                        composeColor(R.color.black_333333)
                                    } else {

                                        composeColor(R.color.gray_aaaaaa)
                                    }
                                )
                            )
                        }
                    )
                }
            }
        }

    }

    /**
     * runCatching swallows any reflection failure, such as a missing class or field, so the tabs
     * then keep the library's default minimum width.
     */
    fun initTabMinWidthHacking() = runCatching { hackTabMinWidth() }

    // Drops the minimum tab width of ScrollableTabRow via reflection
    private fun hackTabMinWidth() {
        // Looks up the file class that holds the private top-level constant inside Compose
        // Material.
        val declaredField = Class.forName("androidx.compose.material.TabRowKt")
            .getDeclaredField("ScrollableTabRowMinimumTabWidth")
        declaredField.isAccessible = true
        // The null receiver sets a static field, so the change affects every ScrollableTabRow in
        // the process that reads it after this runs.
        declaredField.set(null, 0f)
    }

    companion object {
        /**
         * 已选择的音乐
         * @param selected TemplateMusic?
         */
        fun start(
            context: FragmentActivity,
            templateId: Long? = null,
            selected: TemplateMusic? = null
        ): Observable<ActivityResultInfo> = startWithSampleActResult(
            AllMusicFra::class.java, context, "全部音乐", bundleOf().apply {
                // Keys are written only for non-null values; the fragment reads "ID" through
                // getLongOrNull and "data" with a safe cast.
                templateId?.let { this.putLong("ID", it) }
                selected?.let { this.putSerializable("data", it) }
            }
        )
    }

    /**
     * One row shows a checkbox image, the title with an optional playing icon, a use count, and an
     * author and duration line.
     */
    @Composable
    fun MusicItem(item : TemplateMusic,
                   selected : Boolean,
                   modifier: Modifier = Modifier){
        Row(modifier =  modifier, verticalAlignment = Alignment.CenterVertically) {

           // The checked or unchecked drawable follows the selected flag that the list computes.
           Image(painter = painterResource(if (selected) {
               R.drawable.img_check_box_checked
           } else {
               R.drawable.img_check_box_nor
           }), contentDescription ="", modifier = Modifier.size(17.dp))
            val context = LocalContext.current
            Box(
                modifier = Modifier.weight(1f).padding(start = 10.dp)
            ) {
                Column (
                    modifier = Modifier
                        .fillMaxWidth()
                ){
                    Row(
                        modifier = Modifier
                            .fillMaxWidth().padding(bottom = 2.5f.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                        ) {
                            // The title turns red when the row is selected and black otherwise; a
                            // missing title shows as empty text and is cut to one line with an
                            // ellipsis.
                            Text(
                                text = item.title?:"",
                                modifier = Modifier
                                    .padding(end = 5.dp),
                                color = Color(
                                    judge(
                                        selected,
                                        ColorUtil.getColor(R.color.red_f0142d),
                                        ColorUtil.getColor(R.color.black_222222)
                                    )
                                ),
                                fontSize = 15.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )

                            // The playing icon appears only on the row whose link equals the path
                            // the view model is playing, and only while it is playing. Tapping the
                            // icon calls playMusic with this item.
                            if(vm.viewStates.playing && vm.viewStates.path == item.link){
                                // The loader needs an animated-image decoder so the drawable
                                // moves. ImageDecoderDecoder is used on API 28 and above, and
                                // GifDecoder on older versions.
                                val imageLoader = ImageLoader.Builder(context)
                                    .components {
                                        if (Build.VERSION.SDK_INT >= 28)
                                            add(ImageDecoderDecoder.Factory())
                                        else
                                            add(GifDecoder.Factory())
                                    }
                                    .build()
                                Image(
                                    painter = rememberAsyncImagePainter(model = R.drawable.ic_playing,
                                        imageLoader = imageLoader),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(14.dp).noRippleClick { vm.playMusic(item) },
                                )
                            }

                        }

                        // The use count is shown only when it is positive, right-aligned after the
                        // title area.
                        if (item.usedNum > 0)
                            Text(
                                text = "使用次数${item.usedNum}",
                                color = Color(0xFF888888),
                                fontSize = 12.sp,
                                textAlign = TextAlign.End
                            )

                    }

                    Text(
                        text = StringBuffer().apply {
                            // The author is followed by " | " only when it is present; with no
                            // author and no duration the line is empty.
                            append(item.author?.let { "$it | " } ?: "")
                            // The duration is multiplied by 1000 before timeFormat, so a value of
                            // 95 is passed as 95000.
                            append(item.duration?.let { it * 1000 }?.timeFormat("mm:ss") ?: "")
                        }.toString(),
                        color = Color(0xFF888888),
                        fontSize = 12.sp
                    )

                }
            }
        }
    }
}
