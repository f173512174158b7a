/*
 * Holds swappable composable slots for the red envelope template list: a top spacer, two
 * decorative icons and five colored labels. Each slot is a mutable @JvmField var, so a caller can
 * replace it before the list composes. No slot that takes a String reads that String. Each label
 * slot passes its text and two colors, parsed from hex strings by composeColor, to
 * RedEnvelopeTemplateLabel.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.envelope_template

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * Shared composable slots of the red envelope template list screen:
 * a list top spacer, the arrow and hot icons, and the template labels.
 */
@Suppress("ktlint")
internal object RedEnvelopeTemplateListScreenLambdas {
    /**
     * Runs in a LazyItemScope, so it is meant to be emitted as a lazy list item; it only adds 20dp
     * of vertical gap.
     */
    @JvmField var listTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(20.dp))
    }
  /**
   * The arrow fills the row height, and ContentScale.Inside only shrinks it, never enlarges it
   * past its drawable size. A null contentDescription leaves it decorative for accessibility.
   */
  @JvmField var rightArrowIcon: @Composable (String) -> Unit = {
        Image(
          painter = R.drawable.ic_reim_blue_right_arrow.composePaint(),
          contentDescription = null,
          modifier = Modifier.fillMaxHeight(),
          contentScale = ContentScale.Inside,
        )
}
  /**
   * The 4dp end padding separates the icon from whatever follows it, and the 1dp bottom padding
   * lifts it slightly.
   */
  @JvmField var hotIcon: @Composable (String) -> Unit = {
        Image(
          painter = R.drawable.ic_reim_template_hot.composePaint(),
          contentDescription = null,
          modifier = Modifier.padding(end = 4.dp, bottom = 1.dp),
        )
}
  /**
   * The label slots differ only in text and the two colors, which are passed in the same order
   * every time.
   */
  @JvmField var sameCityLabel: @Composable (String) -> Unit = {
        RedEnvelopeTemplateLabel(
          "同城",
          "#6083FF".composeColor(),
          "#6788FE".composeColor(),
        )
}
  @JvmField var hitLabel: @Composable (String) -> Unit = {
        RedEnvelopeTemplateLabel(
          "爆",
          "#A959E6".composeColor(),
          "#B471E8".composeColor(),
        )
}
  @JvmField var exclusiveLabel: @Composable (String) -> Unit = {
        RedEnvelopeTemplateLabel(
          "独家",
          "#FF6E44".composeColor(),
          "#FF8A68".composeColor(),
        )
}
  @JvmField var newLabel: @Composable (String) -> Unit = {
        RedEnvelopeTemplateLabel(
          "NEW",
          "#F66969".composeColor(),
          "#EF6969".composeColor(),
        )
}
  /**
   * As with the other labels, the String argument is ignored.
   */
  @JvmField var rankingLabel: @Composable (String) -> Unit = {
        RedEnvelopeTemplateLabel(
          "打榜",
          "#E25BD1".composeColor(),
          "#D94FC8".composeColor(),
        )
}
}
