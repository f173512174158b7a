package com.briralia.handshop.blast_store.view.store_release

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.utils.composeColor

object StoreReleaseLambdas {
    /**
     * Kept in a val, so every grid item using this header text shares one lambda instead of
     * building a new one on each recomposition.
     */
    internal val unpublishedWorksTitle: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            modifier = Modifier.padding(horizontal = 12.dp),
            text = "以下为已生成但未发布抖音的作品",
            color = R.color.gray_888888.composeColor(),
            fontSize = 12.sp
        )
    }
}
