@file:JvmName("ModelExt")

package com.briralia.handshop.modle

/** A task's time span as text, e.g. "2024.5.1-2024.5.7", or its cycle when it recurs. */
fun Task?.taskTimeDesc(): String {
    this ?: return ""
    val start = startTime.formatDateTime("yyyy.M.d")
    val end = endTime.formatDateTime("yyyy.M.d")
    return when {
        start.isEmpty() && end.isEmpty() -> ""
        end.isEmpty() -> "${start}开始"
        else -> "$start-$end"
    }
}

/** Whether product descriptions follow the synced (suggested retail price) style. */
fun GlobleDisplayInfo?.descStyleSync(): Boolean = this?.descStyle == 2

// Material types shown by a DIY display module (materialTypeId): 2 product, 3 video, 4 image,
// 5 article, -1 file, -2 course; a module with a showCategoryId shows a custom category.

fun DiyDisplayInfo.isProductMaterial(): Boolean = materialTypeId == 2L

fun DiyDisplayInfo.isDisplayVideo(): Boolean = materialTypeId == 3L

fun DiyDisplayInfo.isDisplayArticle(): Boolean = materialTypeId == 5L

fun DiyDisplayInfo.isDisplayFile(): Boolean = materialTypeId == -1L

fun DiyDisplayInfo.isCourseMaterial(): Boolean = materialTypeId == -2L

fun DiyDisplayInfo.isCustomCategory(): Boolean = (showCategoryId ?: 0L) > 0L
