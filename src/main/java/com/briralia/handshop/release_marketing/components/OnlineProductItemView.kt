/*
 * Builds the editable item cards for a marketing activity list with Jetpack Compose. ItemColumn
 * draws a header row from ItemOperate and a divider above caller content. ItemGoodsColumn adds the
 * product summary from GoodsInfo, which ends with the editable ProductTitle.
 * SeckillGoodsItemColumn fills that slot with price, deposit, hidden-price, stock and
 * purchase-limit inputs. Each edit is written twice: into a local state value that drives
 * recomposition, and into the passed-in model object, so the caller reads results from the model
 * it owns. Move and remove actions only report the item index through callbacks, and the caller
 * does any reordering or removal.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.composelib.ext.remember
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.modle.formatPriceTwoDecimalDefaultEmpty
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.release_marketing.model.item.ActivityItemModel
import com.briralia.handshop.release_marketing.model.item.SeckillActivityItemModel
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.judge

/**
 * Wraps ItemColumn in a white, padded, full-width card. Below the header and divider it places a
 * 15dp gap, the product summary from GoodsInfo and then the caller's content, so each goods card
 * shows the same product block before its own settings. With the default "商品" prefix the header
 * reads that word plus the 1-based position.
 */
@Composable
fun ItemGoodsColumn(
    index: Int,
    itemCount: Int,
    titlePrefix: String = "商品",
    activityModel: ActivityItemModel,
    onUpMove: ((Int) -> Unit)? = null,
    onDownMove: ((Int) -> Unit)? = null,
    onRemoveItem: ((Int) -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    ItemColumn(
        index = index,
        itemCount = itemCount,
        titlePrefix = titlePrefix,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 8.dp, end = 15.dp),
        activityModel = activityModel,
        onUpMove = onUpMove,
        onDownMove = onDownMove,
        onRemoveItem = onRemoveItem,
        content = {
            Spacer(modifier = Modifier.height(15.dp))
            GoodsInfo(activityModel = activityModel)
            content()
        })
}

/**
 * Lays out one list entry from top to bottom: the operation header, a divider inset 15dp on each
 * side, then the caller's content in the same Column scope. The modifier is applied only to the
 * outer Column.
 */
@Composable
fun ItemColumn(
    index: Int,
    itemCount: Int,
    titlePrefix: String = "",
    modifier: Modifier = Modifier,
    activityModel: ActivityItemModel,
    onUpMove: ((Int) -> Unit)? = null,
    onDownMove: ((Int) -> Unit)? = null,
    onRemoveItem: ((Int) -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        //删除 非活动状态下
        val onRemoveItem = activityModel.isActivity().judge(null, onRemoveItem)
        // Receives the local onRemoveItem, which shadows the parameter, so the delete action
        // depends on isActivity() as passed through judge. When that yields null, ItemOperate
        // draws no delete text at all.
        ItemOperate(
            index = index,
            itemCount = itemCount,
            titlePrefix = titlePrefix,
            onUpMove = onUpMove,
            onDownMove = onDownMove,
            onRemoveItem = onRemoveItem
        )
        HorizontalDivider(
            modifier = horizontalDividerModifier.padding(start = 15.dp, end = 15.dp)
        )
        // Caller content is emitted last, so it sits under the divider.
        content()
    }
}

/**
 * Preview that renders only the editable title row for a model whose itemTitle is preset, without
 * the header, image or price.
 */
@Preview
@Composable
fun Main() {
    val itemModel = ActivityItemModel()
    itemModel.itemTitle = "白日一杀菌剂我们为你们的"
    ProductTitle(itemModel)
}

/**
 * 商品数据
 */
