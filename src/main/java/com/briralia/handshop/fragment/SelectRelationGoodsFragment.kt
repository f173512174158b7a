/*
 * Turns each search result row into its product and shows it in the activity row layout, with the
 * kind label hidden; an optional bossOrgId argument sets which org's products are searched.
 */
package com.briralia.handshop.fragment

import android.widget.ImageView
import com.briralia.handshop.R
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.req.DivSearchByParamsReq
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.getRmbPrice
import com.briralia.handshop.utils.ImageProxy

/** The goods tab of the related-content picker: the org's products, by name. */
class SelectRelationGoodsFragment :
    SelectRelationContentFragment.BaseSelectRelationContentListFragment<OnlineProductInfo>() {

    /**
     * Built on first use, so isSingleSelect() is read then, and every later getAdapter call
     * returns the same adapter.
     */
    private val mAdapter by lazy {
        object : SelectRelationContentFragment.BaseSelectItemAdapter<OnlineProductInfo>(
            isSingleSelect(), R.layout.item_select_relation_activity
        ) {
            override fun convert(helper: MViewHoder, item: OnlineProductInfo) {
                super.convert(helper, item)
                ImageProxy.loadOssTumbnail(item.mainImageUrl, helper.getView(R.id.img) as ImageView, 75)
                helper.setText(R.id.tvTitle, item.name)
                    .setText(R.id.tvPrice, item.retailPrice.getRmbPrice())
                    .setGone(R.id.btnLabel, false)
            }
        }
    }

    override fun getAdapter(): SelectRelationContentFragment.BaseSelectItemAdapter<OnlineProductInfo> = mAdapter

    override fun getContentType(): Int = SelectRelationContentFragment.CONTENT_TYPE_GOODS

    override fun setReqParams(req: DivSearchByParamsReq) {
        // Without a bossOrgId argument, the request's orgId is left as it is.
        arguments.getLongOrNull("bossOrgId")?.let { req.orgId = it }
    }

    /**
     * Rows without productInfo are dropped.
     */
    override fun parseContentList(dataList: List<AllMomentInfo>): List<OnlineProductInfo> =
        dataList.mapNotNull { it.productInfo }
}
