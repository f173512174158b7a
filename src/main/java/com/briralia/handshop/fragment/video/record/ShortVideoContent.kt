/*
 * Builds the Compose screen for recording a short video, with a scrolling script prompter over a
 * camera preview. mainView stacks these layers: the preview with its record menu, the script hint
 * panel, a top bar, a first-use guide, the prompter settings sheet and a portrait frame. Each
 * layer is shown or hidden by LiveData in VideoDraftVM, read through observeAsState. Taps write
 * back into that same LiveData, which recomposes the screen, and camera actions go out through the
 * constructor callbacks. The hint panel has two modes: AI mode matches the latest sliceStr text
 * against script lines to pick a highlighted line and scroll to it, and uniform mode scrolls at a
 * set speed.
 */
package com.briralia.handshop.fragment.video.record

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.briralia.handshop.R
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.view.SquareGLSurfaceView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.briralia.handshop.Config
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.pxToDp
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.briralia.handshop.ext.removePunctuationAndSpaces
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentHeight
import com.briralia.handshop.compose_component.CustomSeekbar
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.utils.PreferUtil
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.graphics.Brush
import androidx.compose.foundation.layout.size
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.timeMS
import com.briralia.handshop.utils.ViewUtils
import androidx.compose.ui.graphics.painter.Painter

/**
 * Keeps no Compose state of its own: every flag it reads or writes lives in viewModel. The camera
 * preview view is created elsewhere and only hosted here through squareGLSurfaceView.
 */
