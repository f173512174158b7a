package com.briralia.handshop.blast_store.view.store_setting

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * Lambdas held as singletons, so recomposition reuses them instead of allocating new ones.
 */
object AddWorksLambdas {
    /**
     * fillMaxHeight makes the full bar height clickable, not just the text area.
     */
    internal val generateWorksButton: @Composable BoxScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .noRippleClick {
                    // The cast throws if topAct() returns null or a non-Activity, so this
                    // click needs topAct() to give an Activity.
                    WebActivity.start(MApplication.topAct() as Activity, WebUrlHelper.produceWorks(), true)
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                modifier = Modifier.padding(horizontal = 15.dp),
                text = "生成作品",
                color = R.color.black_222222.composeColor(),
                fontSize = 16.sp,
            )
        }
    }
    /**
     * Inside only shrinks the arrow when it exceeds the padded box and never enlarges it; the
     * tint overrides the drawable's own colour.
     */
    internal val arrowRightIcon: @Composable (String) -> Unit = {
        Image(
            painter = R.drawable.img_blast_store_code_setting_arrow_right.composePaint(),
            contentDescription = "",
            modifier = Modifier
                .padding(3.dp)
                .fillMaxSize(),
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint("#435FA1".composeColor())
        )
    }
}
