package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.utils.composePaint

class ProxyPlan {
  // Draws the "add time" entry: a tappable rounded strip with an icon and label.
  @Composable
  fun AddTimeItem(onClick: () -> Unit = {}) {
    // Padding comes before the click and background modifiers, so the 12dp top gap is neither
    // tappable nor shaded grey.
    Box(
      modifier = Modifier
        .padding(top = 12.dp)
        .noRippleClick {
          // The tap runs without a ripple; with the default empty lambda it does nothing.
          onClick()
        }
        .fillMaxSize()
        .height(26.dp)
        .background(
          "#f6f6f6".composeColor(),
          shape = RoundedCornerShape(2.dp)
        ),
      contentAlignment = Alignment.Center
    ) {
      // The Row wraps its content width, so the Box's centre alignment centres the icon and label
      // together.
      Row(
        modifier = Modifier.fillMaxHeight(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
      ) {
        Image(painter = R.drawable.img_proxy_plan_add.composePaint(), "")
        // The 2.5dp start padding spaces the label from the icon.
        Text(
          "新增时间",
          modifier = Modifier.padding(start = 2.5.dp),
          color = "#435FA1".composeColor(), fontSize = 12.sp
        )
      }
    }
  }

}