@Composable
fun SeckillGoodsItemColumn(
    index: Int = 0,
    itemCount: Int,
    seckillActivityModel: SeckillActivityItemModel,
    onUpMove: ((Int) -> Unit)? = null,
    onDownMove: ((Int) -> Unit)? = null,
    onRemoveItem: ((Int) -> Unit)? = null,
) {

    //活动价
    val price = seckillActivityModel.price.formatPriceTwoDecimalDefaultEmpty().mutableStateOf()
    //开启定金
    val enableDeposit = seckillActivityModel.enableDeposit.mutableStateOf()
    //定金扣款金额
    val deposit = seckillActivityModel.deposit.formatPriceTwoDecimalDefaultEmpty().mutableStateOf()
    //隐藏秒杀价
    val enablePrice = seckillActivityModel.enablePrice.mutableStateOf()
    //总库存
    val stock = seckillActivityModel.stock.mutableStateOf()
    //每人限购数量
    val buyLimit = seckillActivityModel.buyLimit.mutableStateOf().remember()

    // Fields appear in a fixed order: seckill price, deposit switch, deposit price, the
    // explanatory note, the hidden-price switch, stock and purchase limit. For price inputs the
    // model keeps the raw value as text via toString(), while the state keeps the two-decimal
    // formatted text used for display.
    ItemGoodsColumn(
        index = index,
        itemCount = itemCount,
        activityModel = seckillActivityModel,
        onUpMove = onUpMove,
        onDownMove = onDownMove,
        onRemoveItem = onRemoveItem,
        content = {
            //秒杀价
            PriceSetting(price.value,
                "秒杀价",
                onPriceChange = {
                    seckillActivityModel.price = it.toString()
                    price.value = it.formatPriceTwoDecimalDefaultEmpty()
                })

            //开启定金支付
            SwitchButtonView(
                title = "开启定金支付",
                checked = enableDeposit.value.isTrue()
            ) {
                // The switch's Boolean becomes one of the codes 1 or 2 via judge. The same code
                // goes into the state, which drives the deposit field's visibility on
                // recomposition, and into the model.
                enableDeposit.value = it.judge(1, 2)
                seckillActivityModel.enableDeposit = it.judge(1, 2)
            }
            if (enableDeposit.value.isTrue()) {
                // Shown only while the state value passes isTrue(). Turning the switch off does
                // not touch seckillActivityModel.deposit, so an amount entered earlier stays in
                // the model.
                PriceSetting(deposit.value, "定金", onPriceChange = {
                    deposit.value = it.formatPriceTwoDecimalDefaultEmpty()
                    seckillActivityModel.deposit = it.toString()
                })
            }

            Text(
                "开启定金支付后，用户仅需在商品详情页支付定金即可生成对应订单，需要您自行联系买家并完成订单后续的收尾款，发货等流程。正常支付定金必须关闭“隐藏秒杀价”开关。",
                fontSize = 12.sp,
                color = R.color.gray_888888.composeColor(),
            )

            //隐藏秒杀价
            SwitchButtonView(
                title = "隐藏秒杀价（隐藏后不可下单）",
                checked = (enablePrice.value == 1).judge(2, 1).isTrue()
            ) {
                // Uses the same two-code scheme as the deposit switch, but judge(2, 1) lists the
                // codes in the opposite order. The checked expression above compares the state
                // with 1 and feeds that result back through judge(2, 1) and isTrue().
                enablePrice.value = it.judge(2, 1)
                seckillActivityModel.enablePrice = it.judge(2, 1)
            }
            //总库存
            StockSetting(stock = stock.value
            ) {
                // The callback passes Int?, so a null stock is stored unchanged in both the state
                // and the model.
                stock.value = it
                seckillActivityModel.stock = it
            }
            //每人限购
            InputNumber(buyLimit.value,
                "每人限购",
                "同1个用户ID只允许购买多少件",
                onValueChange = {
                    seckillActivityModel.buyLimit = it
                    buyLimit.value = it
                })
        })
}

/**
 * Emits two siblings into the caller's layout rather than one container: a row holding the starred
 * "活动库存" label and the number input, then a gray hint line. Inside a Column they stack, and the
 * 17dp top and bottom paddings separate them from neighbouring fields.
 */
@Composable
fun StockSetting(
    stock: Int?,
    onValueChange: (stock: Int?) -> Unit,
) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .background(Color.White)
        .padding(top = 17.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top) {
        starPrefixLabel(title = "活动库存")
        // Keyed on onValueChange, so the wrapper lambda keeps its identity across recompositions.
        // It is rebuilt only when the caller passes a different callback.
        val onChange = remember(onValueChange) {
            { stock: Int? -> onValueChange(stock) }
        }
        InputNumber(
            stock,
            "请设置活动库存",
            onValueChange = onChange
        )
    }
    Text(
        text = "当已售数量=活动库存时，用户将不能再下单抢购",
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(end = 15.dp, bottom = 17.dp),
        color = R.color.grey_888888.composeColor(),
        fontSize = 12.sp,
    )
}

/**
 * Header row for one entry: the title on the left, then up, down and delete actions pushed to the
 * right by a weighted spacer. Each action only calls back with this entry's index. With itemCount
 * 3, index 0 shows only down, index 1 shows up and down, and index 2 shows only up. With itemCount
 * 1 neither move action appears.
 */
