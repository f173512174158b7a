package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.Composable
import com.briralia.handshop.utils.ViewUtils

/**
 * The plain empty-list placeholder (ViewUtils.EmptyView) under the name the template plaza
 * imports, while HeadquartersVideoPartScreen.kt (whose EmptyView takes the same call) is out of
 * the build; this file goes once that one is in.
 */
@Composable
fun EmptyView() = ViewUtils.EmptyView()
