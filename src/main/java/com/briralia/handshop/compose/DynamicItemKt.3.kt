package com.briralia.handshop.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.dialog.LanguageTemplateDialog
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

@Composable
fun languageTemplate(languageTemp: String) {
    var showLanguageTemplate by remember {
        mutableStateOf(false)
    }
    // This Spacer and the Row are emitted straight into the caller's layout, so their stacking
    // depends on the parent.
    Spacer(modifier = Modifier.height(15.dp))
    // 话术引导
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentWidth()
            .defaultMinSize(
                minHeight = 55.dp
            )
            .padding(end = 12.dp, bottom = 12.dp)
            .background(composeColor(R.color.light_yellow), RoundedCornerShape(5.dp))
            .clickable {
                showLanguageTemplate = true
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = composePaint(R.drawable.bulb),
            contentDescription = "",
            modifier = Modifier.padding(start = 10.dp, top = 11.dp)
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 2.dp, top = 10.dp, end = 10.dp, bottom = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The 40.dp end padding keeps this text clear of the "查看 >" label, which sits at
            // TopEnd in the same Box.
            Text(
                text = buildAnnotatedString {
                    withStyle("话术引导：", SpanStyle(color = composeColor(R.color.grey_555555), fontSize = 12.sp))
                    // Long templates are cut to 30 chars in the preview
                    val showText = if (languageTemp.length > 30) {
                        "${languageTemp.substring(0, 30)}..."
                    } else languageTemp
                    // The preview is cut but the dialog always gets the full languageTemp. A
                    // 45-char template shows its first 30 chars plus "...", so 33 chars.
                    withStyle(showText, SpanStyle(color = composeColor(R.color.grey_555555), fontSize = 12.sp))
                },
                modifier = Modifier.padding(end = 40.dp),
                maxLines = 2
            )
            // This label has no click handler of its own. Taps on it reach the Row's clickable.
            Text(
                text = "查看 >",
                modifier = Modifier.align(Alignment.TopEnd),
                color = composeColor(R.color.blue_link_color),
                fontSize = 12.sp
            )
        }
    }

    // The dialog stays up while the flag is true. onDismiss resets it so a later tap can open it
    // again.
    if (showLanguageTemplate) {
        LanguageTemplateDialog(
            languageTemp,
            onDismiss = {
                showLanguageTemplate = false
            })
    }
}