@Composable
fun ItemOperate(
    index: Int,
    itemCount: Int,
    titlePrefix: String = "商品",
    onUpMove: ((Int) -> Unit)? = null,
    onDownMove: ((Int) -> Unit)? = null,
    onRemoveItem: ((Int) -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 7.dp)
            .height(44.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // index is zero-based, so the label adds one: index 0 with the default prefix reads "商品1".
        Text(
            text = "$titlePrefix${index + 1}",
            color = R.color.title_text_color.composeColor(),
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.weight(1f))
        if (index != 0) {
            // Keyed on both the callback and index, so the lambda does not keep an old index after
            // the entry moves. When onUpMove is null the action is still drawn, but a click does
            // nothing.
            val onUpAction = remember<() -> Unit>(onUpMove, index) {
                { onUpMove?.invoke(index) }
            }
            SpannableText(modifier = Modifier.noRippleClick(onClick = onUpAction),
                color = R.color.gray_888888.composeColor(),
                fontSize = 12.sp,
                text = arrayListOf(
                    MInlineTextContent {
                        Image(
                            painter = painterResource(id = R.drawable.ic_top),
                            contentDescription = null,
                        )
                    },
                    "上移",
                ))
            Spacer(modifier = Modifier.width(15.dp))
        }
        // The itemCount check also covers an empty count. With itemCount 0 and index 0, index !=
        // -1 holds, but itemCount > 1 fails, so no down action appears.
        if (index != itemCount - 1 && itemCount > 1) {
            val onDownAction = remember<() -> Unit>(onDownMove, index) {
                { onDownMove?.invoke(index) }
            }
            SpannableText(modifier = Modifier.noRippleClick(onClick = onDownAction),
                color = R.color.gray_888888.composeColor(),
                fontSize = 12.sp,
                text = arrayListOf(
                    MInlineTextContent {
                        Image(
                            painter = painterResource(id = R.drawable.ic_below),
                            contentDescription = null,
                        )
                    },
                    "下移",
                ))
            Spacer(modifier = Modifier.width(15.dp))
        }

        // The delete text appears whenever onRemoveItem is non-null. Its click lambda is keyed on
        // the callback and index, like the move actions.
        onRemoveItem?.let {
            val onRemoveAction = remember(onRemoveItem, index) {
                { onRemoveItem.invoke(index) }
            }
            Text(
                text = "删除",
                modifier = Modifier.noRippleClick(onClick = onRemoveAction),
                color = R.color.red_f0142d.composeColor(),
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Product summary: a 65dp cover image with the name and retail price to its right, then the
 * editable title below the row. The name on this line reads itemTitleOld, while ProductTitle edits
 * itemTitle.
 */
@Composable
fun GoodsInfo(activityModel: ActivityItemModel) {
    Row(modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        // The painter is requested at the same 65dp as the Image. Crop fills the square by
        // trimming whichever side overflows, and clip rounds the corners by 2dp.
        Image(painter = rememberGlidePainter(activityModel.coverImg, width = 65.dp, height = 65.dp),
            contentDescription = null,
            modifier = Modifier
                .size(65.dp)
                .clip(RoundedCornerShape(2.dp)),
            contentScale = ContentScale.Crop)
        // weight(1f) gives the text column all the width left after the image and its 10dp gap.
        // Within that width, a long name is cut to one line with an ellipsis.
        Column(modifier = Modifier
            .padding(start = 10.dp)
            .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(text = activityModel.itemTitleOld,
                color = R.color.title_text_color.composeColor(),
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1)
            Spacer(modifier = Modifier.height(3.dp))
            // Two spans in one Text: the label with the currency sign at 12sp, then
            // retailPriceDesc appended as is at 16sp bold.
            val text = buildAnnotatedString {
                withStyle(style = SpanStyle(fontSize = 12.sp, color = R.color.title_text_color.composeColor())) {
                    append("零售价 ¥")
                }
                withStyle(style = SpanStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, color = R.color.title_text_color.composeColor())) {
                    append(activityModel.retailPriceDesc)
                }
            }
            Text(text = text)
        }
    }
    // Emitted after the Row rather than inside it, so in a Column the title editor appears below
    // the image block.
    ProductTitle(activityModel = activityModel)
}


/**
 * 商品标题
 */
@Composable
fun ProductTitle(activityModel: ActivityItemModel) {
    // Local state seeded from activityModel.itemTitle drives the text field. onTextChanged writes
    // each new text to both this state and the model.
    val itemTitle = activityModel.itemTitle.mutableStateOf()
    Spacer(modifier = Modifier.height(15.dp))
    // The label is fixed at 100dp and pinned to the top-left. The field is linked from the label's
    // end to the parent's end with fillToConstraints, so it takes the remaining width after its
    // 20dp start padding. It is also centred vertically on the label.
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        val (title, input) = createRefs()

        starPrefixLabel(title = "商品标题",
            modifier = Modifier
                .width(100.dp)
                .constrainAs(title) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                })

        MTextFieldObject.MTextField(text = itemTitle.value,
            modifier = Modifier
                .fillMaxHeight()
                .padding(start = 20.dp)
                .constrainAs(input) {
                    top.linkTo(title.top)
                    centerVerticallyTo(title)
                    start.linkTo(title.end)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                },
            contentAlignment = Alignment.TopStart,
            textStyle = TextStyle(
                color = R.color.label_color.composeColor(),
                fontSize = 14.sp,
                textAlign = TextAlign.Start
            ),
            onTextChanged = { newText ->
                itemTitle.value = newText
                activityModel.itemTitle = newText
            })
    }
    Spacer(modifier = Modifier.height(13.dp))
}
