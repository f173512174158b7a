/*
 * RxJava Function for upload results: stores the first file name as the DynamicInfo cover image
 * and returns true.
 */
package com.briralia.handshop.release_moment.view.of_type

import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.ext.safeGet
import com.briralia.handshop.modle.dynamic.DynamicInfo

import io.reactivex.functions.Function

internal class ArticleTopCoverSetter(private val dynamicInfo: DynamicInfo): Function<List<String>, Boolean> {

    override fun apply(fileNames: List<String>): Boolean {
        // A null from safeGet(0) throws AppException, so the stream errors instead of emitting.
        fileNames.safeGet(0)?.let { fileName ->
            dynamicInfo.coverImage = fileName
        } ?: throw AppException("上传封面失败")
        return true
    }
}
