/*
 * Lists DiyPageInfo entries in the relation-content picker and reuses the article item layout for
 * each row. A row shows the page name and its creation time as "yyyy-MM-dd HH:mm". Search is
 * turned off, and each result is unwrapped to its diyPageInfo.
 */
package com.briralia.handshop.fragment

import com.briralia.beautiful.R as BeautifulR
import com.briralia.handshop.R
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.DiyPageInfo
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.utils.timeFormat

class SelectRelationCustomPageFragment : SelectRelationContentFragment.BaseSelectRelationContentListFragment<DiyPageInfo>() {
    private val mAdapter by lazy {
        // The item layout comes from the handshop R, while the view ids come from the beautiful R
        // alias.
        object : SelectRelationContentFragment.BaseSelectItemAdapter<DiyPageInfo>(isSingleSelect(), R.layout.item_select_relation_article) {
            override fun convert(helper: MViewHoder, item: DiyPageInfo) {
                // The base convert runs first, then the title and time are filled in.
                super.convert(helper, item)
                helper.setText(BeautifulR.id.tvTitle, item.name)
                    .setText(BeautifulR.id.tvCreateTime, "创建时间：" + item.createTime?.timeFormat("yyyy-MM-dd HH:mm"))
            }
        }
    }

    override fun getAdapter(): SelectRelationContentFragment.BaseSelectItemAdapter<DiyPageInfo> {
        return mAdapter
    }

    override fun initView() {
        super.initView()
    }

    override fun getContentType(): Int {
        return SelectRelationContentFragment.CONTENT_TYPE_CUSTOM_PAGE
    }

    /**
     * This type of content offers no search box.
     */
    override fun showSearch() = false

    //将结果集转成正确类型的实体
    override fun parseContentList(list: List<AllMomentInfo>) = list.map { it.diyPageInfo }
}
