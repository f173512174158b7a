/*
 * Passed as the callback of the choose-content area's visible call in ContentTypeAdapter; sets its
 * label to a prompt when the row has no ids, or to the count of chosen ids.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.briralia.handshop.databinding.ItemTaskContentTypeBinding
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.judge

class ContentCountUpdater(private val binding: ItemTaskContentTypeBinding, private val item: SortItem) : (View) -> Unit {
    override fun invoke(view: View) {
        binding.tvChooseContent.text = judge(DataUtil.listIsNull(item.ids), "选择内容", "已选择${item.ids?.size}个内容 ")
    }
}
