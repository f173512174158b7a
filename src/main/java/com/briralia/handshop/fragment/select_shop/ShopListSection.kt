/*
 * Renders a scrollable list of shops, each row with a checkbox and the shop name. A row shows as
 * checked when its orgId equals curSelectOrgId. Tapping an enabled box calls onSelect with that
 * row's orgId, so the caller holds the selection and must pass the new id back for the check to
 * move. ShopCheckBox chooses among three images from its enable and isChecked flags.
 */
package com.briralia.handshop.fragment.select_shop

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.utils.composePaint

@Composable
fun ShopListContent(
    shopList: List<ShopData>,
    modifier: Modifier = Modifier,
    curSelectOrgId: Long,
    onSelect: (Long) -> Unit
) {
    LazyColumn(
        modifier = modifier
    ) {
        // The index is unused, and the Boolean from the row is dropped, so tapping a row that is
        // already checked calls onSelect with the same orgId again instead of clearing the
        // selection.
        itemsIndexed(shopList) { _, data ->
            ItemShopContent(
                data = data,
                isChecked = data.orgId == curSelectOrgId,
                onChecked = {
                    onSelect(data.orgId)
                }
            )
        }
    }
}

@Preview
@Composable
fun ItemPreview() {
    // Sample row for the IDE preview; its tap callback does nothing.
    ItemShopContent(ShopData(1, "昨夜风聚雨散，推杯又换盏", 0), isChecked = false, onChecked = {

    })
}

@Composable
private fun ItemShopContent(
    data: ShopData,
    isChecked: Boolean,
    onChecked: (Boolean) -> Unit
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 18.dp, top = 23.dp, end = 15.dp, bottom = 23.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The box is enabled only when remainWorksCount is above zero; a count of 0 gives a
        // disabled box whose taps do nothing.
        ShopCheckBox(
            modifier = Modifier
                .wrapContentSize()
                .padding(top = 2.dp),
            isChecked = isChecked,
            onChecked = { onChecked(it) },
            enable = data.remainWorksCount > 0
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = data.orgName, color = Color(0xFF222222), fontSize = 16.sp)
            // This uses the same threshold as enable above, so the notice appears exactly when the
            // box is disabled.
            if (data.remainWorksCount <= 0) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(text = "商户作品生成数余额不足，请联系商户购买后再跟拍", color = Color(0xFFB37D2C), fontSize = 12.sp)
            }
        }

    }
}

/**
 * The painters Triple is ordered checked, unchecked, disabled; the defaults load drawables through
 * composePaint.
 */
@Composable
fun ShopCheckBox(
    modifier: Modifier = Modifier,
    isChecked: Boolean = false,
    onChecked: (Boolean) -> Unit,
    enable: Boolean = true,
    painters: Triple<Painter, Painter, Painter> = Triple(
        composePaint(id = R.drawable.yixuan_red),
        composePaint(id = R.drawable.weixuan1), composePaint(
            id = R.drawable.check_disable
        )
    ),
) {
    // Clicks are ignored while the box is disabled
    val onBtnClick = remember(enable, onChecked, isChecked) {
        {
            // A checked box reports false and an unchecked one reports true. The remember keys
            // rebuild this lambda whenever enable, onChecked or isChecked change, so it never acts
            // on stale values.
            if (enable) {
                onChecked(!isChecked)
            }
        }
    }

    // Disabled takes priority: painters.third shows whatever isChecked is, otherwise first for
    // checked and second for unchecked.
    Image(
        painter = if (enable) {
            if (isChecked) {
                painters.first
            } else {
                painters.second
            }
        } else {
            painters.third
        },
        contentDescription = "",
        modifier = modifier.noRippleClick(onClick = onBtnClick)
    )
}
