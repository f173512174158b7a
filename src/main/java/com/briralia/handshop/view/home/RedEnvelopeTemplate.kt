/*
 * Draws the DIY home's two red envelope cards in Compose, styled alike as white rounded cards
 * inset from the screen edge. A tap anywhere on either card goes through the private openInviter
 * to CheckFunctionAuthorityHelper.jump. The context passed in must be a FragmentActivity, or the
 * cast in openInviter throws when a card is tapped.
 */
package com.briralia.handshop.view.home

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.modle.home.CreateRedEnvelope

/* The red envelope modules of a DIY home; both open the red envelope inviter (function 349, checked). */

private fun openInviter(context: Context) =
    CheckFunctionAuthorityHelper.jump(CheckFunctionAuthorityHelper.FUNCTION_RED_ENVELOPE_INVITER, "红包请达人", context as FragmentActivity)

/** The send-a-red-envelope module (createRedEnvelope). */
@Composable
fun RedEnvelopeTemplate(context: Context, info: CreateRedEnvelope) {
    // Modifier order matters here. The outer padding acts as a margin, the background and click
    // area cover the card, and the inner 12 dp padding sits inside them, so taps on the card's
    // padding still count.
    Column(
        Modifier.padding(horizontal = 10.dp, vertical = 5.dp).fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp)).clickable { openInviter(context) }.padding(12.dp)
    ) {
        Text("发红包请达人", fontSize = 15.sp, fontWeight = FontWeight.Bold, color = Color(0xFF222222))
        // Only the value 1 shows the record line; any other value leaves just the heading. The
        // line has no click of its own, so tapping it opens the inviter like the rest of the card.
        if (info.showRedEnvelopeRecord == 1) Text("红包记录", fontSize = 13.sp, color = Color(0xFF666666))
    }
}

/** The red envelope templates module (redEnvelopeTemplate): the templates' names. */
@Composable
fun RedEnvelopTemplateList(context: Context, templates: List<String>) {
    Column(
        Modifier.padding(horizontal = 10.dp, vertical = 5.dp).fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp)).clickable { openInviter(context) }.padding(12.dp)
    ) {
        Text("红包模板", fontSize = 15.sp, fontWeight = FontWeight.Bold, color = Color(0xFF222222))
        // One line per template name; an empty list leaves only the heading.
        templates.forEach { Text(it, fontSize = 13.sp, color = Color(0xFF666666)) }
    }
}