class ShortVideoContent(
    val viewModel: VideoDraftVM,
    val squareGLSurfaceView: SquareGLSurfaceView,
    val onBeauty: () -> Unit,
    val onTurnCamera: () -> Unit,
    val onOpenPhoto: () -> Unit
) {
    /**
     * Root of the screen; onRecord and onBack are handed down to recordMenu. Box children draw in
     * declaration order, so the guide, settings sheet and portrait frame sit on top of the preview
     * and the hint panel.
     */
    @Composable
    fun mainView(onRecord: (action: Boolean) -> Unit, onBack: () -> Unit) {

        // Until the LiveData emits, the portrait frame starts visible and the settings sheet
        // hidden.
        val isShowRenXiang by viewModel.isShowRenXiang().observeAsState(initial = true)
        val isSetting by viewModel.isSetting().observeAsState(initial = false)

        Box(
            modifier = Modifier.fillMaxWidth()
                .fillMaxHeight()
                .background(Color.Black)
                .statusBarsPadding()
            ,
            contentAlignment = Alignment.TopStart
        ) {
            surfaceView(onRecord, onBack)
            seeHint()

            topView()
            guideView()

            // The sheet is a full-size column whose upper area catches taps, so while it is shown
            // it lies over every view declared before it.
            if (isSetting == true) {
                textSetting(modifier = Modifier.align(Alignment.BottomCenter))
            }

            // Returning from the Box lambda skips only the portrait frame below; the layers above
            // have already been emitted.
            if (isShowRenXiang.not()) return@Box



            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .padding(start = 5.dp, end = 5.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Puts the frame image 130dp below the status-bar-padded top; FillWidth scales it
                // to the screen width minus the 5dp side padding.
                Spacer(modifier = Modifier.height(130.dp))

                Image(
                    painter = R.drawable.touxiangkuang.composePaint(),
                    contentDescription = "",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }
        }


    }

    /**
     * Shows the hint panel only while isSeeHint is true; the preview button in topView flips that
     * flag.
     */
    @Composable
    fun seeHint() {
        val isSeeHint by viewModel.isSeeHint().observeAsState(initial = true)
        if (isSeeHint)
            hintView()
    }




    @Composable
    fun guideView() {
        val isShowGuide by viewModel.isShowGuide().observeAsState(true)
        // The 53% offset is the same fraction hintView uses for its panel height, so the guide
        // lands directly under the hint panel. Tapping the image writes false into isShowGuide,
        // which removes it.
        if (isShowGuide) {
            // Guide image placed at 53% of the screen height
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = (Config.screenHeight * 0.53).toInt().pxToDp(LocalContext.current)),
                contentAlignment = Alignment.TopStart
            )
            {
                Image(painter = R.drawable.rec_guide.composePaint(),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(horizontal = 15.dp)
                        .noRippleClick {
                            viewModel.isShowGuide().value = false
                        })
            }
        }
    }

    /**
     * Places the preview under a 36dp spacer, sized from viewModel.getSurfaceHeight() in pixels
     * converted to dp, and overlays recordMenu on its bottom edge.
     */
    @Composable
    fun surfaceView(onRecord: (Boolean) -> Unit, onBack: () -> Unit) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(
                Modifier
                    .height(36.dp)
                    .fillMaxWidth()
                    .fillMaxWidth()
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(viewModel.getSurfaceHeight().pxToDp(LocalContext.current)),
                contentAlignment = Alignment.TopStart,
            ) {
                // The factory returns the injected squareGLSurfaceView instead of creating a view.
                // That instance must therefore have no parent when this enters composition, since
                // Android throws when a view is added to a second parent.
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    factory = { squareGLSurfaceView })
                //屏幕菜单
                recordMenu(
                    Modifier.align(Alignment.BottomCenter),
                    onRecord,
                    onBack
                )
            }


        }
    }

    // Top bar of the short video screen: a preview toggle and an edit button,
    // each replaced by a spacer while the video is playing.
    @Composable
    fun topView() {
        // Kept as a State object; the checks compare state.value with false, so a null value also
        // hides both buttons.
        val state = viewModel.isPlayLD().observeAsState(initial = false)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // While playing, each button becomes a 3dp spacer so the SpaceBetween Row still has
            // two children at its ends.
            if (state.value == false)
                Image(
                    painter = R.drawable.rec_preview.composePaint(),
                    contentDescription = "",
                    modifier = Modifier.noRippleClick {
                        // Null counts as false before the negation, so the first tap on an unset
                        // value shows the hint: null gives true, true gives false, false gives
                        // true.
                        viewModel.isSeeHint.value = !if (
                            viewModel.isSeeHint.value == null
                        ) false else viewModel.isSeeHint.value!!
                    }
                )
            else Spacer(
                modifier = Modifier
                    .width(3.dp)
            )
            if (state.value == false) Image(
                painter = R.drawable.bianji.composePaint(),
                contentDescription = "",
                modifier = Modifier.noRippleClick {
                    // Only raises isEditAside; nothing in this class sets it back to false.
                    viewModel.isEditAside().value = true
                }
            ) else
                Spacer(
                    modifier = Modifier
                        .width(3.dp)
                )
        }

    }

    /**
     * Draws the script panel and drives its scrolling through one shared scrollState. In AI mode
     * while playing, every recomposition reruns the line matching below. Two LaunchedEffects then
     * scroll: one steps at a fixed speed in uniform mode, the other walks toward the highlighted
     * line in AI mode.
     */
    @Composable
    fun hintView() {

        val text = viewModel.text.observeAsState(initial = "")
        val lineTextList = viewModel.lineTextList.observeAsState()
        val speed = viewModel.speed.observeAsState(24f)
        val slice = viewModel.sliceStr.observeAsState(initial = "")
        val textSize = viewModel.textSize.observeAsState(24f)
        val isPlay = viewModel.isPlayLD.observeAsState(false)
        val isAiHint = viewModel.isAiHint.observeAsState(true)
        val isScrollText = viewModel.isScrollText.observeAsState(false)
        val needScrollToPx = viewModel.needScrollToPx.observeAsState(-1)
        // 16ms per tick after Long integer division of 1000 by 60, about one frame at 60 fps.
        val duration = 1000L / 60
        val density = LocalDensity.current
        // Speed is taken as dp per second: it is converted to px, then split over 60 ticks.
        // Example: speed 24 at density 3 gives 72px per second, so speedPx is 1.2px per tick.
        var amount = with(density) { speed.value.dp.toPx() }
        val speedPx = amount / 60
        val scrollState = rememberScrollState()
        // Height of one script line in px, kept across recompositions by remember. Zero means not
        // yet measured, so the AI scroll target stays 0 until the first line is laid out.
        var fullDistance by remember { mutableStateOf(0f) }
        val redIndex = viewModel.redIndex.observeAsState(0)
        Log.e("redIndex", "--aaa--${redIndex.value}")
        // This matching runs during composition, so it repeats whenever any observed value changes
        // while recording in AI mode.
        if (isPlay.value){
            if (isAiHint.value){
                var sliceText = slice.value
                // Precondition: sliceStr must not emit null while playing in AI mode, or the !!
                // throws.
                var matchText = sliceText!!.removePunctuationAndSpaces()
                var matchLength = matchText.length
                // Only the last six characters left after stripping punctuation and spaces are
                // matched. Example: "abc, defgh" becomes "abcdefgh" and then "cdefgh". A shorter
                // slice is used whole.
                if (matchLength >= 6) {
                    matchText = matchText.subSequence(matchLength - 6, matchLength).toString()
                }
                var index = redIndex.value!!
                if (index > 0) {
                    index += 1
                }
                val lines = lineTextList.value
                lines?.apply {
                    for ( i in index until (redIndex.value!!+ 3)) {
                        if (i > lines.size - 1) {
                            continue
                        }
                        var isOk =
                            viewModel.findFuzzyMatchRange(targetOut = matchText, lines = lines[i])
                        Log.e(
                            "xxx",
                            "-----targetOut---$matchText-----lines----${lines[i]}"
                        )
                        if (isOk) {
                            // Writing redIndex recomposes this view and changes a key of the AI
                            // scroll effect below, which restarts it with the new target.
                            viewModel.redIndex.value = i
                            Log.e("xxx", "----isOk = $isOk----index --- $i")
                            break
                        }
                    }
                }
            }
        }
        // A change in speed restarts the loop with the new speedPx. The loop never exits by
        // itself: it polls every tick, even when idle, until a key changes or hintView leaves
        // composition.
        LaunchedEffect(isScrollText.value,speedPx,needScrollToPx.value) {
            while (true) {
                // Continuous scrolling happens only in uniform mode and only while needScrollToPx
                // is not -1.
                if (isScrollText.value&&!isAiHint.value && needScrollToPx.value!=-1){
                    // dispatchRawDelta moves the position by raw px without animation, limited to
                    // the scrollable range, so deltas past the end are not consumed.
                    scrollState.dispatchRawDelta(speedPx)
                    delay(duration)
                }else{
                    delay(duration)
                }
            }
        }
        // Keyed on the highlighted index, so each new match restarts the walk toward that line.
        LaunchedEffect(redIndex.value, needScrollToPx.value,isAiHint.value) {
            if (isAiHint.value && needScrollToPx.value == -1 && isPlay.value) {
                // fullDistance is the bottom of the first line that is laid out, used as the line
                // height. The target is that height times the highlighted index, already in px.
                val px = fullDistance * redIndex.value!!
                // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so scrollY is
                // px truncated to Int. Example: a 60px line and redIndex 3 give a scrollY of 180.
                val scrollY = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    px - 0,
                    Resources.getSystem().displayMetrics
                ).toInt()
                // Moves down 1px per tick until the position passes scrollY, then takes back the
                // last pixel. It only moves forward: if the panel is already past scrollY, the
                // first step is undone at once and the loop ends.
                while (isActive) {
                    scrollState.dispatchRawDelta(1f)
                    delay(duration)
                    if (scrollState.value > scrollY) {
                        scrollState.dispatchRawDelta(-1f)
                        break
                    }
                }
            }
        }

        // Panel height is 53% of Config.screenHeight, converted from px to dp, with rounded bottom
        // corners only.
        Column(
            Modifier
                .fillMaxWidth()
                .height(pxToDp((Config.screenHeight * 0.53).toInt(), LocalContext.current))
                .background(
                    Color(0xFF59000000),
                    RoundedCornerShape(0.dp, 0.dp, 12.dp, 12.dp)
                )
                .padding(25.dp, 15.dp, 25.dp, 20.dp),
            Arrangement.Top,
            Alignment.Start
        ) {
            // Same 36dp as the spacer above the camera preview in surfaceView.
            Spacer(modifier = Modifier.height(36.dp))
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                // AI mode gives each line its own Text so a line can be highlighted and measured.
                // Uniform mode shows the whole text in one read-only BasicTextField with a leading
                // blank line. Its line height is textSize + 7 sp (24 gives 31), and it cannot be
                // scrolled by hand while playing.
                if (isAiHint.value) {

                    Column(
                        Modifier
                            .fillMaxWidth()
                            .verticalScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        lineTextList.value?.forEachIndexed { idx, item ->
                            Text(
                                text = item,
                                Modifier
                                    .fillMaxWidth()
                                    .onGloballyPositioned {
                                        // Only the first callback that fires records a height;
                                        // later lines and relayouts are ignored because
                                        // fullDistance is no longer 0 or below. The value then
                                        // stays fixed for as long as hintView stays composed.
                                        if (fullDistance <= 0) {
                                            fullDistance = it.boundsInParent().bottom
                                        }
                                    },
                                color = if (idx == redIndex.value || idx == redIndex.value!! + 1) {
                                    if (isPlay.value) Color(0xFFFFDB27)
                                    else Color.White
                                } else {
                                    Color.White
                                },
                                fontSize = textSize.value.sp,
                                lineHeight = textSize.value.sp
                            )
                        }
                        // Blank block of 184dp (460 - 276) that adds scroll room after the last
                        // line, so the final lines can still move up the panel.
                        Text(
                            text = "",
                            Modifier.height(460.dp-276.dp)
                        )
                    }
                } else
                    BasicTextField(
                        value = "\n${text.value}",
                        onValueChange = {},
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(
                                scrollState,
                                // 执行时禁止滚动
                                enabled = !isPlay.value
                            ),
                        readOnly = true,
                        textStyle = TextStyle(
                            color = colorResource(id = R.color.white),
                            fontSize = textSize.value.sp,
                            lineHeight = (textSize.value + 7).sp
                        ),
                        cursorBrush = SolidColor(colorResource(id = R.color.white))
                    )
            }
            // Shown only while not recording. The gear icon and its label both call clickSetting,
            // which is the call that opens the settings sheet.
            if (!isPlay.value ){
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = composePaint(id = R.drawable.shezhi),
                        contentDescription = "",
                        Modifier.noRippleClick {
                            viewModel.clickSetting()
                        }
                    )
                    Text(
                        text = "  (设置字号、台词滚动)",
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .noRippleClick {
                                viewModel.clickSetting()
                            },
                        color = Color.White,
                        fontSize = 16.sp
                    )

                    Image(
                        painter = composePaint(R.drawable.qiehuan),
                        contentDescription = "",
                        Modifier.noRippleClick {
                            // The trailing icon calls asideSettingInfo, not clickSetting.
                            viewModel.asideSettingInfo()
                        }
                    )
                }
            }
        }
    }


    // 设置
    @Composable
    fun textSetting(modifier: Modifier) {
        // Read through a delegate so both mode buttons and the mode-specific section recompose
        // when the mode changes.
        val isAiHint by viewModel.isAiHint.observeAsState(true)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Tapping the empty area above the panel closes the settings.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .clickable {
                        // hintView uses this same clickSetting call to open the sheet, so here it
                        // is guarded to run only while isSetting is true.
                        if (viewModel.isSetting.value == true) {
                            viewModel.clickSetting()
                        }
                    },
                contentAlignment = Alignment.TopStart
            ) {

            }
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        color = Color(0xFF25272D),
                        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                    )
                    .padding(start = 20.dp, end = 20.dp, top = 15.5.dp, bottom = 40.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = "提词设置", color = Color(0xFFFFFFFF), fontSize = 14.sp)
                Spacer(modifier = Modifier.height(14.5.dp))
                HorizontalDivider(color = Color(0xFF1AFFFFFF))

                Spacer(modifier = Modifier.height(25.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "提词模式", color = Color(0xFFFFFFFF), fontSize = 14.sp)
                    Spacer(modifier = Modifier.width(10.dp))

                    // AI mode clears isScrollText, which stops uniform scrolling, and saves the
                    // choice under the isAiHint preference. It also sets needScrollToPx to 0, and
                    // hintView's AI scroll effect runs only at -1, so it stays idle until that
                    // value is set back.
                    tiCiBut(text = "AI语速跟随", isSelect = isAiHint) {
                        viewModel.isAiHint.value = true
                        viewModel.isScrollText.value = false
                        viewModel.needScrollToPx.value = 0
                        PreferUtil.getInstance().putBoolean("isAiHint", true)
                    }

                    Spacer(modifier = Modifier.width(10.dp))

                    // Leaves isScrollText unchanged. In this class it only becomes true when the
                    // speed seekbar moves, and the uniform scroll loop needs it true.
                    tiCiBut(text = "匀速滚动  ", isSelect = !isAiHint) {
                        viewModel.isAiHint.value = false
                        viewModel.needScrollToPx.value = 0
                        PreferUtil.getInstance().putBoolean("isAiHint", false)
                    }

                }

                if (isAiHint) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = "说明：拍摄时根据您念词的语速来滚动",
                        color = Color(0xFFFFFFFF),
                        fontSize = 14.sp
                    )
                    Spacer(Modifier.height(20.dp))
                } else { //  滚动速度

                    Row(
                        modifier = Modifier.height(50.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = "滚动速度", color = Color(0xFFFFFFFF), fontSize = 14.sp)

                        // Falls back to 24f, the default hintView observes, when speed is unset.
                        // Each change turns on uniform scrolling and updates speed, which restarts
                        // hintView's loop through speedPx. The value is stored as an Int, so
                        // fractions are dropped on save.
                        CustomSeekbar(
                            value = viewModel.speed.value ?: 24f,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            onValueChange = {
                                viewModel.isScrollText.value = true
                                viewModel.speed.value = it
                                Log.e(
                                    "pre",
                                    "----speed--" + viewModel.speed.value.toString()
                                )
                                PreferUtil.getInstance().putInt(viewModel.SP_SPEED, it.toInt())
                            })
                    }
                }


                //  字号大小
                Row(
                    modifier = Modifier.height(50.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "字号大小", color = Color(0xFFFFFFFF), fontSize = 14.sp)

                    // Text size is also saved as an Int, and after each change the current text is
                    // passed to viewModel.parseText.
                    CustomSeekbar(
                        value = viewModel.textSize.value ?: 24f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        onValueChange = {
                            viewModel.textSize.value = it
                            PreferUtil.getInstance().putInt(viewModel.SP_TEXT_SIZE, it.toInt())

                            viewModel.parseText(viewModel.text.value as String?)

                        })
                }

            }
        }

    }


    @Composable
    fun tiCiBut(text: String, isSelect: Boolean, onClick: () -> Unit) {

        // A selected button gets a red-to-orange gradient; an unselected one uses the same gray
        // twice, which draws a flat fill.
        val colors = if (isSelect) {
            listOf(Color(0xFFF23F44), Color(0xFFFC6B3F))
        } else {
            listOf(Color(0xFF3B3D42), Color(0xFF3B3D42))
        }

        Box(
            modifier = Modifier
                .wrapContentWidth()
                .height(40.dp)
                .noRippleClick {
                    onClick.invoke()
                }
                .background(
                    brush = Brush.horizontalGradient(colors),
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(horizontal = 25.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(text = text, color = Color.White, fontSize = 14.sp)
        }
    }


    /**
     * Bottom overlay on the preview. While isPlay is true, only the timer and the record button
     * are shown.
     */
    @Composable
    fun recordMenu(
        modifier: Modifier,
        onRecord: (item: Boolean) -> Unit,
        onBack: () -> Unit,
    ) {
        // videoTimeLength must be non-null whenever isPlay is true, because the timer text unwraps
        // it with !!.
        val timeMS by viewModel.videoTimeLength.observeAsState()
        val isPlayLV = viewModel.isPlayLD

        val isPlay by isPlayLV.observeAsState(false)
        val isBeauty by viewModel.isBeauty.observeAsState(initial = true)

        Column(
            modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            Color(0xFF00000000),
                            Color(0xFFCC000000)
                        )
                    ),
                )
                .padding(start = 24.dp, end = 24.dp, bottom = 20.dp)
            ,

            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //录制时长
            if (isPlay) {
                Row(
                    Modifier
                        .width(60.dp)
                        .height(30.dp)
                        .align(Alignment.CenterHorizontally)
                        .background(Color(0xFF21000000), shape = RoundedCornerShape(16.dp)),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        Modifier
                            .size(6.dp, 6.dp)
                            .background(Color(0xFFF53332), shape = RoundedCornerShape(4.dp))
                    )
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(text = "${timeMS!!.timeMS()}", color = Color.White, fontSize = 12.sp)
                }
            }

            Box(Modifier.fillMaxWidth().padding(top = 21.dp)) {
                if (!isPlay) {
                    Image(
                        painter = composePaint(R.drawable.icon_back_white),
                        contentDescription = "",
                        Modifier
                            .align(Alignment.CenterStart)
                            .size(22.dp)
                            .noRippleClick { onBack() })

                }
                //录制按钮
                Column(
                    Modifier.fillMaxWidth().align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (!isPlay) {
                        Image(
                            painter = composePaint(id = R.drawable.ip_koubo_bg),
                            contentDescription = "",
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    // onRecord receives the state from before the tap: false while the start icon
                    // shows, true while the stop icon shows. The icon swaps once isPlayLD changes.
                    val painter = composePaint(id = if (isPlay) R.drawable.rec_stop else R.drawable.rec_start)
                    Image(
                        painter = painter,
                        contentDescription = "",
                        Modifier
                            .noRippleClick { onRecord(isPlay) }
                    )
                }
            }
            // Hidden while recording. Beauty, flip and gallery go out through the constructor
            // callbacks. The portrait frame is toggled directly in the view model, and a null
            // value counts as shown, so the first toggle hides it.
            if (!isPlay) {
                //拍摄菜单
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    //美颜
                    cameraItme(
                        painter = composePaint(id = R.drawable.meiyan),
                        text = "美颜",
                        onClick = {
                            onBeauty()
                            ViewUtils.showToast(if (isBeauty) "已开启美颜" else "已关闭美颜")
                        })
                    //翻转
                    cameraItme(
                        painter = composePaint(id = R.drawable.fanzhuan),
                        text = "翻转",
                        onClick = {
                            onTurnCamera()
                        })
                    //人像框
                    cameraItme(
                        painter = composePaint(id = R.drawable.renxiang),
                        text = "像框",
                        onClick = {
                            viewModel.isShowRenXiang.value = !(viewModel.isShowRenXiang.value ?: true)
                            ViewUtils.showToast(viewModel.isShowRenXiang.value!!.judge("已显示人像框", "已隐藏人像框"))
                        })
                    //相册
                    cameraItme(
                        painter = composePaint(id = R.drawable.xiangce),
                        text = "相册",
                        onClick = { onOpenPhoto() })
                }
            }
        }
    }


    // Icon followed by a white label; the whole row is clickable without a ripple.
    @Composable
    fun cameraItme(painter: Painter, text: String, onClick: () -> Unit) {
        Row(
            modifier = Modifier.noRippleClick {
                onClick()
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painter = painter, contentDescription = "")

            Text(
                text = text,
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }
}
