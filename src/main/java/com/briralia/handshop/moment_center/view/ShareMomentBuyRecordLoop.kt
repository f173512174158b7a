/*
 * Shows one purchase record at a time from LiveData, rotating every three seconds, and shows
 * nothing while the list is empty.
 */
package com.briralia.handshop.moment_center.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import com.briralia.handshop.moment_center.model.MomentBuyRecordData
import kotlinx.coroutines.delay

/** The purchases of shared moments over a moment list, one line at a time in turn. */
class ShareMomentBuyRecordLoop {

    @Composable
    fun MainLD(records: LiveData<List<MomentBuyRecordData>>) {
        val list by records.observeAsState(emptyList())
        if (list.isEmpty()) return
        var index by remember { mutableStateOf(0) }
        // Restarts whenever a new list arrives: index goes back to 0 and, with two or more
        // records, advances every 3000 ms, wrapping after the last; a single record stays put.
        LaunchedEffect(list) {
            index = 0
            while (list.size > 1) {
                delay(3000)
                index = (index + 1) % list.size
            }
        }
        // The modulo covers the frame before the effect resets index for a shorter list, e.g.
        // index 4 with a new 3-item list shows item 1.
        val record = list[index % list.size]
        // payAmount is divided by 100 and shown with two decimals, e.g. 1999 becomes 19.99; a null
        // name or title shows as empty.
        Text(
            text = "${record.orgName.orEmpty()} 购买了「${record.title.orEmpty()}」 ¥${"%.2f".format(record.payAmount / 100.0)}",
            color = Color(0xFFE53935),
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFFFF3F0))
                .padding(horizontal = 15.dp, vertical = 6.dp)
        )
    }
}
