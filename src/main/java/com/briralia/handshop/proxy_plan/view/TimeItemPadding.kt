package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/*
边缘留出空间
 */
private val TimeItemPadding = { it: Modifier -> it.padding(start = 9.dp) }
