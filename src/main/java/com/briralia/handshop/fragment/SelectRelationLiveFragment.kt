/*
 * Lists live rooms in the related-content picker. Each search result's liveInfo becomes a row
 * showing its image, name and a live-state label. The request is narrowed to the boss org from the
 * arguments. The base list fragment does the loading.
 */
package com.briralia.handshop.fragment

import android.widget.ImageView
import com.briralia.handshop.R
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.req.DivSearchByParamsReq
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.ImageProxy

/** The live tab of the related-content picker: the org's live rooms, by name. */
class SelectRelationLiveFragment :
    SelectRelationContentFragment.BaseSelectRelationContentListFragment<LiveShopInfo>() {

    private val mAdapter by lazy {
        object : SelectRelationContentFragment.BaseSelectItemAdapter<LiveShopInfo>(
            isSingleSelect(), R.layout.item_select_relation_activity
        ) {
            override fun convert(helper: MViewHoder, item: LiveShopInfo) {
                super.convert(helper, item)
                ImageProxy.loadOssTumbnail(item.img, helper.getView(R.id.img) as ImageView, 75)
                // The shared activity row layout has a price field. It is set to empty so a live
                // row shows no price.
                helper.setText(R.id.tvTitle, item.name)
                    .setText(R.id.btnLabel, if (item.isLiveNow) "直播中" else "直播")
                    .setText(R.id.tvPrice, "")
            }
        }
    }

    override fun getAdapter(): SelectRelationContentFragment.BaseSelectItemAdapter<LiveShopInfo> = mAdapter

    override fun getContentType(): Int = SelectRelationContentFragment.CONTENT_TYPE_LIVE

    override fun setReqParams(req: DivSearchByParamsReq) {
        // With no bossOrgId argument, the request keeps whatever orgId it already had.
        arguments.getLongOrNull("bossOrgId")?.let { req.orgId = it }
    }

    /**
     * Results without liveInfo are dropped, so a page can give fewer rows than it had results.
     */
    override fun parseContentList(dataList: List<AllMomentInfo>): List<LiveShopInfo> =
        dataList.mapNotNull { it.liveInfo }
}
