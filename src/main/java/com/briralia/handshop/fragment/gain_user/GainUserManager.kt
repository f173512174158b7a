package com.briralia.handshop.fragment.gain_user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.utils.ViewUtils

/**
 * The cards of the customer-gaining pages: a titled section listing [FunItem]s (icon, title,
 * description and an action button), and the grid of Douyin publish/play counts.
 */
class GainUserManager {

    /**
     * One function of a section. [bt] is the button text; [tag] an optional badge after the
     * title; [isWait] marks a function that is not open yet (its button is greyed and does nothing).
     */
    class FunItem(
        val icon: String,
        val title: String,
        val desc: String,
        val bt: String,
        val tag: String = "",
        val isWait: Boolean = false,
        val onClick: () -> Unit
    )

    /**
     * A white card headed by [itemName] (and [tag] as a badge when given) listing [list]. When
     * [isVip] is false the functions are shown but locked: a tap only says that VIP opens them.
     */
    @Composable
    fun listFunView(list: List<FunItem>, itemName: String, tag: String? = null, isVip: Boolean = true) {
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
                .padding(15.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = itemName, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color(0xFF222222))
                if (!tag.isNullOrEmpty()) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = tag,
                        fontSize = 10.sp,
                        color = Color.White,
                        modifier = Modifier
                            .clip(RoundedCornerShape(3.dp))
                            .background(Color(0xFFF0142D))
                            .padding(horizontal = 4.dp, vertical = 1.dp)
                    )
                }
            }
            list.forEach { item ->
                FunItemRow(item, isVip)
            }
        }
    }

    /** The same card, called on the list. */
    @Composable
    @JvmName("listFunViewOf")
    fun List<FunItem>.listFunView(itemName: String, tag: String? = null, isVip: Boolean = true) {
        listFunView(this, itemName, tag, isVip)
    }

    @Composable
    private fun FunItemRow(item: FunItem, isVip: Boolean) {
        val enabled = isVip && !item.isWait
        Row(
            Modifier
                .fillMaxWidth()
                .padding(top = 15.dp)
                .noRippleClick {
                    when {
                        item.isWait -> Unit
                        !isVip -> ViewUtils.showToast("开通VIP后可使用")
                        else -> item.onClick()
                    }
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            AsyncImage(model = item.icon, contentDescription = null, modifier = Modifier.size(40.dp))
            Column(
                Modifier
                    .weight(1f)
                    .padding(horizontal = 10.dp)
            ) {
                Text(text = item.title, fontSize = 15.sp, color = Color(0xFF222222))
                Text(text = item.desc, fontSize = 12.sp, color = Color(0xFF888888), modifier = Modifier.padding(top = 3.dp))
            }
            Text(
                text = item.bt,
                fontSize = 13.sp,
                color = if (enabled) Color.White else Color(0xFF888888),
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (enabled) Color(0xFFF0142D) else Color(0xFFEEEEEE))
                    .padding(horizontal = 12.dp, vertical = 5.dp)
            )
        }
    }

    /** The Douyin data card: each item's name is the number and its desc the label, three a row. */
    @Composable
    fun tittokData(list: List<MenuItem>) {
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
                .padding(15.dp)
        ) {
            Text(text = "抖音数据", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color(0xFF222222))
            list.chunked(3).forEach { row ->
                Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                    row.forEach { item ->
                        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(text = item.name ?: "", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color(0xFF222222))
                            Text(text = item.desc?.toString() ?: "", fontSize = 12.sp, color = Color(0xFF888888), textAlign = TextAlign.Center)
                        }
                    }
                    repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}
