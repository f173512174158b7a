/*
 * Passes the first two addresses from an upload result to a callback, each converted with
 * ImageProxy.makeHttpUrl.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.content.Context

import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.utils.ImageProxy

/**
 * 上传结果回调观察者。
 *
 * <p>把上传返回的前两个地址转换为http地址后交给回调，缺失的一项传null。
 */
class UploadCallbackObserver(
    // 上传成功后回传第一个和第二个地址。
    private val callback: (String?, String?) -> Unit,
    context: Context
) : BaseObserver<List<String>>(context, "上传中...", 1, true) {
    /**
     * A null or short list yields null for each missing address, and items past the second are
     * ignored.
     */
    override fun fire(tIndex: List<String>?) {
        // 直接回调至调用处处理其它逻辑
        callback(
            tIndex?.firstOrNull()?.let { ImageProxy.makeHttpUrl(it) },
            tIndex?.getOrNull(1)?.let {
                ImageProxy.makeHttpUrl(it)
            }
        )
    }
}
