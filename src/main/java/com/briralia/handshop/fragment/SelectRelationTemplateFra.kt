/*
 * Shows a selectable list of templates taken from the templateInfo of each AllMomentInfo result.
 * Each row shows the cover, title and template count. When the item allows it, a row also shows
 * usage, like and play counts. initView reuses the shared list layout but shows a tip line and
 * hides the type filter. An empty result shows a styled message with a tap-to-copy address.
 */
package com.briralia.handshop.fragment

import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import com.briralia.handshop.R
import com.briralia.handshop.databinding.FragmentBaseSelectRelationContentListBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.SelectRelationTemplateInfo
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils

//选择模板
class SelectRelationTemplateFra :
    SelectRelationContentFragment.BaseSelectRelationContentListFragment<SelectRelationTemplateInfo>() {

    override fun getAdapter(): SelectRelationContentFragment.BaseSelectItemAdapter<SelectRelationTemplateInfo> = mAdapter
    private val mAdapter by lazy {
        object : SelectRelationContentFragment.BaseSelectItemAdapter<SelectRelationTemplateInfo>(
            isSingleSelect(),
            R.layout.item_select_relation_template
        ) {
            override fun convert(helper: MViewHoder, item: SelectRelationTemplateInfo) {
                super.convert(helper, item)
                ImageProxy.loadOssTumbnail(item.coverUrl, helper.getView(R.id.img) as ImageView, 75)
                helper.setText(R.id.tvTitle, item.title)
                // Text and visibility are set in both branches, so a recycled row never keeps the
                // previous item's statistics.
                if (item.dataShow.isTrue()) { // 控制统计数据是否显示
                    // Each count passes through autoIndent with maxLength 12 before being joined
                    // with | separators.
                    helper.setText(R.id.tvStatistics,"使用量${item.usageNum.autoIndent(maxLength = 12)}  |  赞${item.likeNum.autoIndent(maxLength = 12)}  |  播放${ item.playNum.autoIndent(maxLength = 12) }")
                    helper.setGone(R.id.tvStatistics,true)
                } else {
                    helper.setText(R.id.tvStatistics,"")
                    helper.setGone(R.id.tvStatistics,false)
                }
                helper.setText(R.id.tvTemplateNum,"模板数${ item.templateCount }")
            }
        }
    }

    override fun getContentType(): Int =
        SelectRelationContentFragment.CONTENT_TYPE_TEMPLATE

    override fun parseContentList(list: List<AllMomentInfo>): List<SelectRelationTemplateInfo> {
        return (list.map { it.templateInfo })
    }

    override fun initView() {
        super.initView()
        content.getBinder<FragmentBaseSelectRelationContentListBinding>()?.apply {
            tvTips.visibility = View.VISIBLE
            tvTips.text = "指定专题内模板仅支持跟拍一次"
            // Templates have no type filter, so the shared layout's filter2 is hidden.
            filter2.visibility = View.GONE
        }
    }

    /**
     * Builds spanned empty-state text: a headline, a blank line shrunk to text size 8, two gray
     * instruction lines, and a final span that is both tinted and clickable.
     */
    override fun getEmptyViewStr(): CharSequence =
        TextSpanHelper.newInstance().append("暂无内容")
            .append("\n\n", TextSpanHelper.createTextSizeSpan(8))
            .append(
                "创建跟拍专题请前往【商户后台PC端-抖音跟拍】\n",
                TextSpanHelper.createForegroundColorSpan(ColorUtil.getColor(R.color.gray_888888))
            )
            .append("登录地址：", TextSpanHelper.createForegroundColorSpan(ColorUtil.getColor(R.color.gray_888888)))
            .append("https://admin.example 点击复制", TextSpanHelper.createForegroundColorSpan(ColorUtil.getColor(R.color.color_435fa1)),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The copied address is written here separately from the displayed text,
                        // so both must be changed together.
                        val url = "https://admin.example"
                        // The copy uses the application context, and a toast then confirms it.
                        ViewUtils.copyData(url, requireContext().applicationContext)
                        ViewUtils.showToast("已复制到剪切板")
                    }
                })
            .build()
}
