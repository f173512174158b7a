/*
 * Holds three fixed 12sp text labels, each built once and kept as a composable lambda. The edit
 * label uses black, while the spread and download labels use the theme button color.
 */
package com.briralia.handshop.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.utils.composeColor

/**
 * Provides @Composable lambda instances to be used in DynamicItem.kt
 */
internal object DynamicItemButtonLabels {
  private val editLabel: @Composable() RowScope.() -> Unit = {
    Text(text="编辑", color = composeColor(R.color.black_222222), fontSize = 12.sp)
  }

  private val spreadLabel: @Composable() RowScope.() -> Unit = {
    Text(text="推广", color = composeColor(R.color.theme_button_color), fontSize = 12.sp)
  }

  private val downloadLabel: @Composable() RowScope.() -> Unit = {
    Text(text="下载", color = composeColor(R.color.theme_button_color), fontSize = 12.sp)
  }

  /**
   * Each getter returns the stored val, so every call yields the same lambda instance instead of a
   * new one.
   */
  internal fun getEditLabel() = editLabel
  internal fun getSpreadLabel() = spreadLabel
  internal fun getDownloadLabel() = downloadLabel
}
